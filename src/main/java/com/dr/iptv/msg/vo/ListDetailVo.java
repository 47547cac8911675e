package com.dr.iptv.msg.vo;

/**
 * An item of a playlist (list/detail).
 */
public class ListDetailVo {
    private String code;
    private String name;
    private String artistCode;
    private String artistName;
    private String image;
    private int flag;
    private int sort;
    private int hisSort;
    /** Read as ResVo's klok once ResponseConverter copies the page into ResVos by JSON name. */
    private int klok;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistCode() {
        return artistCode;
    }

    public void setArtistCode(String artistCode) {
        this.artistCode = artistCode;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getHisSort() {
        return hisSort;
    }

    public void setHisSort(int hisSort) {
        this.hisSort = hisSort;
    }
}
