/*
 * Holds a mode string, three ResVo slots named pre, cur and next, and a list of ResVo entries, all
 * through getters and setters. Each setter stores its value independently. Nothing here ties the
 * three slots to positions in resList, so they agree only if whoever sets them keeps them
 * consistent.
 */
package com.dr.iptv.msg.vo;

import java.util.List;

public class MediaPlayer {

    private String mode;
    private ResVo pre;
    private ResVo cur;
    private ResVo next;
    private List<ResVo> resList;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public ResVo getPre() {
        return pre;
    }

    public void setPre(ResVo pre) {
        this.pre = pre;
    }

    public ResVo getCur() {
        return cur;
    }

    public void setCur(ResVo cur) {
        this.cur = cur;
    }

    public ResVo getNext() {
        return next;
    }

    public void setNext(ResVo next) {
        this.next = next;
    }

    public List<ResVo> getResList() {
        return resList;
    }

    public void setResList(List<ResVo> resList) {
        this.resList = resList;
    }
}
