/*
 * Plain public-field holder for a play-auth reply, nesting its video metadata in a VideoMetaVo.
 */
package com.brivetor.media_ali.vo;

public class GetVideoPlayAuthResponse{
    public String PlayAuth;
    public String HostId;
    public String Code;
    public String Message;
    public String RequestId;
    public VideoMetaVo VideoMeta;
}
