/*
 * Has no fields beyond Response, so a delete reply is just the result code and message given to
 * the second constructor.
 */
package com.dr.iptv.msg.res.user.play;

import com.dr.iptv.msg.res.base.Response;

/**
 * ClassName: PlayHisDelResponse <br/>
 * Function: 删除播放历史返回对象. <br/>
 */

public class PlayHisDelResponse extends Response {

    public PlayHisDelResponse() {
    }

    public PlayHisDelResponse(int rt, String msg) {
        super(rt, msg);
    }
}
