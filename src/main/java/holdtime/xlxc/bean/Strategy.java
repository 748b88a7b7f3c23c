/*
 * Strategy entry with its strategyBh, name and cover image on top of BaseObject; it exposes
 * getters only, no setters.
 */
package holdtime.xlxc.bean;

public class Strategy extends BaseObject {

    private String strategyBh;
    private String strategyName;
    private String coverImage;

    public String getStrategyBh() {
        return strategyBh;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
