/*
 * Wraps the list of all tag groups; items stays null until setItems is called.
 */
package com.brivetor.libmain.entity;

import java.util.List;

/**
 * 所有标签 列表数据
 */

public class TagGroupList {

    List<TagGroup> items;

    public List<TagGroup> getItems() {
        return items;
    }

    public void setItems(List<TagGroup> items) {
        this.items = items;
    }
}
