package com.brivetor.common.bean;

/**
 * Body of res/get/lately (the new songs): a page of cur and pageSize, the resource type (1 video,
 * 2 audio) and the music types asked for.
 */
public class NewSongResListRequest {

    private int cur;
    private int pageSize;
    private int resType;
    private String[] musicType;

    public void setCur(int cur) {
        this.cur = cur;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setMusicType(String[] musicType) {
        this.musicType = musicType;
    }
}
