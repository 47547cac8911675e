package com.dr.iptv.msg.req.userpro;

/**
 * result 0 = ordered, -1 = failed.
 */
public class UserProductOrderSynRequest {
    private String userId;
    private String orderProCode;
    private String ttpProCode;
    private String project;
    private String entryId;
    private int result;
    private String retDesc;
    private int payType;
    private int optType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderProCode() {
        return orderProCode;
    }

    public void setOrderProCode(String orderProCode) {
        this.orderProCode = orderProCode;
    }

    public String getTtpProCode() {
        return ttpProCode;
    }

    public void setTtpProCode(String ttpProCode) {
        this.ttpProCode = ttpProCode;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }
}
