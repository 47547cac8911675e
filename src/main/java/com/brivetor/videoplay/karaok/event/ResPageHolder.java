/*
 * Mutable holder for one page of ResVo results, letting the page be swapped without replacing the
 * holder.
 */
package com.brivetor.videoplay.karaok.event;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;

/**
 * ResPageHolder — Wrapper for a PageBean containing ResVo items.
 */
public final class ResPageHolder {
    private PageBean<ResVo> page;

    public ResPageHolder(PageBean<ResVo> page) {
        this.page = page;
    }

    public PageBean<ResVo> getPage() {
        return page;
    }

    public void setPage(PageBean<ResVo> page) {
        this.page = page;
    }
}
