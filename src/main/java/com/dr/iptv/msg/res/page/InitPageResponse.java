package com.dr.iptv.msg.res.page;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.ElementVo;

/**
 * element, when present, is where the home screen opens.
 */
public class InitPageResponse extends Response {
    private ElementVo element;

    public ElementVo getElement() {
        return element;
    }

    public void setElement(ElementVo element) {
        this.element = element;
    }
}
