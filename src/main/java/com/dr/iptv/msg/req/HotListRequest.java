package com.dr.iptv.msg.req;

/**
 * body is the channel to ask for (a space or empty for all).
 */
public class HotListRequest {
    private String body;
    private int pageSize;
    private String version;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
