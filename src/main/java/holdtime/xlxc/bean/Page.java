/*
 * Holds the paging numbers for a list request. The current page and total page count can be read
 * back. Page size and total line count only have setters here.
 */
package holdtime.xlxc.bean;

public class Page {

    private int currentPage;
    private int pageSize;
    private int totalPage;
    private int totalLine;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalLine(int totalLine) {
        this.totalLine = totalLine;
    }
}
