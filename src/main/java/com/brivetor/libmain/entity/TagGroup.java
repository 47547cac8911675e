/*
 * Plain data holder pairing a tag's id, title and image with its resource list.
 */
package com.brivetor.libmain.entity;

import com.brivetor.libmain.entity.response.MvListResponse;

public class TagGroup {
    public String id;
    public String title;
    public String image;
    public MvListResponse mvList;
}
