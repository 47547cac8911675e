/*
 * Screen with two fixed action tiles and two rows of server-driven tiles, filled from one page
 * request. init() looks up the views, groups them into a rec list of two and a lay list of five,
 * reads the page value from the intent extras, binds one shared click listener and requests the
 * page. The response's pagerecs feed the rec tiles and its layrecs feed the lay tiles, index for
 * index. A click on a row tile logs it and opens element i of the matching list, while the two
 * fixed tiles open point search or the already-point page.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.view.BorderImageView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class KuroKHouseActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klk_house);
        // Everything, including the page request, is driven from init() once per creation; there
        // is no refresh on resume.
        init();
    }
    private String tag=getClass().getSimpleName();
    private PageResponse pageResponse;
    private List<ElementVo> layElements;
    private List<ElementVo> recElements;
    /**
     * Stays null when the intent has no extras, and requestPage then returns without a request.
     */
    String pageValue;
    private ClickLogUtil clickLogUtil;
    private String firstParam;
    private String secondParam;
    private String thirdParam;
    private ArrayList<BorderImageView> layViews
            =new ArrayList<BorderImageView>();
    private ArrayList<BorderImageView> recViews
            =new ArrayList<BorderImageView>();
    BorderImageView pointSearchView;
    BorderImageView alreadyPointView;
    BorderImageView recView1;
    BorderImageView recView2;
    BorderImageView layView1;
    BorderImageView layView2;
    BorderImageView layView3;
    BorderImageView layView4;
    BorderImageView layView5;
    RelativeLayout rootLayout;

    /**
     * Order matters: views must exist before they are grouped into lists, and the lists must be
     * filled before listeners are bound over them.
     */
    protected void init() {
        initLogParams();
        initViews();
        initViewLists();
        readPageValue();
        bindClickListeners();
        requestPage(pageValue);
    }
    View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Views are matched by identity, so each view must be the same instance that
                // initViews looked up.
                if(v == pointSearchView ){
                    Bundle bundle=new Bundle();
                    bundle.putInt("resType", 1);
                    bundle.putBoolean("typeIsPoint",true);
                    appData.record(firstParam, secondParam, clickLogUtil.getThree(0), "page", ClickLogUtil.PointSearchActivity_point, -1);
                    keyHandler.open(PointSearchActivity.class,bundle);
                    return;
                }
                if(v == alreadyPointView){
                    appData.record(firstParam, secondParam, clickLogUtil.getThree(0), "page", ClickLogUtil.AlreadyPointSongActivity, -1);
                    // The already-point tile opens the page value "_APSA" through the same skip
                    // call that the row tiles use.
                    keyHandler.skip("page", "_APSA", 1, 0, true);
                    return;
                }

            for (int i = 0; i < layViews.size(); i++) {
                if(v == layViews.get(i)){
                    // A tile whose index is beyond the loaded list, or any tile before the
                    // response arrives, is ignored.
                    if( layElements == null || layElements.size() <= i ) return;
                    ElementVo vo=layElements.get(i);
                    appData.record(firstParam, secondParam, clickLogUtil.getThree(1),vo.getEleType(),vo.getEleValue(),i);
                    keyHandler.skip(vo.getEleType(),vo.getEleValue(), 1, 0, true);
                    return;
                }
            }

            for (int i = 0; i < recViews.size(); i++) {
                if(v == recViews.get(i)){
                    if( recElements == null || recElements.size() <= i ) return;
                    ElementVo vo=recElements.get(i);
                    // Rec clicks log third-level index 3 and lay clicks log index 1; the element
                    // position i goes in the last argument.
                    appData.record(firstParam, secondParam, clickLogUtil.getThree(3),vo.getEleType(),vo.getEleValue(),i);
                    keyHandler.skip(vo.getEleType(),vo.getEleValue(), 1, 0, true);
                    return;
                }
            }

        }
    };

    private void initLogParams() {
        clickLogUtil=ClickLogUtil.getInstan();
        firstParam=clickLogUtil.getOne(ClickLogUtil.KydtActivity);
        secondParam=clickLogUtil.getTwo(0);
        thirdParam=clickLogUtil.getThree(1);
    }


    private void initViews() {
        rootLayout= (RelativeLayout) findViewById(R.id.rl_activity_klkf);
        pointSearchView= (BorderImageView) findViewById(R.id.item_1);
        alreadyPointView= (BorderImageView) findViewById(R.id.item_2);

        recView1 = (BorderImageView) findViewById(R.id.item_3);
        recView2 = (BorderImageView) findViewById(R.id.item_4);
        layView1 = (BorderImageView) findViewById(R.id.item_5);
        layView2 = (BorderImageView) findViewById(R.id.item_6);
        layView3 = (BorderImageView) findViewById(R.id.item_7);
        layView4 = (BorderImageView) findViewById(R.id.item_8);
        layView5 = (BorderImageView) findViewById(R.id.item_9);

        // The point search tile takes the initial focus.
        pointSearchView.requestFocus();
    }

    private void initViewLists() {
        // List order sets which element each tile shows: recView1 gets pagerecs[0], and layView1
        // through layView5 get layrecs[0] through layrecs[4].
        recViews.add(recView1);
        recViews.add(recView2);
        layViews.add(layView1);
        layViews.add(layView2);
        layViews.add(layView3);
        layViews.add(layView4);
        layViews.add(layView5);
    }
    protected void readPageValue(){
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            // If extras exist but carry no "value", the home page value is requested.
            pageValue = bundle.getString("value", ConstantCommon.pageHome);
        }
    }
    protected void requestPage(String value){
        Logger.log(tag, "reqPageData: value = " + value);
        if( TextUtils.isEmpty(value) ) return;
        PageProcess pageProcess = new PageProcess(context);
        ResponseCallback responseCallback= new ResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse pageResponse) {
                updatePage(pageResponse);
            }
            public void updatePage(PageResponse pageResponse) {
                KuroKHouseActivity.this.pageResponse=pageResponse;
                // Renders whatever arrived, with no check of the response code.
                renderPage();
            }
        };
        pageProcess.get( value,responseCallback,false);
    }

    public void renderPage() {
        // A null response skips the list update but still loads the two fixed images, and the
        // element lists keep their previous values.
        if( pageResponse != null ){
            PageVo page = pageResponse.getPage();
            if( page == null ) return;
            layElements = page.getLayrecs();
            recElements = page.getPagerecs();
        }

        Glide.with(context).load(R.mipmap.klk_house_point).into(pointSearchView);
        Glide.with(context).load(R.mipmap.klk_house_point_2).into(alreadyPointView);

        if(recElements!=null &&recElements.size() >0){
            for (int i = 0; i < recViews.size(); i++) {
                // Stops at the shorter of the two lists. With one pagerecs entry, only recView1 is
                // loaded and recView2 keeps its image.
                if( i == recElements.size() )break;
                BorderImageView borderImageView = recViews.get(i);
                GlideUtils.simpleLoadPicture(context,Okhttps_host.Host_img+recElements.get(i).getImageVA(),borderImageView,true);
            }
        }

        if(layElements!=null && layElements.size() > 0){
            for(int i=0;i<layViews.size();i++){
                // Extra layrecs beyond five are neither shown nor clickable, because clicks only
                // look at the five lay views.
                if( i == layElements.size() ) break;
                BorderImageView borderImageView = layViews.get(i);
                GlideUtils.simpleLoadPicture(context,Okhttps_host.Host_img+layElements.get(i).getImageVA(),borderImageView,true);
            }
        }

    }

    private void bindClickListeners() {
        pointSearchView.setOnClickListener(clickListener);
        alreadyPointView.setOnClickListener(clickListener);

        for (int c = 0; c < layViews.size(); c++) {
            layViews.get(c).setOnClickListener(clickListener);
        }

        for (int c = 0; c < recViews.size(); c++) {
            recViews.get(c).setOnClickListener(clickListener);
        }
    }


}
