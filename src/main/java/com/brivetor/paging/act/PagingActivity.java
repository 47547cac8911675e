/*
 * Shows a page's elements as a cover-flow carousel and turns clicks into logged navigation. After
 * the view is bound, initLogo loads click-log keys, configures the carousel, registers a global
 * focus listener, reads the page path from the intent and requests that page. When the page
 * arrives, its dynamic recommendations replace elements, their film infos are appended to the
 * adapter's list, and the carousel is re-centred. On focus changes, the focused item gets a
 * selection background and a wrapper item that loses focus becomes transparent.
 */
package com.brivetor.paging.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.paging.R;
import com.brivetor.paging.adapter.FilmCoverAdapter;
import com.brivetor.paging.bean.FilmInfo;
import com.brivetor.paging.bean.FilmInfoTest;
import com.brivetor.paging.view.FancyCoverFlow;
import com.brivetor.paging.view.FancyCoverFlowItemWrapper;
import com.brivetor.process.PageProcess;
import com.brivetor.process.utils.OnClickLog;
import com.brivetor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PagingActivity extends BaseActivity {
    private static final String TAG = "PagingActivity";

    private ClickLogUtil settings;

    private FancyCoverFlow coverFlow;
    private FilmCoverAdapter adapter;
    /**
     * Backing list shared with the adapter. This class only appends to it, so each refresh adds to
     * the entries already there.
     */
    private List<FilmInfo> filmInfos = new ArrayList<>();
    private String recordPageKey;
    private String recordZoneKey;
    private String recordColumnKey;
    /**
     * Stays null when the intent has no extras, and loadPageData then returns without a request.
     */
    String pageValue;

    /**
     * Replaced wholesale on each successful load rather than appended to; click handling reads
     * from it by index.
     */
    public List<ElementVo> elements = new ArrayList<>();

    public OnClickLog.OneEnum oneLevelLog = OnClickLog.OneEnum.record_page_PA;
    public OnClickLog.TwoEnum twoLevelLog = OnClickLog.TwoEnum.record_column_0;
    public OnClickLog.ThreeEnum threeLevelLog = OnClickLog.ThreeEnum.record_zone_dayrecs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pading);
        // Must run before initLogo, because setupCoverFlow uses the coverFlow assigned here.
        initViews();
        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();

        // The order matters: the log keys must exist before any click, and setupCoverFlow must
        // create the adapter before loadPageData's callback calls refreshCoverFlow.
        initConfigKeys();
        setupCoverFlow();
        registerFocusListener();

        readPageValueFromIntent();
        loadPageData(pageValue);
    }

    private void initConfigKeys() {
        settings = ClickLogUtil.getInstan();
        // The page key is looked up by this activity's constant, the column key by 0 and the zone
        // key by 1.
        recordPageKey = settings.getOne(ClickLogUtil.PagingActivity);
        recordColumnKey = settings.getTwo(0);
        recordZoneKey = settings.getThree(1);
    }

    protected void readPageValueFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // A bundle without "value" falls back to ConstantCommon.pageHome, while no bundle at all
        // leaves pageValue null.
        pageValue = bundle.getString("value", ConstantCommon.pageHome);
    }

    protected void loadPageData(String pagePath) {
        Logger.log(TAG, "reqPageData: value = " + pagePath);
        if(TextUtils.isEmpty(pagePath)) {
            return;
        }

        PageProcess process = new PageProcess(null);
        process.get(pagePath, new ResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response) {
                elements = response.getPage().getDynrecs();
                refreshCoverFlow();
            }
        }, false);
    }

    public void setupCoverFlow() {
        // Called from initLogo before any page data has arrived, so elements is still the initial
        // empty list here.
        filmInfos.addAll(FilmInfoTest.getfilmInfo(elements));
        adapter = new FilmCoverAdapter(this, filmInfos);
        // A click needs filmInfos to be non-empty, because the position is taken modulo its size.
        // For example, 4 films and position 9 give index 1, which is then read from elements.
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置对列表长度取余，得到实际下标
                int index = position % filmInfos.size();
                ElementVo elementVo = elements.get(index);
                appData.logClick(recordPageKey, recordColumnKey, recordZoneKey,
                        elementVo.getEleType(), elementVo.getEleValue(),index);
                keyHandler.skip(elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType());
            }
        });
        coverFlow.setReflectionEnabled(false);

        int minuend = (int) context.getResources().getDimension(R.dimen.px185);
        // Negative spacing makes neighbouring covers overlap by the px185 dimension.
        coverFlow.setSpacing(-minuend);

        coverFlow.setReflectionRatio(0.1f);
        coverFlow.setAdapter(adapter);
        // Selects the middle position; for example, 7 items select position 3.
        coverFlow.setSelection(coverFlow.getCount() / 2);
    }

    public void refreshCoverFlow() {
        Logger.log(TAG, "refreshFancyCoverFlow: ");

        filmInfos.addAll(FilmInfoTest.getfilmInfo(elements));
        adapter.notifyDataSetChanged();
        // Re-centres after each refresh, using the updated count.
        coverFlow.setSelection(coverFlow.getCount() / 2);
    }

    public void registerFocusListener() {
        // The activity itself is the listener, and onDestroy removes it from the same observer.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        super.onGlobalFocusChanged(oldFocus, newFocus);

        if(newFocus == null) {
            return;
        }

        Logger.log(TAG, "onGlobalFocusChanged: oldFocus = " + oldFocus);
        Logger.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus);

        // Both wrapper items and the flow view itself get the highlight, but only wrappers are
        // reset when they lose focus, so a FancyCoverFlow that loses focus keeps the highlight.
        if (newFocus instanceof FancyCoverFlowItemWrapper || newFocus instanceof FancyCoverFlow) {
            newFocus.setBackgroundResource(R.drawable.pading_bg_select);
        }

        if (oldFocus == null) {
            return;
        }

        if (oldFocus instanceof FancyCoverFlowItemWrapper) {
            oldFocus.setBackgroundResource(R.drawable.transparency);
        }
    }




    private void initViews() {
        coverFlow = (FancyCoverFlow) findViewById(R.id.fancy_cover_flow);
    }



    @Override
    protected void onDestroy() {
        // The listener is removed before the view is released. coverFlow and adapter are nulled
        // afterwards, so nothing may use them once the activity is destroyed.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        coverFlow.onDestroy();
        coverFlow = null;
        adapter = null;
        super.onDestroy();
    }

}
