/*
 * Turns the element type and value of a clicked item into an Android Intent and starts the target
 * screen through the Context given at construction. skip is the entry point. It switches on the
 * element type and hands off to one of several helpers: play, which maps the type to a player
 * resource type and starts the video activity; openScreenAudio; openVideoMenuDetails; routePage,
 * which picks a screen by substrings of the value; or the artist and subject pages. Targets are
 * named by fully qualified class-name strings, so screens in other modules are reached without
 * compile-time references. Most launches go through startIntent or openAction; openAction first
 * resolves the class name with Class.forName and starts nothing if the class cannot be found.
 */
package com.brivetor.common.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.library_player.constant.ExtraKeys;
import com.brivetor.library_player.constant.ResTypes;

/**
 * function:平台页面跳转类
 */

public class PageNavigator {

    //测试首页代码MainActivity
    public static String testMainActivity ="com.brivetor.libmain.test.TestMainActivity";
    //曲目详情
    public static final String audioMenuDetailsActivity="com.brivetor.audio.act.AudioMenuDetailsActivity";
    //单曲详情
    public static final String videoMenuDetailsActivity="com.brivetor.libvideomenu.act.VideoMenuDetailsActivity";
    //k听点播
    public static final String kydtActivity="com.brivetor.audio.act.KydtActivity";
    //选曲首页
    public static final String videoMenuActivity="com.brivetor.libvideomenu.act.VideoMenuActivity";
    //点歌单
    public static final String alreadyPointSongActivity="com.brivetor.libksong.act.AlreadyPointSongActivity";
    //k歌福利汇
    public static final String singHomeActivity="com.brivetor.ksong.act.SingHomeActivity";
    //为你发现
    public static final String kuroKHouseActivity="com.brivetor.libksong.act.KuroKHouseActivity";
    //搜索点播
    public static final String pointSearchActivity="com.brivetor.common.activity.PointSearchActivity";
    //意见反馈
    public static final String feedBackActivity="com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity";
    //关于我们
    public static final String aboutUsActivity="com.brivetor.prisazo.lib_aboutus.activity.AboutUsActivity";
    //点歌首页搜索界面
    public static final String searchActivity="com.brivetor.common.activity.SearchActivity";
    //我的最爱收藏界面
    public static final String yourFavoriteActivity="com.brivetor.libvideomenu.act.favorite.view.YourFavoriteActivity";
    //歌手专辑主页
    public final static  String artistPersonalActivity ="tv.prisazo.cn.artistinfo.activity.ArtistPersonalActivity";
    //single fragment
    public static final String fragActivity="com.brivetor.libmain.act.FragActivity";
    //独立分页
    public static final String pagingActivity="com.brivetor.paging.act.PagingActivity";
    //跳转收藏界面
    public static final String fragmentCollect = "fragment_collect";
    //FragActivity 要显示的fragment的参数名
    public static final String keyFragment = "KEY_FRAGMENT";
    //跳转历史播放
    public static final String fragmentHistory = "fragment_history";
    //跳转播单默认
    public static final String fragmentDefault = "fragment_default";
    //播单
    public static final String playbillActivity ="com.brivetor.ksong.act.PlaybillActivity";


    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private String tag = this.getClass().getSimpleName();
    /**
     * Class-name targets used only inside this class: the ranking list from openRanking and the
     * point-search screen from openPointSearch.
     */
    private String rankingListActivity = "com.brivetor.libmain.act.RankingListActivity";
    private String searchPointActivity ="com.brivetor.ksong.act.SearchPointActivity";

    /**
     * Every intent is both built and started against this Context.
     */
    private Context context;

