package com.dr.iptv.msg.vo;

/**
 * The member behind a user id, as login init returns it; its callers read the fields directly.
 */
public class UserVo {
    public String memberId;
    public String nickName;
    public String headImg;
}
