/*
 * Holds process-wide mutable state as public static fields, along with constant codes. The state
 * covers device and user identifiers, authorization status, request fields such as project,
 * nodeCode and entryId, template and version info, and SDK parameters. The request classes read
 * project, nodeCode and entryId directly when they build requests, so those must be assigned
 * first. Fields without initializers start as null or 0. The final constants give names to
 * authorization results, jump types, resource types and media types.
 */
package com.brivetor.process.constant;

public class ConstantValue {

    public static int resolution;                  //分辨率
    public static String accessId;                 //用户访问id
    public static String cip = "";                          //终端Ip
    public static String cid = "";                           //设备ID
    public static String cname = "";                         //设备名称
    public static String mac = "macAddress";

    public static String userId = "";                 //用户ID
    /**
     * Starts as a zero-length array rather than null, so its length is 0 before any product codes
     * are loaded.
     */
    public static String[] productCode = new String[0];     //--加载产品的code
    public static int platform;                    //平台
    public static int timeFree;                    //试看时间
    public static String areaCode;                 //区域码
    public static String nodeCode;                 //节点码
    public static String entryId;                  //入口id
    public static String provinceId = "999";
    public static  double price;
    public static int membleCount;
    public static String membleBg;              //会员图标URL地址

    /**
     * The starting value -10 matches none of the auth_* constants below, so checks against any of
     * them fail until auth is assigned.
     */
    public static int auth = -10;                      //授权结果 -10 尚未初始化
    public static final int auth_cannot_pay = -1;
    public static final int auth_initSucess = 0;       //初始化成功未授权
    public static final int auth_success = 1;          //已授权
    public static final int auth_free_province =2;     //城市免费
    public static final int auth_free_user = 3;        //会员用户免费
    public static final int auth_free = 4;              //所有用户免费
    public static final int auth_process = 5;          //处理中

    /*本地使用产品码*/
    public static String ttpProCode;

    /**
     * Read by UserStoreProcess and UserProductSynProcess when they build requests; it is null
     * until assigned.
     */
    public static String project;            //接入标识

    /*模版风格*/
    public static String template;           //当前模版风格

    public static String midwareVersion;    //中间件版本号

    /**
     * The format pattern uses HH, so hours are in 24-hour form.
     */
    public static String date_format = "yyyy-MM-dd HH:mm:ss";      //======中奖信息相关
    public static String language = "CN";                       //======中奖信息相关

    public static String stbType;          //盒子类型和中间件版本型号

    public static String region;

    /*供SDK和活动页使用*/
    public static String productType="";
    public static String contentId="";
    public static String key="YOUR_SDK_KEY";           //  SDK需要的key

    /*SDK参数*/
    public static String thirdAppId="";
    public static String thirdAppName ="";
    public static String appid="";
    public static String appkey="";
    public static String thirdAppPkgname="";
    public static String spid = "10001";

    /*=============防播控协议的收藏和历史===start*/
    public static final String type_res = "res";//获取单个详细信息
    public static final String type_vlist = "vlist";//带有vid的列表
    public static final String type_plist = "plist";//带有pid(页面ID)的列表

    //页面
    public static final String type_page = "page";//跳转类型 页面详情跳转
    //推荐墙
    public static final String type_wall = "wall";//跳转类型 推荐墙位
    //专辑
    public static final String type_album = "album";
    //链接
    public static final String type_link = "link";//跳转类型 链接
    //音乐人
    public static final String type_art = "art";//跳转类型 音乐人
    //活动
    public static final String type_act = "act";//跳转类型 活动页
    //带页面模板的推荐位
    public static final String type_pagerec = "pagerec";
    //tag
    public static final String type_tag = "tag";//跳转类型 tag
    /*=============防播控协议的收藏和历史===end*/


    public static final String optType_del = "del";         //订购取消时使用

    /*-------------视频音频类型--------------*/
    public static final int resType_video = 1;
    /**
     * These values are meant as resType arguments to the request methods; video is 1 and audio is
     * 2.
     */
    public static final int resType_audio = 2;


    public static final int mediaType_batch = 0;          //集合
    /**
     * mediaType values: 0 for a collection and 1 for a single item.
     */
    public static final int mediaType_point = 1;          //单点
}
