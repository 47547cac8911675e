/*
 * Adds no fields, so the reply is only the Response result, set through the (rt, msg) constructor.
 */
package com.dr.iptv.msg.res.user.store;

import com.dr.iptv.msg.res.base.Response;

/**
 * ClassName: StoreAddResponse <br/>
 * Function: 添加点播.
 */

public class StoreAddResponse extends Response {

    public StoreAddResponse() {
    }

    public StoreAddResponse(int rt, String msg) {
        super(rt, msg);
    }
}
