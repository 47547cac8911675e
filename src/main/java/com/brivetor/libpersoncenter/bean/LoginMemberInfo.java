package com.brivetor.libpersoncenter.bean;

/**
 * The signed-in member as the personal centre shows and keeps it.
 */
public class LoginMemberInfo {
    public String nickname;
    public String memberId;
    public String headUrl;
}
