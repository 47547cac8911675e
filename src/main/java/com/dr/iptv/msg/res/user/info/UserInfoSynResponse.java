/*
 * Carries no data of its own; both constructors only defer to Response, the second passing a code
 * and message.
 */
package com.dr.iptv.msg.res.user.info;

import com.dr.iptv.msg.res.base.Response;

/**
 * <b>function:</b> 同步用户信息返回消息
 */
public class UserInfoSynResponse extends Response {

    public UserInfoSynResponse() {
    }

    public UserInfoSynResponse(int code, String msg) {
        super(code, msg);
    }

}
