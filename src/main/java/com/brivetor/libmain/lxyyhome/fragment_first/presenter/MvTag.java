/*
 * Plain holder for an MV tag's id, name and icon; the presenter matches tagId against its tag
 * constants and passes the name and icon on when filling a section.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.presenter;

/**
 * mv的tag值
 */
public class MvTag {
    private String tagId;
    private String tagName;
    private String tagIcon;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }
}
