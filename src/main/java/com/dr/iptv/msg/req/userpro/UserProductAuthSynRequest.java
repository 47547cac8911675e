package com.dr.iptv.msg.req.userpro;

public class UserProductAuthSynRequest {
    private String userId;
    private String[] tpProCode;
    private int orderStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getTpProCode() {
        return tpProCode;
    }

    public void setTpProCode(String[] tpProCode) {
        this.tpProCode = tpProCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
