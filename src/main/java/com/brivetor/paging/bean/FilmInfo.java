package com.brivetor.paging.bean;

/**
 * One cover of the paging page's cover flow: the picture of a page element.
 */
public class FilmInfo {

    private String imageUrl;

    public FilmInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
