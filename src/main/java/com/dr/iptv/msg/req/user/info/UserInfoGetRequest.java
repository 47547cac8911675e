package com.dr.iptv.msg.req.user.info;

public class UserInfoGetRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
