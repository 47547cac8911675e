package com.dr.iptv.msg.vo;

/**
 * A playlist; freeFlag 1 = free to play.
 */
public class ListVo {
    private String code;
    private String name;
    private int freeFlag;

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

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }
}
