/*
 * Home screen that fills the tiles inside a RelativeLayout from a page response and routes clicks
 * on them, on a member button and on a search button. On each resume it first renders any cached
 * page JSON, then requests the home page. A successful reply is rendered, and its raw text is
 * stored under HomePageData for the next resume. Tile index i is tied to element i of the page's
 * layrecs list, both for images and for clicks. A global focus listener remembers the last focused
 * tile so focus can return to it, and the back key raises an exit confirmation dialog.
 */
package com.brivetor.common.activity;

import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.google.gson.Gson;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.R;
import com.brivetor.common.application.AppManager;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.cache.CacheCleaner;
import com.brivetor.common.util.ActivityUtils;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.view.BorderImageView;
import com.brivetor.common.view.dialog.ConfirmDialog;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class HomeActivity_1 extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener{
    private final String tag = getClass().getSimpleName();
    /**
     * Guards against stacking exit dialogs: cleared while one is shown, set again by the dialog's
     * dismiss listener.
     */
    protected boolean canShowExit = true;
    /**
     * The layrecs list last rendered; clicks on tile i read element i from it.
     */
    protected List<ElementVo> elements;
    protected PageResponse pageResponse;
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(tag, "onClick: v = " + v);
            // Buttons are matched by view id, so their ids must differ from every tile id in
            // mainLayout.
            if (v.getId() == memberButton.getId()) {
                    if(TestCommon.IsPersonalcenterActivity){
                        navigator.startActivity(PersonalCenterActivity.class,null);
                    }else{
                    clickLog.record(firstParam, secondParam, clickLogUtil.getThree(0), "page", ClickLogUtil.PayActivity, -1);
                    // Comparing the app_name string with the xsyy string picks the flavour; when
                    // they match, the pay action is taken even if auth is positive.
                    if (getResources().getString(R.string.app_name).equals(getResources().getString(R.string.xsyy))) {
                        navigator.startAction(ActionConstant.action_PayActivity);
                    } else {
                        if(ConstantCommon.auth > 0){
                            navigator.startActivity(MemberActivity.class);
                        } else {
                            navigator.startAction(ActionConstant.action_PayActivity);
                        }
                    }
                }
            } else if (v.getId() == searchButton.getId()) {
                if(TestCommon.IsOpenSearchActivity){
                    Bundle bundle=new Bundle();
                    bundle.putInt("mediaType",1);
                    navigator.startActivity(SearchActivity.class, bundle);
                }else{
                    clickLog.record(firstParam, secondParam, clickLogUtil.getThree(0), "page", ClickLogUtil.PointSearchActivity_search, -1);
                    navigator.startActivity(PointSearchActivity.class,null);
                }
            } else {
                // Tiles are matched by id against each child of mainLayout. The child index
                // doubles as the element index, so layout order must match the server's layrecs
                // order.
                for(int i=0;i<mainLayout.getChildCount();i++){
                    if(v.getId() == mainLayout.getChildAt(i).getId()){
                        // With two elements, a click on the third child (i = 2) returns here
                        // without logging or navigating.
                        if( elements == null || elements.size() == 0 || i >= elements.size() ) return;
                        ElementVo vo=elements.get(i);
                        clickLog.record(firstParam, secondParam, thirdParam, vo.getEleType(), vo.getEleValue(), i);
                        navigator.openElement(vo.getEleType(),vo.getEleValue(),vo.getResType());
                        return;
                    }
                }
            }
        }
    };
    private ImageView memberButton;
    private ImageView searchButton;
    private RelativeLayout mainLayout;
    /**
     * Starts as the first child of mainLayout; onResume requests focus on it.
     */
    private View focusedView;
    private ClickLogUtil clickLogUtil;
    private String firstParam;
    private String secondParam;
    private String thirdParam;
    private ConfirmDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_1);
        // Views must be looked up before init(), because bindClickListeners inside init() uses
        // them.
        initViews();
        init();
        mainLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        focusedView = mainLayout.getChildAt(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show the cached page first, the request below refreshes it
        String homePageData = readCachedPageData();
        // An empty or missing cache skips the early render, and the screen waits for the network
        // reply.
        if( !TextUtils.isEmpty(homePageData) ){
            pageResponse = parsePageResponse(homePageData);
            renderPage();
        }

        if(FocusUtil.shouldCheck(context) && FocusUtil.needsRestart(context)){
            ActivityUtils.isRestartPackage(this);
        }

        requestPage( ConstantCommon.pageHome);
        // Restores focus to the last focused tile, which onGlobalFocusChanged keeps up to date.
        focusedView.requestFocus();
    }

    private PageResponse parsePageResponse(String homePageData) {
        Gson gson = new Gson();
        return gson.fromJson(homePageData, PageResponse.class);
    }

    @Override
    protected void init() {
        super.init();
        initPageParams();
        bindClickListeners();
    }

    private void initPageParams() {
        clickLogUtil=ClickLogUtil.getInstan();
        firstParam=clickLogUtil.getOne(ClickLogUtil.VideoMenuActivity);
        secondParam=clickLogUtil.getTwo(0);
        thirdParam=clickLogUtil.getThree(1);
    }

    protected void clearCache() {
        CacheCleaner cacheCleaner = new CacheCleaner(context);
        cacheCleaner.clean();
    }

    protected void requestPage(String value) {
        Logger.log(tag, "reqPageData: value = " + value);
        if (TextUtils.isEmpty(value)) return;
        PageProcess pageProcess = new PageProcess(context);
        // The callback caches the raw reply text and renders the parsed response; both run on the
        // same reply.
        ResponseCallback callback = new ResponseCallback<PageResponse>(PageResponse.class) {

            @Override
            public void onSuccess(PageResponse pageResponse) {
                updatePage(pageResponse);
            }

            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The raw body is stored after the base class has handled it; cachePageData
                // decides whether it is worth keeping.
                cachePageData(response);
            }

            public void updatePage(PageResponse pageResponse) {
                // The field is replaced even when the code is not success, but only a success code
                // triggers a new render.
                HomeActivity_1.this.pageResponse = pageResponse;

                if (pageResponse != null && pageResponse.getCode() == ConstantCode.code_success) {
                    renderPage();
                }
            }
        };
        pageProcess.get(value, callback, true);
    }

    private void cachePageData(String response) {
        // Only a reply that parses to a success code and a page with a non-empty pageId is
        // written, so an error reply never overwrites a good cached page.
        if (TextUtils.isEmpty(response)) return;

        PageResponse pageResponse = parsePageResponse(response);
        if (pageResponse == null || pageResponse.getCode() != ConstantCode.code_success
                ||pageResponse.getPage() == null
                || TextUtils.isEmpty(pageResponse.getPage().getPageId())) return;


        // The reply is written to the "config" preferences file under HomePageData, the key
        // readCachedPageData asks PreferenceUtil for.
        SharedPreferences preferences = context.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("HomePageData",response);
        editor.apply();
    }

    protected void renderPage() {

        if(pageResponse != null ){
            PageVo page = pageResponse.getPage();
            // A missing page, or an empty layrecs list, returns early and keeps the previous
            // elements and images.
            if( page == null ) return;
            List<ElementVo> layrecs = page.getLayrecs();

            if( layrecs == null || layrecs.size() == 0 ) return;
            elements = layrecs;
            // Fills the first min(childCount, layrecs.size()) tiles. With six children and four
            // elements, tiles 0 to 3 get images and tiles 4 and 5 keep their old ones. Every child
            // is cast to BorderImageView.
            for(int i=0;i<mainLayout.getChildCount();i++){
                if( i >= layrecs.size() ) break;
                ElementVo vo=layrecs.get(i);
                BorderImageView view = (BorderImageView) mainLayout.getChildAt(i);
                if(view == null ) continue;
                GlideUtils.simpleLoadPicture(context, Okhttps_host.Host_img + vo.getImageVA(), view, false);
            }
        }
    }

    public float getDimension2(int id){
        return getResources().getDimension(id);
    }

    public void bindClickListeners() {
        for(int i=0;i< mainLayout.getChildCount();i++){
            mainLayout.getChildAt(i).setOnClickListener(clickListener);
        }
        memberButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back key is consumed here, the default handling is skipped.
        if(handleBackKey(keyCode,event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleBackKey(int keyCode, KeyEvent event) {
        // Repeated key events from a held button are ignored, so holding back opens one dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While a dialog is already showing, a further back press is consumed and does nothing
            // else.
            if(!canShowExit) return true;
            exitDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    exitDialog.dismiss();
                    // Confirming finishes every activity known to AppManager and then this one.
                    AppManager.finishAllActivities();
                    finish();
                }

                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }
            }, R.style.BaseDialog);
            exitDialog.setConfirmText(getResources().getString(R.string.confirm_exit));
            exitDialog.setCancelText(getResources().getString(R.string.continue_look));
            exitDialog.setTitleText(getResources().getString(R.string.home_exit_title, getResources().getString(R.string.app_name)));
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, whether confirm, cancel or otherwise, lets the next back
                    // press open a new dialog.
                    canShowExit = true;
                }
            });
            exitDialog.show();
            canShowExit = false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Glide requests are paused only when keepsImageCache() is false, but the memory cache is
        // trimmed in every case.
        if (!keepsImageCache())
            Glide.with(HomeActivity_1.this).pauseRequests();
        Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        mainLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only focus landing on a BorderImageView is remembered, so onResume can return focus to
        // that view.
        if(newFocus instanceof BorderImageView) focusedView=newFocus;
    }

    private void initViews() {
        memberButton = (ImageView) findViewById(R.id.bt_member);
        searchButton = (ImageView) findViewById(R.id.bt_search);
        mainLayout = (RelativeLayout) findViewById(R.id.r_main_lay);
    }
    /**
     * Returns "" when nothing is cached, and onResume then skips the early render.
     */
    public String readCachedPageData() {
        return PreferenceUtil.getString(context, "HomePageData", "");
    }
}
