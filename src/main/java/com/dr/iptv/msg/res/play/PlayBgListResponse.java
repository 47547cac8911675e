package com.dr.iptv.msg.res.play;

import com.dr.iptv.msg.res.base.Response;
import java.util.List;

/**
 * Background pictures for the audio player (paths relative to the image host).
 */
public class PlayBgListResponse extends Response {
    private List<String> images;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
