/*
 * Holds the display data for one ranking entry: its title, subtitle and image, its row and column
 * position, and how many columns it spans.
 */
package com.brivetor.libmain.entity;

import com.dr.iptv.msg.vo.ElementVo;

public class RankingItem {

    public String title;
    public String image;
    public String subtitle;
    public int rowIndex;
    public int columnIndex;
    public int spanCount;
    /**
     * Not set by the constructor, so it is null until setElement is called.
     */
    private ElementVo element;

    public RankingItem(String title, String subtitle, String image, int rowIndex, int columnIndex, int spanCount) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.spanCount = spanCount;

    }

    public ElementVo getElement() {
        return element;
    }

    public void setElement(ElementVo element) {
        this.element = element;
    }
}
