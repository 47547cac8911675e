/*
 * Shows a TV page of nine focusable tiles and fills them from a page response. Two top tiles open
 * fixed page elements, two tiles take records from the page's pagerecs list and five take records
 * from its layrecs list. When the base class delivers a PageResponse it is stored and a handler
 * message runs loadImages, which reads both lists and loads one image into each matching tile.
 * Clicks are mapped by a tile's position in its list to the record at the same index. A global
 * focus listener moves the MainUpView frame and enlarges the focused tile.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.common.R;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.process.constant.Okhttps_host;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the activity with the router under this name so it can be opened by route.
 */
@Router("KuroKHouseActivity_2")
public class KuroKHouseActivity_2 extends BaseActivity {
    private String tag = KuroKHouseActivity_2.class.getSimpleName();

    RelativeLayout mainLayout;
    MainUpView mainUpView;

    ReflectItemView item1, item2, item3, item4, item5, item6, item7, item8, item9;


    public static final int MSG_REFRESH = 100;
    /**
     * Created with the no-argument constructor while the activity is built, so this handler runs
     * onPageLoaded on that thread's looper, whichever thread sends MSG_REFRESH.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    onPageLoaded();
                    break;
            }
        }
    };

    private ArrayList<ReflectItemView> layItems = new ArrayList<>();        //自定义栏目
    private ArrayList<ReflectItemView> pageItems = new ArrayList<>();       //首页机位
    private ArrayList<ReflectItemView> topItems = new ArrayList<>();        //置顶按钮   2个

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The layout must be set before initViews, or every findViewById below returns null.
        setContentView(R.layout.activity_klk_house_2);
        initViews();
        initBase();
        init();
    }

    private void initViews() {
        mainLayout = findViewById(R.id.mainLayout);
        mainUpView = findViewById(R.id.kh_MainUpView);
        ImageView ivBg = findViewById(R.id.iv_bg);
        // The background view may be absent from the layout, so it is only set when found.
        if (ivBg != null) {
            ivBg.setImageResource(R.mipmap.bg_23_3);
        }
        item1 = findViewById(R.id.item_1);
        item2 = findViewById(R.id.item_2);
        item3 = findViewById(R.id.item_3);//机位1
        item4 = findViewById(R.id.item_4);//机位2
        item5 = findViewById(R.id.item_5);//栏目
        item6 = findViewById(R.id.item_6);
        item7 = findViewById(R.id.item_7);
        item8 = findViewById(R.id.item_8);
        item9 = findViewById(R.id.item_9);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void init() {
        // initItemLists must run before initListeners, because listeners are attached by walking
        // those lists; empty lists would leave every tile without a click handler.
        initFocusListener();
        initEffectBridge();
        initItemLists();
        initListeners();
    }

    /**
     * 初始化关联item的集合
     */
    private void initItemLists() {
        // List order is meaningful: a tile's index in pageItems or layItems is the index of the
        // record it shows and opens.
        topItems.add(item1);
        topItems.add(item2);

        //首页机位
        pageItems.add(item3);
        pageItems.add(item4);

        //访问内容
        layItems.add(item5);
        layItems.add(item6);
        layItems.add(item7);
        layItems.add(item8);
        layItems.add(item9);
    }

