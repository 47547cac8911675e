/*
 * Builds every server endpoint URL by appending a fixed relative path to a host. Each method
 * starts from one of three defaults in Okhttps_host: Host_ubp for user and product calls, Host_act
 * for lottery and winning-info calls, and Host_rop for everything else. A non-empty optionHost
 * argument replaces the default. The process classes in this code always pass "", so they get the
 * default host. One shared instance is reached through getInstant. The class has no fields beyond
 * that instance, so the methods keep no state and may be called in any order.
 */
package com.brivetor.process.constant;

import android.text.TextUtils;

/**
 * 接口地址拼接；传入的 host 为空时使用默认 host
 */
public class ConstantArg {
    /**
     * Created eagerly when the class loads, so getInstant never returns null and returns the same
     * object on every call.
     */
    static ConstantArg instan = new ConstantArg();

    public static ConstantArg getInstant() {
        return instan;
    }

    public String apkversionGet(String optionHost) {
        // Host_rop is the fallback when optionHost is null or empty.
        String host = Okhttps_host.Host_rop;
        // TextUtils.isEmpty treats null and "" alike, so both keep the default. A string of spaces
        // is not empty and would be used as the host.
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // The host and path are joined with no separator, so the host must end with "/". For
        // example, a host "H/" gives "H/apkversion/get", while "H" gives "Hapkversion/get".
        return host + "apkversion/get";
    }

    /*用户初始化*/
    public String userLoginInit(String optionHost) {
        // userLoginInit begins the run of methods that default to Host_ubp, which continues
        // through productAuth_syn.
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/login/init";
    }

    /*同步用户信息*/
    public String synUserInfo(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/info/syn";
    }

    /*获取用户信息*/
    public String getUserInfo(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/info/get";
    }

    /*产品点播授权检查*/
    public String productAuth(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "product/auth";
    }

    /*产品订购接口*/
    public String orderProduct(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "product/order";
    }

    /*产品取消订购接口*/
    public String cancleProduct(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "product/cancle";
    }

    /**
     * 产品点播授权同步
     */
    public String userProductSyn(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // Despite sharing a doc comment with userProductAuthSyn, this path is
        // "product/userpro/syn" and the next one is "product/userpro/auth/syn". They are distinct
        // endpoints, called by different UserProductSynProcess methods.
        return host + "product/userpro/syn";
    }

    /**
     * 产品点播授权同步
     */
    public String userProductAuthSyn(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "product/userpro/auth/syn";
    }

    /**
     * 产品订购同步
     */
    public String userProductOderSyn(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // Called by UserProductSynProcess.userProductOderSyn, the only caller shown that uses
        // plain HttpUtils.post for a ConstantArg user-product URL.
        return host + "product/userpro/order/syn";
    }

    /**
     * 产品订购sso接口.增值三方产品订购
     */
    public String productSsoOrder(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "product/sso/order";
    }

    /**
     * 产品鉴权vas接口.增值三方产品订购鉴权
     */
    public String productAuthVas(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // UserProductSynProcess.productAuthVas does not call this method; it posts to
        // OkhttpsArg.productAuthVas instead.
        return host + "product/auth/vas";
    }

    /**
     * 增值同步系统:增值三方同步到平台系统
     */
    public String productAuth_syn(String optionHost) {
        String host = Okhttps_host.Host_ubp;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "product/auth_syn";
    }

    /**
     * 拉取客户中奖信息
     */
    public String getWinInfo(String optionHost) {
        // getWinInfo begins the Host_act group: winning info, lottery info, phone number add,
        // times update and lottery.
        String host = Okhttps_host.Host_act;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "wininfo/get";
    }

    /*实物中奖信息*/
    public String getLotteryInfo(String optionHost) {
        String host = Okhttps_host.Host_act;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "lottinfo/get";
    }

    /*添加电话号码*/
    public String addTel(String optionHost) {
        String host = Okhttps_host.Host_act;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "tel/add";
    }

    /*更新抽奖次数*/
    public String updateTimes(String optionHost) {
        String host = Okhttps_host.Host_act;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "times/update";
    }

