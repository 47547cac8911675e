package com.dr.iptv.msg.vo;

/**
 * A search-engine hit; type 1 = resource, 2 = artist, 3 = playlist; high is the pattern to highlight.
 */
public class SearchResVo {
    private int type;
    private String code;
    private String name;
    private String artistName;
    private String high;
    private String nameHigh;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getNameHigh() {
        return nameHigh;
    }

    public void setNameHigh(String nameHigh) {
        this.nameHigh = nameHigh;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
