package com.dr.iptv.msg.res.user.store;

import com.dr.iptv.msg.res.base.Response;

/**
 * ClassName: StoreDelResponse <br/>
 * Function: 删除点播. <br/>
 */

public class StoreDelResponse extends Response {

    /**
     * Holds no fields of its own; the outcome is only what Response carries.
     */
    public StoreDelResponse() {
    }

    /**
     * Passes rt and msg to Response unchanged.
     */
    public StoreDelResponse(int rt, String msg) {
        super(rt, msg);
    }
}