    /*抽奖获取*/
    public String lottery(String optionHost) {
        String host = Okhttps_host.Host_act;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // The path is the single segment "lottery", so with default host "H/" the result is
        // "H/lottery".
        return host + "lottery";
    }

    /**
     * 页面
     */
    public String page_get(String optionHost) {
        // From here to the end, every method defaults to Host_rop.
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "page/get";
    }

    public String element_get(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "page/element/get";
    }

    public String menu_detail(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "list/detail";
    }

    public String search_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "search/reslist";
    }

    public String search_artist_list(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "search/artist/list";
    }

    /* 获取资源的详细信息*/
    public String get_info(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "res/get/info";
    }

    public String get_tag_list(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "tag/res/list";
    }

    /*音乐人信息*/
    public String artist_info(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "res/artist/info";
    }

    /*音乐人资源列表*/
    public String artist_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "res/artist/reslist";
    }

    /*收藏资源*/
    public String store_add_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // The four store_* methods share the "user/store/" prefix and map one-to-one onto the
        // favorites methods of UserStoreProcess.
        return host + "user/store/add/res";
    }

    /*删除收藏资源*/
    public String store_del_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/store/del/res";
    }

    /*获取用户所有的收藏资源*/
    public String store_get_codes(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/store/get/codes";
    }

    /*分页获取用户收藏资源*/
    public String store_get_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/store/get/reslist";
    }

    /*用户资源播放记录添加*/
    public String play_add_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // Both UserPlayProcess.addUserPlayLog and UserStoreProcess.addUserPlayLog post here, so
        // changing this path moves both.
        return host + "user/play/add/res";
    }

    /*用户删除播放记录*/
    public String play_del_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "user/play/del/res";
    }

    /*分页获取用户播放记录*/
    public String reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // This generic name returns the play-history list path. It differs from store_get_reslist
        // (favorites) and get_reslist (media), which use other paths.
        return host + "user/play/get/reslist";
    }

    /*更新用户播放进度*/
    public String processUpdate(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // Used by both updatePlayProcess methods, the one in UserPlayProcess and the one in
        // UserStoreProcess.
        return host + "user/play/process/update";
    }

    /*播放资源获取*/
    public String playres(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "play/get/playres";
    }

    /*背景列表获取*/
    public String bglist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "play/get/bglist";
    }

    /*添加精品媒体*/
    public String add_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "media/add/res";
    }

    /*精品媒体特定分类列表*/
    public String opt_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "media/opt/reslist";
    }

    /* 控制媒体列表*/
    public String control_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "media/control/reslist";
    }

    /*普通媒体列表*/
    public String get_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // This path is "media/get/reslist", not to be confused with reslist() for play history.
        return host + "media/get/reslist";
    }

    /*页面访问写log*/
    public String log_access(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // log_access, log_click and log_error differ only in their last segment, which is under
        // "log/".
        return host + "log/access";
    }

    /*点击写log*/
    public String log_click(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "log/click";
    }

    /*错误写log*/
    public String log_error(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "log/error";
    }

    /*搜索资源*/
    public String search_engine_reslist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "search/engine/reslist";
    }

    /*搜索音乐人*/
    public String search_engine_artistlist(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "search/engine/artist/list";
    }

    /*热词*/
    public String search_hot_list(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "search/hot/list";
    }

    /*推荐的资源*/
    public String recommend_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // The returned path is spelled "recommand/res" and is returned exactly as written,
        // whatever the method name says. recommand_local_album uses the same spelling.
        return host + "recommand/res";
    }

    /*相似推荐*/
    public String similar_res(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "similar/res";
    }

    /*页面初始化*/
    public String page_init(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        // page_init is separate from page_get: "page/init" versus "page/get", both on Host_rop.
        return host + "page/init";
    }

    /*专辑资源列表*/
    public String album_res_list(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "album/res/list";
    }

    /*推荐本地专辑*/
    public String recommand_local_album(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "recommand/local/album";
    }

    /*最近使用的资源*/
    public String res_get_lately(String optionHost) {
        String host = Okhttps_host.Host_rop;
        if (!TextUtils.isEmpty(optionHost)) {
            host = optionHost;
        }
        return host + "res/get/lately";
    }
}
