package com.brivetor.lib_member.bean;

/**
 * The member the device is signed in as, as the sign-in page handed it back.
 */
public class MemberInfo {
    public String memberId;
    public String userToken;
}
