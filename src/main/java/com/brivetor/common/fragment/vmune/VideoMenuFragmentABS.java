/*
 * Base for the video-menu page fragments: it fetches one page of data and passes a successful
 * response to the subclass through onPageLoaded. A request needs both the arguments read in
 * onCreateView, which give the element value and title-bar position, and a true visibility hint
 * from setUserVisibleHint, so whichever of the two comes last starts it. pageLoading blocks
 * overlapping requests, and once a subclass stores the result in pageResponse no further request
 * is made.
 */
package com.brivetor.common.fragment.vmune;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频点播各菜单子集,Fragment基类
 */
public abstract class VideoMenuFragmentABS extends BaseFragment {

    private String tag = "VideoMenuFragmentABS : ";
    /*Fragment是否显示*/
    protected boolean userVisible;
    /*UI界面是否创建*/
    protected boolean viewCreated;

    protected PageResponse pageResponse;
    protected String elementValue;
    /*页面数据是否正在请求*/
    private boolean pageLoading;

    protected int titleBarId;
    protected int position;

    /**
     * Title-bar view ids indexed by the position argument: position 0 maps to title_bar1 and
     * position 4 to title_bar5.
     */
    private List<Integer> titleBarIds = new ArrayList<Integer>() {
        {
            add(R.id.title_bar1);
            add(R.id.title_bar2);
            add(R.id.title_bar3);
            add(R.id.title_bar4);
            add(R.id.title_bar5);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(tag, "onCreateView: ");
        viewCreated = true;
        initArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        //确保不会执行多次
        if (pageResponse == null && TextUtils.isEmpty(elementValue) && bundle != null) {
            elementValue = bundle.getString("elementVo_eleValue");
            // A missing position gives -1, which setTitleBarId skips, leaving titleBarId at 0.
            position = bundle.getInt("position", -1);
            setTitleBarId(position);
            loadPageData(elementValue);
        }
    }

    private void setTitleBarId(int position) {
        if (position >= 0) {
            titleBarId = titleBarIds.get(position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before loadPageData runs so its visibility check sees the new value; a hint that
        // arrives before onCreateView finds elementValue empty and requests nothing.
        this.userVisible = isVisibleToUser;
        Logger.d(tag, "setUserVisibleHint: " + userVisible);
        //首次加载数据
        loadPageData(elementValue);
    }

    /**
     * 加载页面数据
     */
    protected void loadPageData(String memory) {
        Logger.d(tag, "initElementVoData: " + memory);
        //确保不会执行多次,首次加载数据
        if (userVisible && pageResponse == null && !pageLoading && !TextUtils.isEmpty(memory)) {
            pageLoading = true;
            //请求网络,获取视频推荐数据
            new PageProcess(context).get(memory, new ResponseCallback(PageResponse.class) {
                @Override
                public void onSuccess(Object response) {
                    onResponse((PageResponse) response);
                }

                public void onResponse(PageResponse response) {
                    // Cleared before the code check, so a response with a non-success code leaves
                    // pageResponse null and the next visibility change can request again.
                    pageLoading = false;
                    if (response.getCode() == ConstantCode.code_success) {
                        onPageLoaded(response);
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    // Clearing the flag on error likewise allows a later retry.
                    pageLoading = false;
                }
            }, false);
        }
    }

    protected abstract void onPageLoaded(PageResponse response);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(tag, "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "onDestroy: ");
    }
}