    public PageNavigator(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    //跳转到不同的界面 需要判断 不要直接跳转
    public void skip(String eleType,String eleValue,int resType){
        // Passes 0 as currentDuration, which play sends as the player's position extra and
        // openScreenAudio as the list position.
        skip(eleType,eleValue,resType,0);
    }

    public void skip(String eleType,String eleValue,int resType,int currentDuration){
        // Defaults typeIsPoint to false; only play and openVideoMenuDetails use it.
        skip(eleType,eleValue,resType,currentDuration,false);
    }

    /**
     * eleType must not be null, since a switch on a null String throws NullPointerException.
     * resType matters only for res, plist and tag (1 video, 2 audio) and for vlist. For example,
     * skip("plist", "history", 1) reaches play, which selects the history resource type.
     */
    public void  skip(String eleType,String eleValue,int resType,int currentDuration,boolean typeIsPoint){
        Logger.log(tag,"setSkip: ,,eleType = " + eleType + ",,eleValue = " + eleValue + ",,resType = " + resType +",,currentDuration = " +currentDuration);
        switch (eleType){
            case "res":
            case "plist":
            case "tag":
                // Any resType other than 1 or 2 opens nothing and shows no toast.
                if(1 == resType){
                    //播放视频
                    play(eleType, eleValue,typeIsPoint,currentDuration);
                }else if(2 == resType){
                    //播放音频
                    openScreenAudio(eleValue,eleType,currentDuration);
                }
                break;
            case "vlist":
                openVideoMenuDetails(resType, eleValue,typeIsPoint);
                break;
            case "link":
                handleLink(eleValue);
                break;
            case "act":
                handleAct();
                break;
            case "page":
                routePage(eleValue);
                break;
            case "wall":
                openSpecialSubject(eleValue);
                break;
            case "art":
                openArtistPersonal(eleValue);
                break;
            // Only unknown element types reach the toast; a known type that opens nothing, such as
            // a page value matching no rule, stays silent.
            default:
                //当跳转不存在时 提示该功能无法打开
                ToastUtil.show(context,context.getResources().getString(R.string.function_no_open));
                break;
        }
    }

    //根据客户端 下发界面位置判断应该跳转到哪个界面
    private void routePage(String eleValue) {
        // Rules are tested in order with contains, and the first hit wins: a value holding both
        // _KA and _PA opens openKydt, not paging. A null eleValue throws NullPointerException
        // here, and a value matching no marker opens nothing.
        if (eleValue.contains("_KKHA") || eleValue.contains("ad_lxyy_klok") || eleValue.contains("lxyy3.0_ktv")){
            //跳转k歌首页
            openSingHome(eleValue);
        }else if (eleValue.contains("_KA") || eleValue.contains("ad_lxyy_MP3")){
            //k听点播
            openKydt(eleValue);
        }else if (eleValue.contains("_POSA")){
            //歌曲搜索页
            openSearch(1);
        }else if (eleValue.contains("_POINTA")){
            //歌曲搜索页
            openPointSearch(true,1);
        }else if (eleValue.contains("_APSA")){
            //点歌单界面
            openChoosePointSong();
        }else if (eleValue.contains("_PA")){
            //独立分页
            openPaging(eleValue);
        }else if (eleValue.contains("_STORE")){
            //跳转收藏界面
            openCollectOrPlaybill(false);
        }else if (eleValue.contains("_HISTORY")){
            //跳转历史播放界面
            openHistory();
        }else if (eleValue.contains("_zjjh")){
            //跳转选曲主页
            openVideoMenu(eleValue);
        }else if (eleValue.contains(ConstantCommon.act_ArtistInfo)){
            //跳转歌手专辑
            openArtistInfo();
        }else if (eleValue.contains(ConstantCommon.type_recommend)){
            //跳转关注
            openFavorite();
        }else if (eleValue.contains("Gdgd_Android_gq_hgh")){
            //该位置不做跳转
        }else if(eleValue.contains("ad_xsyy_home_xgsd")){
            openClassicalSong(eleValue);
        }else if(eleValue.contains("Ranking")){
            openRanking(eleValue);
        }
    }

    //古典金曲
    private void openClassicalSong(String eleValue) {
        openActivity("com.brivetor.libmain.classicalsong.SongActivity");
    }

    //跳转独立分页
    private void openPaging(String eleValue) {
        Intent intent = new Intent();
        // The whole page value, marker included, goes under the "value" extra.
        intent.putExtra("value",eleValue);
        intent.setClassName(context,pagingActivity);
        startIntent(intent);
    }

    //跳转专题墙
    public void openSpecialSubject(String tagId){
        //进入专题墙界面
        openActivity("com.brivetor.libmain.act.SpecialSubjectActivity");
    }
    //跳转歌手专辑
    public void openArtistInfo(){
        //进入歌手专辑界面
        openActivity("tv.prisazo.cn.artistinfo.activity.ArtistInfoActivity");
    }
    //跳转歌手个人界面
    public void openArtistPersonal(String value) {
        //进入个人主页界面
        if (ConstantCommon.isArtistPersonalPort) {
            // With the artist page flag on, the value travels in a Bundle through openAction.
            // Otherwise it is played with the art resource type from position 0, not in point
            // mode.
            Bundle bundle = new Bundle();
            bundle.putString("value", value);
            openAction(artistPersonalActivity, bundle);
        } else {
            play("art", value,false,0);
        }
    }

    /**
     * 首页点击跳转榜单
     * @param value
     */
    private void openRanking(String value){
        Intent intent = new Intent();
        // Like openPaging, the ranking screen gets the raw page value under "value".
        intent.putExtra("value",value);
        intent.setClassName(context,rankingListActivity);
        startIntent(intent);
    }

    public void openFavorite() {
        Intent intent = new Intent();
        intent.setClassName(context,yourFavoriteActivity);
        startIntent(intent);
    }

    private void openKydt(String value) {
        Intent intent = new Intent();
        intent.putExtra("value",value);
        intent.setClassName(context,kydtActivity);
        startIntent(intent);
    }

    /**
     * 跳转视频列表(选曲首页)
     * @param value
     */
    public void openVideoMenu(String value){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Here the value travels inside a Bundle merged by putExtras; the receiver sees the same
        // "value" string extra as with putExtra.
        bundle.putString("value",value);
        intent.putExtras(bundle);
        intent.setClassName(context,videoMenuActivity);
        startIntent(intent);

    }

    /**
     * 跳转点歌单界面
     */
    public void openChoosePointSong(){
        openActivity("com.brivetor.ksong.act.ChoosePointSongActivity");
    }

    public void openPay() {
        // Implicit intent: the system resolves the pay action and the web_info URI to whichever
        // activity declares them, not to a class name.
        Uri uri = Uri.parse("web_info://");
        Intent intent = new Intent(ActionConstant.action_PayActivity,uri);
        startIntent(intent);
    }

    /**
     * 跳转 K歌福利汇
     * @param value
     */
    public void openSingHome(String value) {
        Intent intent = new Intent();
        intent.setClassName(context,singHomeActivity);
        startIntent(intent);

    }

    /**
     * 点歌
     * @param value
     */
    public void openKtvPoint(String value) {
        Intent intent = new Intent();
        intent.putExtra("key_res_code",value);
        intent.putExtra("typeIsPoint",true);
        intent.setClassName(context,ActionConstant.action_KtvActivity);
        startIntent(intent);
    }

    /**
     * 点热播歌曲界面
     * @param value
     */
    public void openKtv(String value,boolean typeIsPoint) {
        // The caller's flag goes under key_res_ktv_from, while the typeIsPoint extra is always
        // true here, as in openKtvPoint.
        Intent intent = new Intent();
        intent.putExtra("key_res_code",value);
        intent.putExtra("key_res_ktv_from",typeIsPoint);
        intent.putExtra("typeIsPoint",true);
        intent.setClassName(context,ActionConstant.action_KtvActivity);
        startIntent(intent);
    }

    /**
     * 跳转搜索界面 并弹出软键盘
     * @param openkey 是否需要开启输入法
     * @param resourceType 资源类型 视频 或者 音频
     */
    public void openPointSearch(boolean openkey,int resourceType){
        // Picks the screen by comparing the app_name string with the xsyy string resource. When
        // they match, the point-search activity opens with no extras and both arguments are
        // ignored.
        if(context.getResources().getString(R.string.app_name).equals(context.getResources().getString(R.string.xsyy))){
            openActivity(searchPointActivity);
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // openkey is sent under the typeIsPoint key, next to the resource type.
            bundle.putBoolean("typeIsPoint",openkey);
            bundle.putInt("resType",resourceType);

            intent.putExtras(bundle);
            intent.setClassName(context,pointSearchActivity);
            startIntent(intent);
        }
    }

    /**
     * 跳转歌单详情
     * @param menuResType  歌单资源类型 默认为视频
     * @param value
     * @param typeIsPoint  歌单适用 点播进入
     */
    private void openVideoMenuDetails(int menuResType,String value,boolean typeIsPoint){
        Intent intent = new Intent();
        intent.putExtra("value",value);
        intent.putExtra("typeIsPoint",typeIsPoint);
        // Menu type 2 opens the audio details; every other value, including 0 and 1, opens the
        // video details.
        if(menuResType == 2) {
            intent.setClassName(context,audioMenuDetailsActivity);
        }else{
            intent.setClassName(context,videoMenuDetailsActivity);
        }
        startIntent(intent);
    }

    /**
     * 跳转播单
     * @param eleValue code key
     * @param imageUri 播单底色
     */
    public void openPlaybillWithTitle(String eleValue, String imageUri,String title){
        Intent intent = new Intent();
        intent.setClassName(context,playbillActivity);
        // KEY_PLAYBILL_TYPE selects the playbill mode. It is 0 here, with title and background
        // image; 1 in openPlaybillCode; 2 in openCollectOrPlaybill; and 3 in openPlaybillDefault.
        intent.putExtra("KEY_PLAYBILL_TYPE",0);
        intent.putExtra("KEY_PLAYBILL_imageUri",imageUri);
        intent.putExtra("KEY_PLAYBILL_playbillTitle",title);
        intent.putExtra("KEY_PLAYBILL_CODE",eleValue);
        startIntent(intent);
    }

    public void openPlaybillCode(String eleValue, String imageUri){
        Intent intent = new Intent();
        intent.setClassName(context,playbillActivity);
        intent.putExtra("KEY_PLAYBILL_TYPE",1);
        intent.putExtra("KEY_PLAYBILL_imageUri",imageUri);
        intent.putExtra("KEY_PLAYBILL_CODE",eleValue);
        startIntent(intent);
    }

    /**
     * 跳转播单默认界面
     */
    public void openPlaybillDefault() {
        Intent intent = new Intent();
        intent.setClassName(context,playbillActivity);
        intent.putExtra("KEY_PLAYBILL_TYPE",3);
        context.startActivity(intent);
    }

    //反馈意见
    public void openFeedBack() {
        openActivity(feedBackActivity);
    }

    /**
     * 跳转播放
     */
    public void play(String eleType,String eleValue,boolean typeIsPoint,int currentDuration){
        play(eleType,eleValue,typeIsPoint,currentDuration,"");
    }

    public void play(String eleType,String eleValue,boolean typeIsPoint,int currentDuration,String classPageName){
        // videoType starts as eleType, so an unmapped type reaches the player unchanged; only a
        // null or empty type launches nothing.
        String videoType = eleType;
        // For playlists the value picks the type: history and collect are special lists, and any
        // other value is a menu code. For example, play("plist", "collect", …) uses
        // ResTypes.collectType.
        if("plist".equals(eleType)){
            if("history".equals(eleValue)){
                videoType = ResTypes.historyType;
            }else if("collect".equals(eleValue)){
                videoType = ResTypes.collectType;
            }else{
                videoType = ResTypes.menuResType;
            }

        }else if(ConstantCommon.type_album.equals(eleType)){
            videoType = ResTypes.albumType;
        }else if("res".equals(eleType)){
            videoType = ResTypes.resType;
        }else if("tag".equals(eleType)){
            videoType = ResTypes.tagType;
        }else if("art".equals(eleType)){
            videoType = ResTypes.artType;
        }else if(ResTypes.mediaType.equals(eleType)){
            videoType = ResTypes.mediaType;
        }
        if(!TextUtils.isEmpty(videoType)){
            // Start offset 0 and circulation -1 mean calls from play never set the loop extra.
            playVideo(videoType,eleValue,typeIsPoint,currentDuration,0,-1,classPageName);
        }
    }

    /**
     * 播放
     * @param type  播放器的资源类型
     * @param value
     * @param circulation
     */
    private void playVideo(String type,String value,boolean typeIsPoint,int currentDuration,int startDuration,int circulation,String classPageName){
        // currentDuration is sent as the position extra and startDuration as the progress extra,
        // and classPageName names the calling page under KEY_FORM_TO_PALY.
        Intent intent = new Intent();
        intent.putExtra("KEY_FORM_TO_PALY",classPageName);
        intent.putExtra(ExtraKeys.typeKey,type);
        intent.putExtra(ExtraKeys.valueKey,value);
        intent.putExtra(ExtraKeys.accompanyKey,typeIsPoint);
        intent.putExtra(ExtraKeys.positionKey,currentDuration);
        intent.putExtra(ExtraKeys.progressKey,startDuration);
        //默认播放一次
        if(circulation > 0){
            intent.putExtra(ExtraKeys.circulationKey,circulation);
        }
        intent.setClassName(context,ActionConstant.action_VideoActivity);
        startIntent(intent);
    }


    /**
     * 解析key和value
     * @param keyAndValue  key&value&key&value
     * @return Bundle
     */
    private  Bundle parseBundle(String keyAndValue){
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(keyAndValue)){
            // String.split drops trailing empty tokens, so "a&" yields an empty Bundle, while
            // "a&&b&2" keeps the empty middle token and gives a="" and b="2".
            String[] array = keyAndValue.split("&");
            if (array != null) {
                for (int i = 0; i < array.length; i = i + 2) {
                    // A trailing key with no value is skipped: "a&1&b" gives only a="1".
                    if(array.length > i +1){
                        bundle.putString(array[i],array[i+1]);
                    }
                }
            }
        }
        return  bundle;
    }