    /**
     * 各个元素的点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The top tiles are in neither loop's list, so after opening their element the loops
            // below find no match.
            if (v == item1) {
                baseCommon.openElement("page", "_POINTA", 1, 0, 2);
            }
            if (v == item2) {
                baseCommon.openElement("page", "_APSA", 1, 0, 2);
            }

            // 分发点击事件
            for (int i = 0; i < layItems.size(); i++) {
                if (v == layItems.get(i)) {
                    if (layRecs != null && layRecs.size() > i) {
                        ElementVo elementVo = layRecs.get(i);
                        baseCommon.openElement(elementVo.getEleType(), elementVo.getEleValue(), 1, 0, 2);
                    }
                    return;
                }
            }
            // 首页机位
            for (int i = 0; i < pageItems.size(); i++) {
                if (v == pageItems.get(i)) {
                    if (pageRecs != null && pageRecs.size() > i) {
                        ElementVo elementVo = pageRecs.get(i);
                        baseCommon.openElement(elementVo.getEleType(), elementVo.getEleValue(), 1, 0, 2);
                        return;
                    }
                    return;
                }
            }
        }
    };

    private void initListeners() {
        for (int i = 0; i < topItems.size(); i++) {
            topItems.get(i).setOnClickListener(clickListener);
        }
        // 绑定监听
        setClickListeners(topItems);
        setClickListeners(layItems);
        setClickListeners(pageItems);
    }

    private void setClickListeners(ArrayList<ReflectItemView> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOnClickListener(clickListener);
        }
    }

    private PageResponse pageResponse;

    @Override
    protected void resultPageResponse(PageResponse pageResponse) {
        // A null response is ignored, so the last stored response stays in use.
        if (pageResponse != null) {
            this.pageResponse = pageResponse;
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * 设置完数据后加载页面
     */
    private void onPageLoaded() {
        loadImages();//加载图片
    }

    private List<ElementVo> layRecs;      //自定义栏目
    private List<ElementVo> pageRecs;     //首页机位

    /**
     * 加载图片
     * 加载首页机位和自编栏目的图片
     */
    public void loadImages() {
        // With no stored response the lists keep their earlier values; a response without a page
        // stops here and no image is loaded.
        if (pageResponse != null) {
            PageVo page = pageResponse.getPage();
            if (page == null) {
                return;
            }
            setIVBG(page);
            layRecs = page.getLayrecs();
            pageRecs = page.getPagerecs();
        }

        //加载元素图片
        if (pageRecs != null && pageRecs.size() > 0) {
            // Loading stops at the shorter of tiles and records: two records fill item3 and item4,
            // one record fills only item3.
            for (int a = 0; a < pageItems.size(); a++) {
                if (a == pageRecs.size()) {
                    break;
                }
                // Expects each tile's first child to be an ImageView; any other child makes this
                // cast throw.
                ImageView imageView = (ImageView) pageItems.get(a).getChildAt(0);
                // The image URL is the image host prefix followed by the record's image path.
                ImageLoader.loadImage(context,
                        Okhttps_host.Host_img + pageRecs.get(a).getImageVA(), imageView);
            }
        }

        if (layRecs != null && layRecs.size() > 0) {
            // Example: three layrecs fill item5 to item7, while item8 and item9 keep whatever they
            // showed before.
            for (int a = 0; a < layItems.size(); a++) {
                if (a == layRecs.size()) {
                    break;
                }
                ImageView imageView = (ImageView) layItems.get(a).getChildAt(0);
                ImageLoader.loadImage(context,
                        Okhttps_host.Host_img + layRecs.get(a).getImageVA(), imageView);
            }
        }
    }


    private void initEffectBridge() {
        OpenEffectBridge bridge = new OpenEffectBridge();
        // The focus frame takes 200 ms to move between tiles.
        bridge.setTranDurAnimTime(200); //持续200ms
        mainUpView.setEffectBridge(bridge);

        // Sets the drawables used for the focus frame and its shadow.
        mainUpView.setUpRectResource(R.drawable.focus_1);
        mainUpView.setShadowResource(R.drawable.focus_shadow);
    }

    //==============焦点移动相关====================

    /**
     * 焦点根据item改变
     */
    private void initFocusListener() {

        mainLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Raising the new focus view lets the enlarged tile draw over its neighbours;
                // newFocus can be null when focus leaves the window.
                if (newFocus != null) {
                    newFocus.bringToFront();
                }
                // Moves the frame from oldFocus to newFocus and scales the new view by 1.1.
                mainUpView.setFocusView(newFocus, oldFocus, 1.1f);//放大1.1倍

            }
        });

    }
}
