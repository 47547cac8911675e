package com.brivetor.common.constant;

import com.brivetor.process.constant.ConstantValue;

import java.util.ArrayList;

/**
 * TestCommon writes ConstantCommon.auth, which is not declared here, so such fields come to this
 * class from ConstantValue.
 */
public class ConstantCommon extends ConstantValue {

    /**
     * 全局参数 常量
     */


    //审核用到的子项目编码(项目公用)
    public final static String act_HISTORY = "_HISTORY";//播放记录
    /**
     * Most of these codes start with an underscore, while act_KA_2 and act_KKHA_2 hold whole page
     * ids.
     */
    public final static String act_STORE = "_STORE";//我的收藏
    public final static String act_PA = "_PA";//收费金额
    public final static String act_KA = "_KA";//改成$(out_page_id)_KA 新增
    public final static String act_KA_2 = "ad_lxyy_MP3";//改成$(out_page_id)_KA 新增
    public final static String act_KKHA = "_KKHA";//改成$(out_page_id)_KKHA 新增
    public final static String act_KKHA_2 = "ad_lxyy_klok";//改成$(out_page_id)_KKHA 新增
    public final static String act_POSA = "_POSA";//点击搜索
    public final static String act_APSA = "_APSA";//自动输入联想
    public final static String act_POINTA = "_POINTA";//捕捉点播点
    public final static String act_VMENU = "_zjjh";//进入影片超级链接集合页
    public static String act_ArtistInfo = "ArtistInfo";//常量歌手停靠点

    /**
     * TestCommon.setIsFree uses this as a preference key and stores 100 under it.
     */
    public static String memble_count = "memble_count";//万人轮矩重置

    //区域定制特战队轮换页面
    public final static String page_id_4_special_subject = "ad_xsyy_home_bjtj";

    public static int tranDurAnimTime = 100;//动画时间
    /**
     * 1.1f scales a view to 110 percent, and 1.05f to 105 percent.
     */
    public static float tranDurAnimScale_110 = 1.1f;//动画缩放大小1
    public static float tranDurAnimScale_105 = 1.05f;//动画缩放大小2
    public static long tranDurDelTime = 100;//动画延迟时间

    public static float borderRadius = 14;//边角圆角度

    /**
     * 首页各个页面管理
     */
    public static String pageHome;//主页面ID

    public final static String page_id_home_22 = "ad_lxyy_HOME";//兼容2.2首页页面ID
    public final static String page_id_home_23 = "ad_lxyy_home_2_3";//兼容2.3首页页面ID
    public final static String page_id_home_24 = "ad_lxyy_home_2_4";//兼容2.4首页页面ID
    public final static String page_id_sx_home_24 = "sxad_lxyy_home_2_4";//陕西安广自定义2.3首页页面ID
    public final static String page_id_sx_home_28 = "ad_lxyy_home_2_8";
    public final static String page_id_sx_home_30 = "ad_xsyy_home_3.0";
    public final static String page_id_sx_home_32 = "ad_xsyy_home_3.2";
    public final static String page_id_sx_home_33 = "ad_xsyy_home_3.3";
    public final static String page_id_home_recommend = "ad_xsyy_home_tz";//推荐页面
    /**
     * This and VideoPlayExitPageId hold the same page id, but they are separate non-final fields,
     * so changing one leaves the other as it was.
     */
    public static String delRecommendPageId = "ad_lxyy_playrec";//在推荐页面播放删除pageId对应的推荐数据
    public static String VideoPlayExitPageId = "ad_lxyy_playrec";//播放退出对应的推荐数据
    public final static String page_id_sx_4_newsong = "ad_xsyy_home_xgsd";// 新歌速递
    public final static String page_id_sx_4_singer = "ad_xsyy_home_yr";// 当红音人
    public final static String page_id_sx_4_floor = "ad_xsyy_home_hyjq";// 会员金曲

    public static String type_new_song = "_new_song";
    public static String type_hot_3_3 = "_hot_3.3";
    public static String type_hot_3_3_2 = "_hot_3.3_2";
    public static String type_recommend = "_recommend";

    /**
     * One list is shared by the whole process, and ArrayList does no locking of its own.
     */
    public static ArrayList<String> mFailList = new ArrayList<String>();//轮矩上传失败集合

    public static String key_general_list_logo = "key_general_list_logo";//常规列表传的类型key
    public static String type_album = "album";//是否轮矩大图
    public final static String page_id_home_shaanxi="shanxi_ad_lxyy_home";//陕西专属轮矩编码

    public static String RaningListActivity = "RaningListActivity";



    //通用路径
    public static String app;

    /** The signed-in member (the personal centre sets and clears them); "" when none. */
    public static String memberId = "", userName = "";

    public static String versionName;


    /**
     * This machine: the one setting (system property lxyy.host, a base URL) that stands for every
     * fixed host the app names.
     */
    public static String Host_local = System.getProperty("lxyy.host", "http://127.0.0.1:25603/");

    public static String Host_file_96 = Host_local;
    public static String Host_rop_96 = Host_local + "API_ROP/";
    public static String Host_ubp_96 = Host_local + "API_UBP/";
    /**
     * Built once from Host_file_96 when the class loads; reassigning Host_file_96 later does not
     * change it.
     */
    public static String Host_img_96 = Host_file_96 + "HD/";

    //ott 通用路径
    public static String Host_file_ott = Host_local;
    public static String Host_rop_ott = Host_local + "API_ROP/";
    public static String Host_ubp_ott = Host_local + "API_UBP/";
    /**
     * The same holds for Host_file_ott: the image host is fixed at class load.
     */
    public static String Host_img_ott = Host_file_ott + "HD/";


    /**
     * Codes 100 to 106 tell list sources apart, so a new source needs an unused value.
     */
    public final static int sourceType_playbill = 100;//点播单
    public final static int sourceType_favorite = 101;//收藏
    public final static int sourceType_nearPlay = 102;//最近播放
    public final static int sourceType_artist = 103;//歌手
    public final static int sourceType_gussULike = 104;//猜你喜欢
    public final static int sourceType_album = 105;//专辑
    public final static int sourceType_tag = 106;//标签

    public final static int searchResType_res = 1;//搜索结果：歌曲
    public final static int searchResType_artist = 2;//搜索结果：歌手
    public final static int searchResType_menu = 3;//搜索结果：歌单


    //订购-----------------------------start----------------------------------

    public static final String KEY_FORM_TO_PALY = "KEY_FORM_TO_PALY";

    public static int payType_kuangdai = 1;//宽带支付类型

    public static int orderStatus;//tc-订购中
    //订购-----------------------------end----------------------------------

    public static   String[] musicType = {"01", "02", "03", "06"};//客户编码：01：广东 02：联通 03：新疆 06：上海 08:湖北 09：湖南 10 广西

    /**
     * 是否是华为的PAY
     */
    public static boolean isHuawei = true;

    /**
     * Already a full action name, so ActionConstant's prefixing does not touch it.
     */
    public static String webAction="com.brivetor.libmain.act.WebviewActivity_ott";

    public static boolean isArtistPersonalPort;//是否需要显示歌手信息页分享 截图

    //是否取消了支付
    public static boolean IsCancelOrder;

    public static boolean optCollect;//收藏前是否已经收藏

}
