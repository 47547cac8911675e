/*
 * Builds a home page screen from four remote requests that all fill one HomeLayoutAdapter at fixed
 * start positions: 0, 6, 10 with its title at 9, and 18. Each request uses a CacheCallback keyed
 * by its page code or tag id, so a successful reply is written to a file and a failed one replays
 * the stored copy. The highlight request chains into a tag list request built from its first
 * element. Key handling sends focus back to the first item when back is pressed after a deep
 * scroll, and shakes the focused view when right is pressed at listed edge positions.
 */
package com.brivetor.libmain.lxyyhome.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.R;
import com.brivetor.libmain.listener.ItemListener;
import com.brivetor.libmain.lxyyhome.HomeActivity_lxyy;
import com.brivetor.libmain.lxyyhome.adapter.HomeLayoutAdapter;
import com.brivetor.libmain.lxyyhome.fragment_first.view.BaseHomeFragment;
import com.brivetor.libmain.lxyyhome.view.LxyyFirstGridView;
import com.brivetor.libmain.lxyyhome.view.SmoothVerticalScrollView;
import com.brivetor.process.ListProcess;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantArg;

import java.util.List;

/**
 * 描述：首页第四页
 */
public class HomeFourFragment2 extends BaseHomeFragment implements ItemListener {
    private PageProcess pageProcess;
    private HomeLayoutAdapter adapter;
    private SmoothVerticalScrollView scrollView;
    private LxyyFirstGridView gridView;
    private ListProcess listProcess;

    public static HomeFourFragment2 newInstance() {
        Bundle args = new Bundle();

        HomeFourFragment2 fragment = new HomeFourFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_four_2;
    }

    @Override
    public void initViews(View view) {
        // The layout root must be a SmoothVerticalScrollView and the content view a
        // LxyyFirstGridView, or these casts throw ClassCastException.
        scrollView = (SmoothVerticalScrollView) rootView;
        scrollView.setCenter(true);
        gridView = (LxyyFirstGridView) getContentView();
        // setupRecycler creates the adapter that every load callback writes into, so it has to run
        // before loadData's replies arrive.
        setupRecycler();
    }

    /**
     * true: 页面数据已加载
     */
    private boolean dataLoaded2;

    @Override
    public void loadData() {
        // The flag is set before any request starts, so repeat calls issue no second set of
        // requests for this instance, even while replies are still pending.
        if (dataLoaded2) return;
        dataLoaded2 = true;
        // Each of these requests writes to its own start position in the adapter; only the
        // highlight request starts a further one.
        loadFirstSection("lxyy_syls3.0");
        loadSecondSection("azlexiang3.0_sylslb");
        loadHighlight("syls_rmtj");
        loadThirdSection("syls_cpj");
    }

