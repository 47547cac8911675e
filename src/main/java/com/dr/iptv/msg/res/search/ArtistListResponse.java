/*
 * Reply to an artist search that pairs the Response status with one page of ArtistVo results
 * wrapped in a PageBean.
 */
package com.dr.iptv.msg.res.search;

import com.dr.iptv.msg.vo.ArtistVo;
import com.dr.iptv.util.PageBean;
import com.dr.iptv.msg.res.base.Response;

public class ArtistListResponse extends Response {

    private PageBean<ArtistVo> pb;
    
    public ArtistListResponse(){}

    /**
     * For error replies: only the code and message go to Response, and pb stays null.
     */
    public ArtistListResponse(int rt, String msg) {
        super(rt, msg);
    }

    public PageBean<ArtistVo> getPb() {
        return pb;
    }

    public void setPb(PageBean<ArtistVo> pb) {
        this.pb = pb;
    }
    

}
