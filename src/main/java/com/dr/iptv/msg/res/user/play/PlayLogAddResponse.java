package com.dr.iptv.msg.res.user.play;

import com.dr.iptv.msg.res.base.Response;

/**
 * ClassName: PlayLogAddResponse <br/>
 * Function: 增加播放历史返回对象. <br/>
 */

public class PlayLogAddResponse extends Response {

    /**
     * The history record and the play log this play was filed under; progress updates name them.
     */
    private String playhisId;
    private String playlogId;

    public PlayLogAddResponse() {
    }

    /**
     * Passes rt and msg to Response unchanged.
     */
    public PlayLogAddResponse(int rt, String msg) {
        super(rt, msg);
    }

    public String getPlayhisId() {
        return playhisId;
    }

    public void setPlayhisId(String playhisId) {
        this.playhisId = playhisId;
    }

    public String getPlaylogId() {
        return playlogId;
    }

    public void setPlaylogId(String playlogId) {
        this.playlogId = playlogId;
    }
}
