package com.dr.iptv.msg.req.userpro;

public class UserProductSynRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
