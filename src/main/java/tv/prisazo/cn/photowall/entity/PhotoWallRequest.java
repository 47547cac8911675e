/*
 * Paging request for one wall. It holds the page index cur (0 until set), the wall name and a page
 * size that the constructor sets to 50.
 */
package tv.prisazo.cn.photowall.entity;

public class PhotoWallRequest {
    private int cur;
    private String wallName;
    private int pageSize;

    public PhotoWallRequest() {
        pageSize = 50;
    }

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
