package com.brivetor.paging.bean;

import com.dr.iptv.msg.vo.ElementVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the covers of the paging page from its elements, one each and in the same order, so that a
 * cover's index is its element's index.
 */
public class FilmInfoTest {

    public static List<FilmInfo> getfilmInfo(List<ElementVo> elements) {
        List<FilmInfo> films = new ArrayList<>();
        if (elements != null) {
            for (ElementVo element : elements) {
                films.add(new FilmInfo(element.getImageVA()));
            }
        }
        return films;
    }
}
