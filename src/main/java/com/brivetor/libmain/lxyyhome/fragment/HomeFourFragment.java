/*
 * Builds a vertical home tab of four rows, each filled by its own page request into one shared
 * HomeFourAdapter. initViews finds the grid and calls loadAllSections, which creates the adapter
 * and its HomeLayoutConfig before issuing any request so every callback finds them in place. The
 * featured page does not fill a row itself. Instead, its first element supplies a tag id and a
 * title for a second, tag-list request that fills row 3. Focus callbacks from the adapter keep
 * atRightEdge current, so the key handler can swallow right presses at a row's last item.
 */
package com.brivetor.libmain.lxyyhome.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.R;
import com.brivetor.libmain.listener.FocusChangeListener;
import com.brivetor.libmain.lxyyhome.adapter.HomeFourAdapter;
import com.brivetor.libmain.lxyyhome.fragment_first.view.BaseHomeFragment;
import com.brivetor.libmain.lxyyhome.layout.HomeLayoutConfig;
import com.brivetor.process.ListProcess;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantArg;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

@Deprecated
public class HomeFourFragment extends BaseHomeFragment implements FocusChangeListener {

    private PageProcess pageProcess;
    private ListProcess listProcess;
    private PrisazoVerticalGridView gridView;
    private HomeFourAdapter elementAdapter;
    private HomeLayoutConfig homeAdapter;
    private boolean atRightEdge; // 是否停留在右侧

    public static HomeFourFragment newInstance(String colorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("colorCode", colorCode);
        HomeFourFragment fragment = new HomeFourFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_four;
    }

    @Override
    public void initViews(View view) {
        gridView = (PrisazoVerticalGridView)view.findViewById(R.id.recycler_view);
        loadAllSections();
    }

    @Override
    public void loadData() {
    }

    private void loadAllSections() {
        // Must run first, because all four response callbacks write into elementAdapter and
        // homeAdapter.
        setupAdapters();
        loadListSection("lxyy_syls3.0");
        loadRowSection("azlexiang3.0_sylslb");
        loadFeaturedSection("syls_rmtj");
        loadBlockSection("syls_cpj");
    }

    private void loadBlockSection(String pageId) {
        // One PageProcess is created on first use and shared by the four section loaders.
        if (pageProcess == null) pageProcess = new PageProcess(context);
        pageProcess.get(pageId, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object responseData) {
                handlePage((PageResponse)responseData);
            }

            public void handlePage(PageResponse response) {
                List<ElementVo> list = response.getPage().getLayrecs();
                homeAdapter.putValue("不知道为什么", 4);
                elementAdapter.setRow(list, 4);
            }
        }, false);
    }

    private void loadRowSection(String pageId) {
        if (pageProcess == null) pageProcess = new PageProcess(context);
        pageProcess.get(pageId, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object responseData) {
                handlePage((PageResponse)responseData);
            }

            public void handlePage(PageResponse response) {
                List<ElementVo> list = response.getPage().getLayrecs();
                elementAdapter.setRow(list, 2);
            }
        }, false);
    }

    private void loadListSection(String pageId) {
        if (pageProcess == null) pageProcess = new PageProcess(context);
        pageProcess.get(pageId, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object responseData) {
                handlePage((PageResponse)responseData);
            }

            public void handlePage(PageResponse response) {
                List<ElementVo> list = response.getPage().getLayrecs();
                elementAdapter.setRows(list);
            }
        }, false);
    }

    private void loadFeaturedSection(String pageId) {
        if (pageProcess == null) pageProcess = new PageProcess(context);
        pageProcess.get(pageId, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object responseData) {
                handlePage((PageResponse)responseData);
            }

            public void handlePage(PageResponse response) {
                ElementVo element = response.getPage().getLayrecs().get(0);
                loadTagSection(element.getEleValue(), element.getImgDesA());
            }
        }, false);
    }

    private void loadTagSection(String tagId, String title) {
        if (listProcess == null) listProcess = new ListProcess(getContext());
        // Requests page 1 with 8 items of the tag for the configured music type. On success, the
        // title and tag id are recorded for row 3 in the layout config before the items are handed
        // to the adapter.
        listProcess.getTagResList(tagId, 1, 8,
                ConstantArg.getInstant().get_tag_list(""), ConstantCommon.musicType, new BeanResponseCallback(ResListResponse.class){
                    @Override
                    public void onSuccess(Object responseData) {
                        handleResList((ResListResponse)responseData);
                    }

                    public void handleResList(ResListResponse response){
                        List<ResVo> resVoList = response.getPb().getDataList();
                        homeAdapter.putValue(title, 3);
                        homeAdapter.putTitle(3, tagId);
                        elementAdapter.setRow(resVoList, 3);
                    }
        }, false);
    }

    private void setupAdapters() {
        elementAdapter = new HomeFourAdapter(getContext());
        homeAdapter = new HomeLayoutConfig();
        // The layout config receives the activity's keyHandler as its callback, so activity must
        // be non-null when initViews runs.
        homeAdapter.setCallback(activity.keyHandler);
        elementAdapter.setLayoutConfig(homeAdapter);
        gridView.setAdapter(elementAdapter);
        elementAdapter.setListener(this); // 监听

        // The focus-out setting is applied only when the grid's own layout manager is a
        // PrisazoGridLayoutManager, and any other manager is left unchanged.
        RecyclerView.LayoutManager lm = gridView.getLayoutManager();
        if (lm instanceof PrisazoGridLayoutManager) {
            ((PrisazoGridLayoutManager) lm).setFocusOutAllowed(true, false);
        }
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 12, GridLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back scrolls the grid to its first position and is always consumed. Right is consumed
        // only while atRightEdge is set, and every other key goes to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            gridView.scrollToPosition(0);
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && atRightEdge) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(boolean hasFocus, int position, int row) {
        // Right edge means the last position of the row, or for rows whose span size is 2 also the
        // second-to-last position. For example, maxSize 6 with span size 2 makes positions 5 and 4
        // edges, while position 3 clears the flag. Losing focus leaves the flag unchanged.
        if(hasFocus) {
            int maxSize = homeAdapter.getMaxItems(row);
            int spanSize = homeAdapter.getSpanSize(row);
            if(!(position == maxSize - 1 || (spanSize == 2 && position == maxSize - 2))) {
                atRightEdge = false;
                return;
            }
            atRightEdge = true;
        }
    }
}
