package com.dr.iptv.util;

import java.util.List;

/**
 * A search-engine page: beside dataList it holds the matched resources and artists apart.
 */
public class EnginePage<T> extends PageBean<T> {
    private List<T> resList;
    private List<T> artList;

    public List<T> getResList() {
        return resList;
    }

    public void setResList(List<T> resList) {
        this.resList = resList;
    }

    public List<T> getArtList() {
        return artList;
    }

    public void setArtList(List<T> artList) {
        this.artList = artList;
    }
}
