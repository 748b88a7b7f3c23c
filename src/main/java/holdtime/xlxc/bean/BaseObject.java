/*
 * Base bean holding one Page, inherited by beans such as Order.
 */
package holdtime.xlxc.bean;

public class BaseObject {

    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
