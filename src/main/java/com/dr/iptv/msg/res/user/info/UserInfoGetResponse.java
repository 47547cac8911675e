/*
 * Wraps one UserVo in a Response so the base result code and message travel with the user record.
 */
package com.dr.iptv.msg.res.user.info;

import com.dr.iptv.msg.vo.UserVo;
import com.dr.iptv.msg.res.base.Response;

/**
 * <b>function:</b> 查询用户信息返回消息
 */
public class UserInfoGetResponse extends Response {

    private UserVo user;

    public UserInfoGetResponse() {
    }

    /**
     * For failures: user is left null, so readers must check the code before calling getUser.
     */
    public UserInfoGetResponse(int code, String msg) {
        super(code, msg);
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }
}
