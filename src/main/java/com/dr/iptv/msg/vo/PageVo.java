package com.dr.iptv.msg.vo;

import java.util.List;

/**
 * A page: its slots by layout (layrecs), carousel (dynrecs), tabs (pagerecs) and extra row (extrecs).
 */
public class PageVo {
    private String pageId;
    private List<ElementVo> layrecs;
    private List<ElementVo> dynrecs;
    private List<ElementVo> pagerecs;
    private List<ElementVo> extrecs;
    private String video;
    private String bgImage;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public List<ElementVo> getLayrecs() {
        return layrecs;
    }

    public void setLayrecs(List<ElementVo> layrecs) {
        this.layrecs = layrecs;
    }

    public List<ElementVo> getDynrecs() {
        return dynrecs;
    }

    public void setDynrecs(List<ElementVo> dynrecs) {
        this.dynrecs = dynrecs;
    }

    public List<ElementVo> getPagerecs() {
        return pagerecs;
    }

    public void setPagerecs(List<ElementVo> pagerecs) {
        this.pagerecs = pagerecs;
    }

    public List<ElementVo> getExtrecs() {
        return extrecs;
    }

    public void setExtrecs(List<ElementVo> extrecs) {
        this.extrecs = extrecs;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
