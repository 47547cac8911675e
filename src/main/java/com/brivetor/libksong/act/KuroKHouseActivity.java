/*
 * Renders a nine-tile entry page. Two tiles have fixed destinations, two image tiles are filled
 * from the page's page records and five text tiles are filled from its layer records. The page key
 * comes from the intent; PageProcess fetches it, and the response is stored and drawn by
 * renderPageData. Every click is first reported through reportHelper with names taken from
 * ReportConfig, then opened through pageJumper. The element used for a tile is the one at that
 * tile's index in its list, so the order in which collectItemViews adds views fixes the mapping.
 */
package com.brivetor.libksong.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ReportConfig;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.BorderImageView;
import com.brivetor.common.view.ImageTextView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.libksong.R;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class KuroKHouseActivity extends BaseActivity {


    private String logTag = getClass().getSimpleName();

    private List<ElementVo> pageElements, layerElements;//图片


    RelativeLayout rootLayout;

    BorderImageView imageItem1, imageItem2, imageItem3, imageItem4;
    ImageTextView textItem5, textItem6, textItem7, textItem8, textItem9;

    private ArrayList<View> textItemViews = new ArrayList<>();
    private ArrayList<View> imageItemViews = new ArrayList<>();

    private PageResponse pageResponse;

    String pageValue;//由跳转传来，进入该界面指定的页面

    private ReportConfig configHelper;
    private String reportCategory;//来自配置类

    private String reportSource;//来自配置类
    private String reportRoute;//来自配置类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klk_house);
        initAll();

        // Registered after initAll, when rootLayout has been bound; the activity itself is the
        // focus-change listener.
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);//设置listener,监听焦点变化
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);//子控件优先获焦，子控件都不获焦时才由该viewgroup获焦
    }


    @Override
    protected void initAll() {
        super.initAll();
        initConfig();
        bindViews();
        collectItemViews();
        readIntentValue();
        bindClickListeners();
        requestPageData(pageValue);
    }


    private void initConfig() {
        configHelper = ReportConfig.getInstance();
        // These report names are read once here and reused by every click report.
        reportCategory = configHelper.getName(ReportConfig.KEY_PAGE);
        reportSource = configHelper.getPageName(Integer.valueOf(0));
        reportRoute = configHelper.getName(1);
    }


    private void bindViews() {
        rootLayout = (RelativeLayout) this.findViewById(R.id.rl_activity_klkf);

        imageItem1 = (BorderImageView) findViewById(R.id.item_1);
        imageItem2 = (BorderImageView) findViewById(R.id.item_2);
        imageItem3 = (BorderImageView) findViewById(R.id.item_3);
        imageItem4 = (BorderImageView) findViewById(R.id.item_4);
        textItem5 = (ImageTextView) findViewById(R.id.item_5);
        textItem6 = (ImageTextView) findViewById(R.id.item_6);
        textItem7 = (ImageTextView) findViewById(R.id.item_7);
        textItem8 = (ImageTextView) findViewById(R.id.item_8);
        textItem9 = (ImageTextView) findViewById(R.id.item_9);

        // Gives the first fixed tile the initial focus and records it in the base class's
        // focusView.
        imageItem1.requestFocus();
        focusView = imageItem1;


    }

    private void collectItemViews() {
        // Only tiles 3 and 4 are filled from page data; tiles 1 and 2 keep fixed destinations and
        // are never listed here.
        imageItemViews.add(imageItem3);
        imageItemViews.add(imageItem4);

        textItemViews.add(textItem5);
        textItemViews.add(textItem6);
        textItemViews.add(textItem7);
        textItemViews.add(textItem8);
        textItemViews.add(textItem9);
    }


    protected void readIntentValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // With no extras, pageValue stays null, and requestPageData then returns without making a
        // request; when extras exist but lack the key, the home page is used.
        pageValue = bundle.getString("value", ConstantCommon.pageHome);
    }


    protected void requestPageData(String value) {
        Logger.log(logTag, "reqPageData: value = " + value);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PageProcess process = new PageProcess(context);
        process.get(value, new ResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object object) {
                /**
                 * 网络响应回调写在这
                 */
                PageResponse response = (PageResponse) object;
                handlePageResponse(response);
            }

            public void handlePageResponse(PageResponse pageResponse) {
                KuroKHouseActivity.this.pageResponse = pageResponse;
                renderPageData();
            }
        }, false);

    }


    public void renderPageData() {

        // With no stored response, the element lists from the previous render are drawn again.
        if (pageResponse != null) {

            PageVo pageVo = pageResponse.getPage();

            if (pageVo == null) {
                return;
            }
            layerElements = pageVo.getLayrecs();
            pageElements = pageVo.getPagerecs();
        }

        if (pageElements != null && pageElements.size() > 0) {
            for (int i = 0; i < imageItemViews.size(); i++) {

                // Stops at the shorter of the view list and the element list; for example, one
                // page record fills only tile 3 and leaves tile 4 untouched.
                if (i == pageElements.size()) break;

                View v = imageItemViews.get(i);
                int defaultResId = R.mipmap.dbph_gao_hx67;
                // The second image tile (tile 4) gets a different placeholder image from the
                // first.
                if (i == 1){
                    defaultResId = R.mipmap.zxsx_gao_rp3c;
                }
                ImageLoader.loadWithDefault(context, Okhttps_host.Host_img + pageElements.get(i).getImageVA(), (ImageView) v,defaultResId, true);
            }
        }
        if (layerElements != null && layerElements.size() > 0) {
            for (int i = 0; i < textItemViews.size(); i++) {

                if (i == layerElements.size()) break;

                View v = textItemViews.get(i);
                if (v instanceof ImageTextView) {

                    final ImageTextView textItem = ((ImageTextView) v);

                    // Elements without a description get only their image; those with one are
                    // loaded through Glide directly, so the text can be set from the load
                    // listener.
                    if (TextUtils.isEmpty(layerElements.get(i).getImgDesA())) {
                        ImageLoader.load(context, Okhttps_host.Host_img + layerElements.get(i).getImageVA(), textItem.getImageView(), true);

                    } else {

                        final ElementVo elementVo = layerElements.get(i);

                        Glide.with(context).load(Okhttps_host.Host_img + elementVo.getImageVA()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                // The caption is set only once the image has loaded, so the text
                                // appears together with the picture; returning false lets Glide
                                // still put the image into the view.
                                textItem.setText(elementVo.getImgDesA());
                                return false;
                            }
                        }).skipMemoryCache(true).into(textItem.getImageView());

                    }
                } else if (v instanceof BorderImageView) {
                    ImageLoader.load(context, Okhttps_host.Host_img + layerElements.get(i).getImageVA(), ((ImageView) v), true);
                }
            }
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The two fixed tiles are reported and opened without using page data, and the handler
            // returns before the element loops run.
            if (v == imageItem1) {
                reportHelper.report(reportCategory, reportSource, configHelper.getName(0), "page", ReportConfig.VALUE_MAIN_ENTRY, -1);
                pageJumper.openDefault(true, 1);
                return;
            } else if (v == imageItem2) {
                reportHelper.report(reportCategory, reportSource, configHelper.getName(0), "page", ReportConfig.VALUE_APSA_PAGE, -1);
                pageJumper.openElement("page", "_APSA", 1, 0, true);
                return;
            }

            for (int i = 0; i < textItemViews.size(); i++) {
                View item = textItemViews.get(i);
                // A text tile matches either on the tile itself or on its container view, so a
                // click delivered by either opens the same element.
                if (v == item || (item instanceof ImageTextView && v == ((ImageTextView) item).getGflContainer())) {
                    // If the layer data has not loaded or is too short for this tile, the click
                    // does nothing.
                    if (layerElements == null || layerElements.size() <= i) {
                        break;
                    }
                    ElementVo elementVo = layerElements.get(i);

                    // Reported with the route name from key 1 and the tile index as position;
                    // image tiles below use key 3.
                    reportHelper.report(reportCategory, reportSource, configHelper.getName(1), elementVo.getEleType(), elementVo.getEleValue(), i);

                    pageJumper.openElement(elementVo.getEleType(), elementVo.getEleValue(), 1, 0, true);
                    break;
                }
            }

            for (int i = 0; i < imageItemViews.size(); i++) {
                if (v == imageItemViews.get(i)) {
                    // Clicks on image tiles before page data arrives are ignored in the same way.
                    if (pageElements == null || pageElements.size() <= i) {
                        break;
                    }
                    ElementVo elementVo = pageElements.get(i);

                    reportHelper.report(reportCategory, reportSource, configHelper.getName(3), elementVo.getEleType(), elementVo.getEleValue(), i);

                    pageJumper.openElement(elementVo.getEleType(), elementVo.getEleValue(), 1, 0, true);
                    break;
                }
            }
        }
    };


    private void bindClickListeners() {
        // The fixed tiles are bound separately because they are not in either view list.
        imageItem1.setOnClickListener(clickListener);
        imageItem2.setOnClickListener(clickListener);

        for (int i = 0; i < textItemViews.size(); i++) {
            textItemViews.get(i).setOnClickListener(clickListener);
        }
        for (int i = 0; i < imageItemViews.size(); i++) {
            imageItemViews.get(i).setOnClickListener(clickListener);
        }
    }
}
