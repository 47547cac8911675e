package com.brivetor.process.constant;

/**
 * 常量key值
 */
public interface ConstantKey {
    /*item 跳转类型统一字段*/
    String type = "type";//跳转类型
    String value = "value";//跳转内容
    String resType = "resType";//跳转内容类型
    /**
     * This has the same value "album" as type_album, so a switch on the type value cannot list
     * both as separate cases. ConstantValue.type_wall is "wall" instead.
     */
    String type_wall = "album";//跳转类型 推荐墙位-现在是专辑
    String type_res = "res";//跳转类型 资源
    String type_link = "link";//跳转类型 链接
    String type_tag = "tag";//跳转类型 tag
    String type_act = "act";//跳转类型 活动页
    String type_art = "art";//跳转类型 音乐人
    String type_page = "page";//跳转类型 页面详情跳转
    String type_album = "album";//跳转类型 专辑页
    String type_pagerec = "pagerec";//推荐位标识带页面
    String type_vlist = "vlist";//单个视频列表跳转判断
    String type_plist = "plist";//标签列表跳转判断
    String value_pageId = "pageId";

    String type_recommend = "recommend";
    String provinceId = "provinceId";
    String playCirculation = "playCirculation";//播放方式

    //权限检验字段
    String fromPage = "fromPage";
    String userId = "userId";
    String position = "position";

    String mediaType = "mediaType";//协议控制类型带上类型

    String playProgressPosition = "playProgressPosition";//播放进度

    String currentDataTime = "currentDataTime";


    String typeIsPoint = "typeIsPoint";

    //业务字段
    String tradeNo = "tradeNo";//商家流水号

    /*layout key*/
    String history = "history";
    String search = "search";
    String collect = "collect";

    /*用于支付后的业务分类 - search_or_point*/
    String search_or_point = "search_or_point";


}
