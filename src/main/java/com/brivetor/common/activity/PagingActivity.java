/*
 * Shows a page's dynrecs as films in a FancyCoverFlow and opens the element the user clicks.
 * onCreate finds the views first, then sets up click logging, the cover flow, the focus listener
 * and the intent value, and then requests the page. The page response replaces elements, appends
 * the converted films to the adapter's list, and re-selects position 1002. Clicked positions are
 * folded into the element list with a modulo, and focus moves swap a highlight background between
 * cover-flow items.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.FilmAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.FilmInfo;
import com.brivetor.common.bean.FilmInfoTest;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.common.view.fancy.FancyCoverFlow;
import com.brivetor.common.view.fancy.FancyCoverFlowItemWrapper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.utils.OnClickLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页显示电影列表的类
 *
 */
public class PagingActivity extends BaseActivity {
    private static final String TAG = "PagingActivity";
    /**点击日志**/
    private ClickLogUtil clickLogUtil;
    private String clickLogOne;
    private String clickLogTwo;
    private String clickLogThree;
    String pageValue;
    private FancyCoverFlow coverFlow;
    private RelativeLayout rootLayout;
    private List<FilmInfo> films = new ArrayList<FilmInfo>();
    public List<ElementVo> elements =  new ArrayList<ElementVo>();
    private FilmAdapter pagingAdapter;
    /**
     * Position selected after setup and after each refresh. Clicks reduce any position with a
     * modulo, so it need not be below the item count.
     */
    private int selectedPosition = 1002; //初始选中位置
    public OnClickLog.OneEnum oneEnum = OnClickLog.OneEnum.record_page_PA;
    public OnClickLog.TwoEnum twoEnum = OnClickLog.TwoEnum.record_column_0;
    public OnClickLog.ThreeEnum threeEnum = OnClickLog.ThreeEnum.record_zone_dayrecs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pading);
        // Must come first, because initCoverFlow and setFocusListener use coverFlow and
        // rootLayout.
        initViews();
        initMediaComponents();
    }

    @Override
    protected void initMediaComponents() {
        super.initMediaComponents();
        initClickLog();
        initCoverFlow();
        setFocusListener();
        initIntentData();
        loadPageData(pageValue);
    }

    private void initClickLog() {
        clickLogUtil = ClickLogUtil.getInstan();
        clickLogOne = clickLogUtil.getOne(ClickLogUtil.VideoMenuActivity);
        clickLogTwo = clickLogUtil.getTwo(0);
        clickLogThree = clickLogUtil.getThree(1);
    }

    protected void initIntentData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // The default also applies when extras exist but lack the "value" key, and the else
            // branch covers missing extras, so pageValue is never null here.
            pageValue = data.getString("value", ConstantCommon.pageHome);
        } else {
            pageValue = ConstantCommon.pageHome;
        }
    }

    protected void loadPageData(String value) {
        Logger.debug(TAG, "reqPageData: value = " + value);
        if (!TextUtils.isEmpty(value)) {
            PageProcess pageProcess = new PageProcess(context);
            pageProcess.get(value, new ResponseCallback(PageResponse.class) {
                @Override
                public void onSuccess(Object result) {
                    resultPageResponse((PageResponse) result);
                }

                public void resultPageResponse(PageResponse response) {
                    // Replaces the list rather than appending, so click indexes refer to the
                    // latest response's dynrecs.
                    elements = response.getPage().getDynrecs();
                    refreshCoverFlow();
                }
            }, false);
        }
    }

    /**
     * 初始化FancyCoverFlow
     */
    public void initCoverFlow() {
        // Runs before any response, so it converts whatever elements holds at creation.
        films.addAll(FilmInfoTest.getfilmInfo(elements));
        pagingAdapter = new FilmAdapter(this, films);
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with 6 films, position 1002 gives index 0 and position 1003 gives index
                // 1. The index is then used into elements, so films and elements must stay
                // aligned.
                int index = position % films.size();
                ElementVo elementVo = elements.get(index);
                clickLogger.record(clickLogOne, clickLogTwo, clickLogThree, elementVo.getEleType(), elementVo.getEleValue(), index);
                navigator.openElement(elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType());
            }
        });
        coverFlow.setReflectionEnabled(false);
        // Negative spacing of the px185 dimension makes neighbouring covers overlap.
        coverFlow.setSpacing(-(int) context.getResources().getDimension(R.dimen.px185));
        coverFlow.setReflectionRatio(0.1f);
        coverFlow.setAdapter(pagingAdapter);
        coverFlow.setSelection(selectedPosition);
    }

    public void refreshCoverFlow() {
        Logger.debug(TAG, "refreshFancyCoverFlow: ");
        // Appends to the films already shown instead of clearing them first.
        films.addAll(FilmInfoTest.getfilmInfo(elements));
        pagingAdapter.notifyDataSetChanged();
        coverFlow.setSelection(selectedPosition);
    }

    /**
     * 焦点变化事件
     */
    public void setFocusListener() {
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (null != newFocus) {
                    Logger.debug(TAG, "onGlobalFocusChanged: oldFocus = " + oldFocus);
                    Logger.debug(TAG, "onGlobalFocusChanged: newFocus = " + newFocus);
                    // Only cover-flow items or the flow itself get the highlight, and only a
                    // previous item wrapper is cleared to transparent.
                    if (newFocus instanceof FancyCoverFlowItemWrapper || newFocus instanceof FancyCoverFlow) {
                        newFocus.setBackgroundResource(R.drawable.pading_bg_select);
                    }
                    if (oldFocus != null && oldFocus instanceof FancyCoverFlowItemWrapper) {
                        oldFocus.setBackgroundResource(R.drawable.transparency);
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        coverFlow = (FancyCoverFlow) findViewById(R.id.fancy_cover_flow);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
    }
}