    /**
     * 跳转不同的分页界面
     *
     * @param className 要启动的activity类
     */
    public void open(Class<?> className) {

        open(className,null);
    }

    public void open(Class<?> className, Bundle bundle) {
        // Built from a Class object, so the caller needs a compile-time reference, unlike the
        // string-based launches.
        Intent intent = new Intent(context, className);
        if(bundle != null)
            intent.putExtras(bundle);
        startIntent(intent);
    }

    //启动一个不同页面
    public void startIntent(Intent intent){
        // A null intent is ignored; any other intent is started at once, and exceptions from
        // startActivity reach the caller.
        if(intent == null)
            return ;
        context.startActivity(intent);
    }

    public void openActivity(String activityClass) {
        // The empty params string makes openActionWithParams pass a null Bundle, so the activity
        // starts with no extras.
        openActionWithParams(activityClass,"");
    }

    /**
     * 判断当前能否跳转
     * @param action
     * @param bundle
     */
    public void openAction(String action, Bundle bundle) {
        Logger.log(tag, "openAction: action = " + action + ",,bundle = " + bundle);
        // ACTION_VIEW is set, but setClass below makes the intent explicit, so only the named
        // class is started.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // Resolving the name first means a class absent from the build only prints
            // ClassNotFoundException and never reaches startActivity.
            Class analyticActivity = Class.forName(action);
            if (analyticActivity == null) {
                return;
            }
            intent.setClass(context, analyticActivity);
            if (bundle != null)
                intent.putExtras(bundle);
            startIntent(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void openActionWithParams(String action, String params){
        // Non-empty params are parsed as key&value pairs: "id&7" gives the extra id="7".
        openAction(action, !TextUtils.isEmpty(params) ? parseBundle(params) : null);
    }

    //跳转按钮搜索页
    public void openSearch(int videoType){
        // The TestCommon switch picks the plain search screen. Otherwise the point search opens
        // with openkey false and videoType as the resource type.
        if(TestCommon.IsOpenSearchActivity) {
            Intent intent = new Intent();
            intent.setClassName(context, searchActivity);
            context.startActivity(intent);
        }else{
            openPointSearch(false,videoType);
        }
    }

    /**
     * 根据type进入播单或者收藏
     * @param isPlaybill
     */
    public void openCollectOrPlaybill(boolean isPlaybill){
        // Playbill mode 2 is the playbill path; the collection view is instead a fragment hosted
        // by FragActivity.
        if(isPlaybill) {
            Intent intent = new Intent();
            intent.setClassName(context, playbillActivity);
            intent.putExtra("KEY_PLAYBILL_TYPE",2);
            context.startActivity(intent);
        }else{
            openFragment(fragmentCollect);
        }
    }

    private void openFragment(String fragment){
        Bundle bundle = new Bundle();
        bundle.putString(keyFragment,fragment);
        // FragActivity gets the fragment name, fragment_collect or fragment_history, under
        // KEY_FRAGMENT. It is launched through openAction, so a missing class starts nothing.
        openAction(fragActivity,bundle);
    }

    //打开历史播放
    public void openHistory(){
        openFragment(fragmentHistory);
    }

    //播放曲目界面
    public void openScreenAudio(String value,String type,int position){
        Bundle bundle = new Bundle();
        bundle.putString("value",value);
        bundle.putString("type",type);
        // The list position the player starts from, as the menu page's rows pass it.
        bundle.putInt("position",position);
        // resType is fixed at 2, the audio value that skip also uses. type carries the element
        // type (res, plist or tag) that skip passed.
        bundle.putInt("resType",2);
        openAction("com.brivetor.audio.act.ScreenAudioActivity",bundle);
    }

    private void handleAct() {

    }

    private void handleLink(String eleValue) {

    }


}
