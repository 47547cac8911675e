package com.brivetor.vo.res.search;

import com.brivetor.vo.base.ArtistVo;
import com.brivetor.vo.base.PageBean;
import com.brivetor.vo.res.base.Response;

/**
 * Carries one page of artists; pb stays null until setPb is called, including after either
 * constructor.
 */
public class ArtistListResponse extends Response {

    private PageBean<ArtistVo> pb;
    
    public ArtistListResponse(){}

    /**
     * Passes rt and msg to Response and leaves pb unset.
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
