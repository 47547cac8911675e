/*
 * Public-field holder for one video's metadata; Duration is stored as text, not a number.
 */
package com.brivetor.media_ali.vo;

public class VideoMetaVo {
    public String Status;
    public String CoverURL;
    public String Duration;
    public String Title;
    public String VideoId;

}
