package com.brivetor.process.vo;

/**
 * Aliyun VOD's GetPlayInfo answer: Code is set only on failure, else PlayInfoList holds one play
 * address per definition.
 */
public class GetPlayInfoResponse {
    public String Code;
    public VideoBase VideoBase;
    public PlayInfoList PlayInfoList;

    public static class VideoBase {
        public String VideoId;
    }
}
