/*
 * Reply to a user order lookup that adds one integer status to Response.
 */
package com.dr.iptv.msg.res.tp;

import com.dr.iptv.msg.res.base.Response;

public class UserOrderGetResponse extends Response {
    
    /**
     * Stays 0 when the (rt, msg) constructor is used and setStatus is never called.
     */
    private int status;
    
    public UserOrderGetResponse(){}
    
    public UserOrderGetResponse(int rt, String msg) {
        super(rt, msg);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
