/*
 * Home screen of the singing section: four fixed buttons plus five content tiles filled from a
 * server page. initLogo looks up views, binds one shared click listener and two focus listeners,
 * then requests the page through PageProcess. A successful response is stored in pageResponse and
 * drawn by showPageData. Content tile i maps to layrecs entry i for both its image and its click
 * target, while pagerecs entries 0 to 2 give images for the three fixed tiles.
 */
package com.brivetor.ksong.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.GleamFrameLayout;
import com.brivetor.ksong.R;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

public class SingHomeActivity extends BaseActivity {


    /**
     * List order fixes the layrecs index of each tile: bottomTile 0, secondTile 1 up to fifthTile
     * 4.
     */
    List<GleamFrameLayout> tileList = new ArrayList<>();

    ImageView serviceButton;
    GleamFrameLayout chooseSongTile;
    GleamFrameLayout mySongListTile;
    GleamFrameLayout myCollectTile;

    GleamFrameLayout bottomTile,secondTile,thirdTile,fourthTile,fifthTile;

    View leftLayout,firstTile;


    ImageView topImage1,topImage5;

    PageResponse pageResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_home);

        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        initViews();
        bindClickListeners();
        bindFocusListeners();
        loadPage();
    }

    private void bindFocusListeners() {
        // These focus listeners scale neighbouring containers rather than the focused tile.
        bottomTile.setOnFocusChangeListener((v,b)->onBottomTileFocus(v,b));
        fifthTile.setOnFocusChangeListener((v,b)-> onFifthTileFocus(v,b));
    }

    private void onBottomTileFocus(android.view.View v, boolean b) {
        // Bringing the view to front on focus gain lets the 1.06 scale draw over its siblings; on
        // loss it only shrinks back.
        if (b) firstTile.bringToFront();
        firstTile.animate().scaleX(b ? 1.06f : 1.0f).scaleY(b ? 1.06f : 1.0f).setDuration(200).start();
    }

    private void onFifthTileFocus(android.view.View v, boolean b) {
        if (b) leftLayout.bringToFront();
        leftLayout.animate().scaleX(b ? 1.06f : 1.0f).scaleY(b ? 1.06f : 1.0f).setDuration(200).start();
    }

    public void initViews() {
        serviceButton = (ImageView) findViewById(R.id.iv_service);
        chooseSongTile = (GleamFrameLayout) findViewById(R.id.gfl_choose_song);
        mySongListTile = (GleamFrameLayout) findViewById(R.id.gfl_my_song_list);
        myCollectTile = (GleamFrameLayout) findViewById(R.id.gfl_my_collect);
        bottomTile = (GleamFrameLayout) findViewById(R.id.gfl_1_bottom);
        leftLayout = findViewById(R.id.ll_left);
        firstTile = findViewById(R.id.gfl_1);
        secondTile = (GleamFrameLayout)findViewById(R.id.gfl_2);
        thirdTile = (GleamFrameLayout) findViewById(R.id.gfl_3);
        fourthTile = (GleamFrameLayout) findViewById(R.id.gfl_4);
        fifthTile = (GleamFrameLayout) findViewById(R.id.gfl_5);

        topImage1 = (ImageView) findView(R.id.iv_1_top);
        topImage5 = (ImageView) findView(R.id.iv_5_top);

        tileList.add(bottomTile);
        tileList.add(secondTile);
        tileList.add(thirdTile);
        tileList.add(fourthTile);
        tileList.add(fifthTile);


        // Initial focus goes to the choose-song tile.
        FocusUtil.requestFocus(chooseSongTile);
    }

    /**
     * Fixed buttons are handled first; the collect check is a separate if. Any click then reaches
     * the layrecs loop, which matches only the five content tiles, and does nothing before a page
     * has loaded. For example fifthTile needs at least five layrecs entries.
     */
    View.OnClickListener tileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(android.view.View v) {
            if (v == serviceButton) {
                keyHandler.openFeedBack();
            }
            else if (v == chooseSongTile){
                keyHandler.openPointSearch(true, 1);
            }else if (v == mySongListTile){
                keyHandler.openChoosePointSong();
            }
            if (v == myCollectTile){
                keyHandler.openCollectOrPlaybill(true);
            }
            if (pageResponse == null || pageResponse.getPage() == null || pageResponse.getPage().getLayrecs() == null){
                return;
            }
            for (int i = 0; i < tileList.size(); i++) {
                if (v == tileList.get(i)){
                    if (pageResponse.getPage().getLayrecs().size() > i && pageResponse.getPage().getLayrecs().get(i) != null) {
                        ElementVo elementVo = pageResponse.getPage().getLayrecs().get(i);
                        // plist, art and res open their own screens. Any other element type is
                        // passed to skip with its value and resType.
                        if ("plist".equalsIgnoreCase(elementVo.getEleType())) {
                            keyHandler.openPlaybillWithTitle(elementVo.getEleValue(), elementVo.getImageVC(), elementVo.getImgDesA());
                        } else if ("art".equalsIgnoreCase(elementVo.getEleType())) {
                            keyHandler.openPlaybillCode(elementVo.getEleValue(), elementVo.getImageVC());
                        } else if ("res".equalsIgnoreCase(elementVo.getEleType())) {
                            keyHandler.openKtvPoint(elementVo.getEleValue());
                        }else {
                            keyHandler.skip(
                                    elementVo.getEleType(),
                                    elementVo.getEleValue(),
                                    elementVo.getResType(),
                                    0,true);
                        }
                    }
                    // Stops after the first matching tile, whether or not its entry existed.
                    break;
                }
            }
        }
    };
    /**
     * All nine clickable views share tileClickListener, which tells them apart by identity.
     */
    public void bindClickListeners() {
        for (int i = 0; i < tileList.size(); i++) {
            tileList.get(i).setOnClickListener(tileClickListener);
        }
        serviceButton.setOnClickListener(tileClickListener);
        chooseSongTile.setOnClickListener(tileClickListener);
        mySongListTile.setOnClickListener(tileClickListener);
        myCollectTile.setOnClickListener(tileClickListener);
    }

    /**
     * Each tile's first child must be an ImageView. The loop returns as soon as layrecs runs out,
     * e.g. three entries fill tiles 0 to 2 and skip everything below, so the get(4) further down
     * only runs with five or more entries.
     */
    public void showPageData(PageResponse response) {
        if (response == null || response.getPage() == null) {
            return;
        }
        List<com.dr.iptv.msg.vo.ElementVo> layrecs =
                response.getPage().getLayrecs();
        if (layrecs == null || layrecs.size() == 0) {
            return;
        }
        for (int i = 0; i < tileList.size(); i++) {
            if (i >= layrecs.size()) {
                return;
            }
            com.dr.iptv.msg.vo.ElementVo vo = layrecs.get(i);
            // Entries without an imageVA keep whatever image the tile already shows.
            if (vo == null || TextUtils.isEmpty(vo.getImageVA())) {
                continue;
            }
            android.widget.ImageView imageView =  (android.widget.ImageView)tileList.get(i).getChildAt(0);
            ImageLoader.loadImage(vo.getImageVA(),
                    imageView, R.mipmap.img_default,
                    true);
        }
        if (layrecs.get(0) != null && !TextUtils.isEmpty(layrecs.get(0).getImageVB())) {
            ImageLoader.loadImageWithoutPlaceholder(layrecs.get(0).getImageVB(), topImage1, true);
        }

        if (layrecs.get(4) != null && !TextUtils.isEmpty(layrecs.get(4).getImageVB())) {
            ImageLoader.loadImageWithoutPlaceholder(layrecs.get(4).getImageVB(), topImage5, true);
        }

        // Fixed-tile images need at least three pagerecs entries, mapped to choose song, song list
        // and collect.
        List<ElementVo> page = response.getPage().getPagerecs();
        if (page == null || page.size() < 3) return;
        if (page.get(0) != null && !TextUtils.isEmpty(page.get(0).getImageVA())) {
            ImageView imageView = (ImageView) chooseSongTile.getChildAt(0);
            ImageLoader.loadImage(page.get(0).getImageVA(), imageView, R.mipmap.img_default, true);
        }

        if (page.get(1) != null && !TextUtils.isEmpty(page.get(1).getImageVA())) {
            ImageView imageView = (ImageView) mySongListTile.getChildAt(0);
            ImageLoader.loadImage(page.get(1).getImageVA(), imageView, R.mipmap.img_default, true);
        }

        if (page.get(2) != null && !TextUtils.isEmpty(page.get(2).getImageVA())) {
            ImageView imageView = (ImageView) myCollectTile.getChildAt(0);
            ImageLoader.loadImage(page.get(2).getImageVA(), imageView, R.mipmap.img_default, true);
        }
    }

    public void loadPage() {
        String JSON_BODY = "";
        Log.i(tag, "getData: " + ConstantArg.getInstant().page_get(JSON_BODY));

        // Requests the page with this page code; the result arrives in the callback below.
        new PageProcess(this).get("ad_xsyy_home_lck", new BeanResponseCallback(PageResponse.class) {

            @Override
            public void onSuccess(Object resp) {
                handleResponse((PageResponse) resp);
            }

            public void handleResponse(PageResponse response) {
                // A failure code, missing page or missing page id is logged and dropped.
                if (response.getCode() != ConstantCode.code_success
                        || response.getPage() == null
                        || response.getPage().getPageId() == null) {

                    Log.i(SingHomeActivity.this.tag, "onSuccess: 点歌首页数据请求失败");
                    return;
                }
                // The response is stored before the finishing check, so it is kept even when
                // drawing is skipped.
                pageResponse = response;
                if (isFinishing()) {
                    return;
                }
                showPageData(response);
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged; tiles keep their default images and pageResponse stays
                // null, so content tile clicks do nothing.
                super.onError(e);
                Log.i(SingHomeActivity.this.tag, "onSuccess: 点歌首页数据请求失败");
            }
        }, false);

    }

}
