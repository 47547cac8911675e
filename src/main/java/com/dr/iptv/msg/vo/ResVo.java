package com.dr.iptv.msg.vo;

/**
 * A resource (song or MV); flag 1 = in the favourites, klok 1 = has a karaoke version, choose 1 = already in the KTV queue.
 */
public class ResVo {
    private String code;
    private String name;
    private String artistCode;
    private String artistName;
    private String image;
    private String albumCode;
    private int flag;
    private int klok;
    private int choose;
    private int sort;
    private int hisSort;
    private int process;
    private int allTime;
    private String playTime;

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

    public String getAlbumCode() {
        return albumCode;
    }

    public void setAlbumCode(String albumCode) {
        this.albumCode = albumCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getKlok() {
        return klok;
    }

    public void setKlok(int klok) {
        this.klok = klok;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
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

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }
}