    /**
     * 加载第一阶段数据
     */
    private void loadFirstSection(String code) {
        // PageProcess is created lazily and shared by the three page requests.
        if (pageProcess == null)
            pageProcess = new PageProcess(context);
        // The page code doubles as the cache key, so the reply to this request is stored and
        // replayed under the same name.
        pageProcess.get(code, new CacheCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response) {
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                List<ElementVo> list = response.getPage().getLayrecs();
                // Elements from this page fill the adapter from position 0.
                adapter.setItems(0, list);

                super.cacheResponse(response, code);
            }

            @Override
            public void onError(Exception e) {
                // On failure the saved copy for this code, if any, is passed back through
                // onResponse; with no saved copy the section stays empty.
                super.loadCache(code);
            }
        }, false);
    }

    /**
     * 加载第二阶段数据
     */
    private void loadSecondSection(String code) {
        if (pageProcess == null)
            pageProcess = new PageProcess(context);
        pageProcess.get(code, new CacheCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response) {
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                List<ElementVo> list = response.getPage().getLayrecs();
                // The second section's elements start at position 6.
                adapter.setItems(6, list);

                super.cacheResponse(response, code);
            }

            @Override
            public void onError(Exception e) {
                super.loadCache(code);
            }
        }, false);
    }

    /**
     * 加载推荐数据
     */
    private void loadHighlight(String code) {
        if (pageProcess == null)
            pageProcess = new PageProcess(context);
        pageProcess.get(code, new CacheCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response) {
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                // Only the first layout element is read; its eleValue becomes the tag id for the
                // adapter and for the tag list request.
                ElementVo item = response.getPage().getLayrecs().get(0);
                String tagId = item.getEleValue();
                adapter.setTag(tagId);
                // Falls back to the highlights string resource when the element has no imgDesA
                // text; for example, an empty imgDesA gives the resource text as the title.
                String tagName = TextUtils.isEmpty(item.getImgDesA()) ?
                        getResources().getString(R.string.highlights) : item.getImgDesA();
                super.cacheResponse(response, code);

                // The tag list request is chained here, so it starts only after this page reply
                // has been handled.
                loadTagList(tagId, tagName);
            }

            @Override
            public void onError(Exception e) {
                super.loadCache(code);
            }
        }, false);
    }

    /**
     * 加载标签数据
     */
    private void loadTagList(String tagId, final String tagName) {
        if (listProcess == null)
            listProcess = new ListProcess(getContext());
        // Requests the tag's list with the arguments 1 and 8 and the music type constant; the
        // reply is cached under the tag id itself.
        listProcess.getTagResList(tagId, 1, 8, ConstantArg.getInstant().get_tag_list(""), ConstantCommon.musicType,
                new CacheCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ResListResponse response) {
                        List<ResVo> list = response.getPb().getDataList();
                        // The tag name becomes the title at position 9 and the list items fill
                        // from position 10.
                        adapter.setItemText(9, tagName);
                        adapter.setItems(10, list);

                        super.cacheResponse(response, tagId);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.loadCache(tagId);
                    }
                }, false);
    }

    /**
     * 加载第三阶段数据
     */
    private void loadThirdSection(String code) {
        if (pageProcess == null)
            pageProcess = new PageProcess(context);
        pageProcess.get(code, new CacheCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response) {
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                List<ElementVo> list = response.getPage().getLayrecs();
                // The third section starts at position 18.
                adapter.setItems(18, list);

                super.cacheResponse(response, code);
            }

            @Override
            public void onError(Exception e) {
                super.loadCache(code);
            }
        }, false);
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecycler() {
        gridView.setLayoutManager(createLayoutManager());
        adapter = new HomeLayoutAdapter();
        adapter.setRecyclerView(gridView);
        adapter.setItemListener(this);
        // Registering this fragment as item listener lets the adapter call back into its
        // ItemListener methods.
        gridView.setAdapter(adapter);
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        // Twelve-span vertical grid; span sizes are not set here.
        GridLayoutManager manager = new GridLayoutManager(context, 12);
        manager.setOrientation(RecyclerView.VERTICAL);

        return manager;
    }

    /**
     * Cached pixel size of height_400; zero means it has not been read yet.
     */
    int scrollThreshold;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only key-down events are handled; key-up always goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getUserVisibleHint() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (scrollThreshold == 0)
                    scrollThreshold = (int) getResources().getDimension(R.dimen.height_400);
                // Back acts only when the page is scrolled past the threshold and focus sits in a
                // RecyclerView child or one of the listed ids; it then scrolls to the top, focuses
                // the first item and consumes the key, otherwise the superclass handles it.
                if (scrollView.getScrollY() > scrollThreshold) {
                    View focusedView = activity.getCurrentFocus();
                    if (focusedView != null && (focusedView.getParent() instanceof RecyclerView ||
                            focusedView.getId() == 1001 || focusedView.getId() == 1002 || focusedView.getId() == 1003)) {
                        focusFirstItem(true);
                        return true;
                    }
                }
            } else if (getUserVisibleHint() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && activity != null) {
                // At an edge position right is consumed and the focused view shakes instead of
                // focus moving.
                if (isEdgeItem) {
                    ShakeAnimationAssist.getInstance().stopRepeating();
                    ShakeAnimationAssist.getInstance().shakeOnKeyEvent(activity.focusedView, event);

                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Set by onFocusChange; true while one of the listed edge positions holds focus.
     */
    private boolean isEdgeItem;

    @Override
    public void onFocusChange(boolean hasFocus, int position, int sectionType) {
        // Positions 1, 5, 8, 13, 17, 21 and 24 count as edges; any other position, or losing
        // focus, clears the flag. Example: focus on 13 sets it true, then focus on 14 sets it
        // false.
        if (hasFocus && (position == 1 || position == 8 || position == 5 ||
                position == 13 || position == 17 || position == 21 || position == 24)) {
            isEdgeItem = true;
            return;
        }

        isEdgeItem = false;
    }

    @Override
    public void onItemClick(View currentView, int position) {
    }

    @Override
    public void onItemSelect(View currentView, int position) {
    }

    @Override
    public void onClear() {
        focusFirstItem(true);
    }

    @Override
    public void onRefresh() {
        // Focus moves only while the activity's tab bar does not hold focus, and the scroll
        // position is left unchanged.
        if (!HomeActivity_lxyy.tabFocused) {
            focusFirstItem(false);
        }
    }

    /**
     * 焦点转至第一位
     */
    public void focusFirstItem(boolean isScrollTop) {
        Log.i(tag, "setFirstFocus: ");
        // Does nothing until the fragment is resumed and initViews has bound both views.
        if (resumed) {
            if (gridView != null && scrollView != null) {
                if (isScrollTop)
                    scrollView.fullScroll(View.FOCUS_UP);
                RecyclerView.ViewHolder viewHolder = gridView.findViewHolderForAdapterPosition(0);
                // If position 0 has no bound view holder, for example before it is laid out, focus
                // stays where it is.
                if (viewHolder == null ||viewHolder.itemView == null)
                    return;
                View firstView = viewHolder.itemView;
                firstView.requestFocus();
            }
        }
    }
}
