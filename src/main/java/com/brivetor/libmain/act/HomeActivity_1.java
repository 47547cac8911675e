/*
 * Shows the home grid of image tiles and routes clicks and the Back key. On resume it fills the
 * ImageTextView children of mainLayout from page JSON cached in SharedPreferences. If no network
 * load has completed yet, it also requests the home page through PageProcess, caches a successful
 * response and binds it again. The tiles, the member button and the search button share one click
 * listener, which records the click through appData and opens the target through keyHandler. A
 * tile's child index in mainLayout selects the record at the same index in elements, so layout
 * order and record order must match. Back opens an exit dialog guarded by canShowExit, and
 * confirming it finishes every activity in ActivityStack.
 */
package com.brivetor.libmain.act;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.PageRecordHelper;
import com.brivetor.common.view.ImageTextView;
import com.brivetor.common.view.dialog.BaseDialog;
import com.brivetor.libmain.R;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.util.List;

/**
 * 首页：加载页面布局数据，处理点击与退出
 */

public class HomeActivity_1 extends BaseActivity {
    /**
     * getSimpleName is taken from the runtime class, so a subclass logs under its own name.
     */
    private final String tag2 = getClass().getSimpleName();
    private ImageView memberButton;
    private ImageView searchButton;
    protected RelativeLayout mainLayout;
    /**
     * Records last bound by bindPageData. The click listener reads the entry whose index equals
     * the clicked tile's child index, and while this is null, tile clicks do nothing.
     */
    protected List<ElementVo> elements;
    protected PageResponse pageResponse;
    private PageRecordHelper settings;
    private String userId;
    private String areaId;
    private String cityId;
    /**
     * Cleared while the exit dialog is showing and set back by its dismiss listener. A Back press
     * that reaches the activity in between is consumed instead of opening a second dialog.
     */
    protected boolean canShowExit = true;
    private BaseDialog exitDialog;
    /**
     * Set by the first network callback whatever its result, so onResume stops requesting the page
     * after that.
     */
    private boolean pageLoaded;
    /**
     * Checks run in a fixed order: member button, then search button, then a scan of the tiles.
     * The two buttons report settings.getAt(0) where tiles report cityId.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(tag2, "onClick: v = " + v);
            int vid = v.getId();
            // Matching is by view id for the two buttons, but by object identity for the tiles
            // below.
            if (vid == memberButton.getId()) {
                appData.recordClick(userId, areaId, settings.getAt(0), "page", PageRecordHelper.PAGE_MEMBER, -1);
                keyHandler.openMember();
            } else if (vid == searchButton.getId()) {
                appData.recordClick(userId, areaId, settings.getAt(0), "page", PageRecordHelper.PAGE_SEARCH, -1);
                keyHandler.openSearch(1);
            } else {
                // A tile matches when the clicked view is the child itself or the container
                // returned by getGflContainer, and its index i is also passed to recordClick as
                // the position.
                for (int i = 0; i < mainLayout.getChildCount(); i++) {
                    View v2 = mainLayout.getChildAt(i);
                    if (v == v2 || (v2 instanceof ImageTextView && v == ((ImageTextView) v2).getGflContainer())) {
                        // Covers layouts with more tiles than records. With 8 children and 6
                        // records, clicks on tiles 6 and 7 return without recording or opening
                        // anything.
                        if (elements == null || elements.size() == 0 || i >= elements.size()) {
                            return;
                        }
                        ElementVo vo = elements.get(i);
                        appData.recordClick(userId, areaId, cityId,
                                vo.getEleType(), vo.getEleValue(), i);
                        keyHandler.openElement(vo.getEleType(), vo.getEleValue(), vo.getResType());
                        return;
                    }
                }
            }
        }
    };
    /**
     * On D-pad Left key-down the view shakes, and the key-up of any key stops repeated shakes.
     * Returning false leaves the event unconsumed, so normal focus movement still runs.
     */
    private static boolean handleLeftKey(View view, int keyCode, KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode== KeyEvent.KEYCODE_DPAD_LEFT){
            ShakeAnimationAssist.getInstance().shakeOnKeyEvent(view, keyEvent);
        } else if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
            ShakeAnimationAssist.getInstance().stopRepeating();
        }
        return false;
    }
    /**
     * Same as handleLeftKey, but for D-pad Right; it is attached to the search button.
     */
    private static boolean handleRightKey(View view, int keyCode, KeyEvent keyEvent){
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode== KeyEvent.KEYCODE_DPAD_RIGHT){
            ShakeAnimationAssist.getInstance().shakeOnKeyEvent(view, keyEvent);
        } else if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
            ShakeAnimationAssist.getInstance().stopRepeating();
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //第1步：设置内容主视图
        setContentView(R.layout.activity_home_1);

        //第2步：查找控件并设置监听器
        findViews();
        // Must follow findViews, because initLogo attaches listeners to the found views. It may
        // also open an element from the intent before any page data is bound.
        initLogo();
        // Removed again in onDestroy; this override only delegates to the base class.
        mainLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Assumes child 0 of mainLayout is an ImageTextView; its gfl container becomes the view
        // that onResume focuses first.
        focusedView = ((ImageTextView) mainLayout.getChildAt(0)).getGflContainer();
        memberButton.setOnKeyListener((view, i, keyEvent) -> handleLeftKey(view, i, keyEvent));
        searchButton.setOnKeyListener((view, i, keyEvent) -> {return handleRightKey(view, i, keyEvent);});
    }


    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        super.onGlobalFocusChanged(oldFocus, newFocus);
    }

    //生命周期方法
    @Override
    protected void onResume() {
        //第1步：先调用父类方法
        super.onResume();

        //第2步：加载页面
        loadCachedPageData();
        // The cached data is bound first so tiles appear at once, and the network request then
        // replaces it only once per instance.
        if (!pageLoaded) {
            loadPage(ConstantCommon.pageHome);
        }

        //第3步：设置焦点
        if (focusedView != null) {
            // Restores focus to the last remembered view each time the activity returns.
            focusedView.requestFocus();
        }
    }
    /**
     * Runs only while pageResponse is still null, so the cache is parsed once unless a later
     * response sets the field back to null. An empty string from getCachedPageJson means nothing
     * is cached.
     */
    private void loadCachedPageData() {
        if (pageResponse != null) {
            return;
        }
        String data = getCachedPageJson();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        pageResponse = parsePageResponse(data);
        bindPageData();
    }

    private PageResponse parsePageResponse(String data) {
        return new Gson().fromJson(data, PageResponse.class);
    }

    //自定义方法
    @Override
    protected void initLogo() {
        super.initLogo();

        //从intent中获取数据以判断跳转（比如从其他界面跳到主界面的某些栏目）
        readIntentExtras();
        initSettings();
        bindClickListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String value = intent.getStringExtra("value");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                // Opens a target given through the intent extras; both extras must be non-empty,
                // and the resource type is fixed at 1.
                keyHandler.openElement(type, value, 1);
            }
        }
    }

    /**
     * The three values read here are passed to every recordClick call made by tile clicks.
     */
    private void initSettings() {
        settings = PageRecordHelper.getInstance();
        userId = settings.getValue(PageRecordHelper.PAGE_HOME);
        areaId = settings.getValueOf(Integer.valueOf(0));
        cityId = settings.getAt(1);
    }

    /**
     * An empty page name is ignored, and each call creates a fresh PageProcess.
     */
    protected void loadPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        PageProcess process = new PageProcess(null);
        process.get(page, new BeanResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(final PageResponse response) {
                // Both fields are set before the code check. An error or null response therefore
                // still ends further loads on resume, and the tiles keep whatever was bound
                // before.
                pageResponse = response;
                pageLoaded = true;
                if (response == null || response.getCode() != ConstantCode.code_success) {
                    return;
                }
                // The response is turned back into JSON so that the cache holds the same form
                // getCachedPageJson returns.
                cachePageData(new Gson().toJson(response));
                bindPageData();
            }
        }, true);
    }

    //缓存首页数据
    private void cachePageData(String data) {
        // The JSON is parsed again and stored only if its code is success and its page has a
        // non-empty pageId. apply writes asynchronously under the key that getCachedPageJson
        // reads.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PageResponse page = parsePageResponse(data);
        if (page == null || page.getCode() != ConstantCode.code_success) {
            return;
        }
        PageVo pageVo = page.getPage();
        if (pageVo == null || TextUtils.isEmpty(pageVo.getPageId())) {
            return;
        }
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putString("HomePageData", data);
        editor.apply();
    }

    //将页面数据绑定到首页各个布局
    protected void bindPageData() {
        // Binds min(child count, record count) tiles: with 8 children and 5 records, tiles 0 to 4
        // get data and the rest are left as they were.
        if (pageResponse == null) {
            return;
        }
        PageVo pageVo = pageResponse.getPage();
        List<ElementVo> records = pageVo == null ? null : pageVo.getLayrecs();
        if (records == null || records.size() == 0) {
            return;
        }
        // elements is replaced only when the new records are non-empty, so an empty page keeps the
        // previous mapping for clicks.
        this.elements = records;
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (i >= records.size()) {
                break;
            }
            ElementVo vo = records.get(i);
            // The cast assumes every child of mainLayout is an ImageTextView.
            ImageTextView layout = (ImageTextView)mainLayout.getChildAt(i);
            if (layout == null) {
                continue;
            }
            // The image URL is Okhttps_host.Host_img concatenated with getImageVA. The caption is
            // set only once the image is ready, so a failed load leaves the old text.
            com.bumptech.glide.Glide.with(context).load(Okhttps_host.Host_img + vo.getImageVA())
                    .apply(ImageLoader.getRequestOptions(true)).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    layout.setText(vo.getImgDesA());
                    return false;
                }
                @Override
                public boolean onLoadFailed(@Nullable GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(layout.getImageView());
            // This runs right after the load is queued, not when it completes.
            layout.getImageView().setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * size is a dimension resource id, and the result is that dimension in pixels.
     */
    public float getDimensionSize(int size) {
        return this.getResources().getDimension(size);
    }

    /**
     * The shared listener goes on each direct child; clickListener also recognises clicks coming
     * from a child's gfl container.
     */
    public void bindClickListeners() {
        int childCount = mainLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mainLayout.getChildAt(i).setOnClickListener(clickListener);
        }
        memberButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the base class never sees it.
        if (showExitDialog(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean showExitDialog(int keyCode, KeyEvent event) {
        // Only the first event of a held Back key counts, because auto-repeats have repeat count
        // above zero. After showing the dialog it returns false, so the same event still goes on
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!canShowExit) {
                return true;
            }
            // A new dialog is built on each Back press. Confirming it finishes every activity in
            // ActivityStack as well as this one.
            exitDialog = new BaseDialog(context, new BaseDialog.OnClickListener() {
                @Override
                public void onOK() {
                    exitDialog.dismiss();
                    ActivityStack.getInstance().finishAllActivities();
                    HomeActivity_1.this.finish();
                }

                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }
            }, R.style.BaseDialog);
            exitDialog.setLeftButton(getResources().getString(R.string.confirm_exit));
            exitDialog.setRightButton(getResources().getString(R.string.continue_look));
            exitDialog.setTitleMsg(getResources().getString(R.string.home_exit_title,
                    getResources().getString(R.string.app_name)));
            // Resets canShowExit on any dismissal, whether from either button or otherwise.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    canShowExit = true;
                }
            });
            exitDialog.show();
            canShowExit = false;
        }
        return false;
    }

    /**
     * Pauses Glide requests unless isReleased reports true, clears Glide's memory and unregisters
     * the focus listener. It then finishes every stacked activity, so destroying the home screen
     * closes the others too.
     */
    @Override
    protected void onDestroy() {
        //第1步：清内存、反注册监听器
        if (!isReleased()) {
            com.bumptech.glide.Glide.with(this).pauseRequests();
        }
        com.bumptech.glide.Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        mainLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);

        //第2步：退出App
        ActivityStack.getInstance().finishAllActivities();
        //第3步：调用父类方法
        super.onDestroy();

    }

    private void findViews() {
        memberButton = (ImageView) findViewById(R.id.bt_member);
        searchButton = (ImageView) findViewById(R.id.bt_search);
        mainLayout = (RelativeLayout) findViewById(R.id.r_main_lay);
    }
    /**
     * Returns an empty string when nothing is stored.
     */
    public String getCachedPageJson() {
        return PreferenceUtil.getString(context, "HomePageData", "");
    } //读SharedPreference
}
