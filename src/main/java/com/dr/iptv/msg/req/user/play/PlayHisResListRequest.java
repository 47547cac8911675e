package com.dr.iptv.msg.req.user.play;

public class PlayHisResListRequest {
    private String project;
    private String nodeCode;
    private int cur;
    private int pageSize;
    private int resType;
    private String userId;
    private int klokFlag;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getKlokFlag() {
        return klokFlag;
    }

    public void setKlokFlag(int klokFlag) {
        this.klokFlag = klokFlag;
    }
}
