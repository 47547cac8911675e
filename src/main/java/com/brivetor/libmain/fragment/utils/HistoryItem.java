/*
 * Plain data for one row of HistoryGridAdapter: the ResVo to show, and a span type where 1 is a
 * card and 4 is a title row. It also holds the title text used by title rows, a group string that
 * the adapter reads only from its first item, and a position used as the play index when the card
 * is clicked.
 */
package com.brivetor.libmain.fragment.utils;

import com.dr.iptv.msg.vo.ResVo;

public class HistoryItem {
    private int position;
    private String title;
    private String group;
    private int spanType;
    private ResVo vo;

    public HistoryItem(int position, int spanType, ResVo vo, String group, String title) {
        this.position = position;
        this.spanType = spanType;
        this.vo = vo;
        this.group = group;
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getSpanType() {
        return spanType;
    }

    public void setSpanType(int spanType) {
        this.spanType = spanType;
    }

    public ResVo getVo() {
        return vo;
    }

    public void setVo(ResVo vo) {
        this.vo = vo;
    }
}
