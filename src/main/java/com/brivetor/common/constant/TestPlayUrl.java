/*
 * Static sample play URLs, lyric path and user id; several build on ConstantCommon.Host_local.
 * BasePlayFragment.handlerPlayResVo swaps in textPlayUrl_mp4 when TestCommon.IsVideoPlayUrl is
 * set.
 */
package com.brivetor.common.constant;

public class TestPlayUrl {

    public static String testPlayUrl_2 = ConstantCommon.Host_local + "88888891/16/20170221/269054093/269054093.ts";
    public static String testLrc = ConstantCommon.Host_local + "lrc/21010090001000.lrc";

    public static String testUserId = "1234567890";

    public static String textPlayUrl_mp4 = "http://media.example/resource/file/tvbox/1414724362410hd.mp4";
    public static String textPlayUrl_ts = ConstantCommon.Host_local + "88888891/16/20151026/268447862/268447862.ts";


    //音频文件playurl
    public static String textUrl_mp3_1 = "http://sc1.111ttt.com/2017/1/05/09/298092039176.mp3";
    public static String textUrl_mp3_2 = "http://sc1.111ttt.com/2017/1/05/10/298101048365.mp3";
    public static String textUrl_mp3_3 = "http://sc1.111ttt.com/2016/5/12/10/205101800007.mp3";
}
