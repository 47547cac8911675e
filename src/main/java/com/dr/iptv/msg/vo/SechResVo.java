package com.dr.iptv.msg.vo;

/**
 * An entry of the hot-search list; type 1 = resource, 2 = artist, 3 = playlist.
 */
public class SechResVo {
    private int type;
    private String code;
    private String name;
    private String artistName;
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
