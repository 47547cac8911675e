/*
 * Reply to a code payment request that adds an order id and a code source string to the Response
 * status.
 */
package com.dr.iptv.msg.res.tp;

import com.dr.iptv.msg.res.base.Response;

public class CodePayResponse extends Response {

    private String orderId;
    
    private String codeSrc;
    
    public CodePayResponse(){}
    
    /**
     * Leaves orderId and codeSrc null, so callers must check the base result before reading them.
     */
    public CodePayResponse(int rt, String msg) {
        super(rt, msg);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCodeSrc() {
        return codeSrc;
    }

    public void setCodeSrc(String codeSrc) {
        this.codeSrc = codeSrc;
    }

}
