package com.brivetor.vo.res.user.play;

import com.brivetor.vo.res.base.Response;

/**
 * ClassName: PlayLogAddResponse <br/>
 * Function: 增加播放历史返回对象. <br/>
 */

public class PlayLogAddResponse extends Response {

    /**
     * Holds no fields of its own; the outcome is only what Response carries.
     */
    public PlayLogAddResponse() {
    }

    /**
     * Passes rt and msg to Response unchanged.
     */
    public PlayLogAddResponse(int rt, String msg) {
        super(rt, msg);
    }
}
