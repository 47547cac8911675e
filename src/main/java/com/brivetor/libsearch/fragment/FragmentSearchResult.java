/*
 * Runs a keyword search through SearchProcess and lists the results in a one-column list with
 * three tabs: all, resources and artists. Each response is appended to allList, resList and
 * artistList. tabType decides which of these is copied into showList, the list the adapter draws.
 * A new keyword resets the lists and the page, the same keyword again requests the next page, and
 * an empty keyword clears everything. OnSearchResultListener gets (true,false) when data arrives,
 * (false,false) on failure or an empty page, and (false,true) for an empty keyword.
 */
package com.brivetor.libsearch.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.res.search.EngineResListResponse;
import com.dr.iptv.msg.vo.SearchResVo;
import com.dr.iptv.util.EnginePage;
import com.brivetor.util.Logger;
import com.brivetor.util.CommonUtil;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.anim.AnimationUtil;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.libsearch.R;
import com.brivetor.libsearch.SearchResultView;
import com.brivetor.libsearch.OnSearchResultListener;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentSearchResult extends BaseFragment implements SearchResultView {
    // 带高亮的普通名称
    private SpannableString nameSpannable;
    private SpannableString artistSpannable;
    public static final String TAG = "FragmentSearchResult";

    private View rootView;
    private RecyclerView recyclerView;
    private BaseAdapter2<SearchResVo> adapter;
    private TextView topTitle;
    private TextView allTab;
    private TextView resTab;
    private TextView artistTab;
    private SearchProcess searchProcess;
    /**
     * Stored in lower case. search compares against it to choose between paging and resetting.
     */
    private String keyword; // 关键字，当前搜索的关键字
    private OnSearchResultListener listener;
    private View focusedView;


    /**
     * allList, resList and artistList only grow as pages arrive. resetResults is the only place
     * that clears them.
     */
    ArrayList<SearchResVo> allList = new ArrayList<SearchResVo>();
    ArrayList<SearchResVo> resList = new ArrayList<SearchResVo>();
    ArrayList<SearchResVo> artistList = new ArrayList<SearchResVo>();
    /**
     * The adapter's backing list, refilled from one of the three lists by fillShowList.
     */
    List<SearchResVo> showList = new ArrayList<SearchResVo>();

    /**
     * Never changed in this code, so 1 is always passed to openPage.
     */
    private int currentPage = 1; // 当前页
    private int pageNo = 1; // 第几页
    /**
     * Number of results requested with each page.
     */
    private int pageSize = 60; // 每页查询个数

    /**
     * The tab type values match each tab's index in the tabs list (all 0, res 1, artist 2), so
     * tabClickListener can pass the clicked index straight to selectTab.
     */
    private int resTabType = 1;
    private int artistTabType = 2;
    private int allTabType = 0;
    /**
     * Starts at 0, which is the all tab.
     */
    private int tabType; // 只要根据tagType 展示当前的列表

    private Matcher matcher;
    private Matcher artistMatcher;
    private Pattern pattern;

    private ArrayList<TextView> tabs = new ArrayList<TextView>();
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View view, boolean hasFocus) {
            if (hasFocus) {
                view.startAnimation(AnimationUtil.createAnimation("left", 0.1f));
            } else {
                view.startAnimation(AnimationUtil.createAnimation("right", 0.1f));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once. On later calls it is removed from container in case it
        // is still attached there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        } else {
            container.removeView(rootView);
        }
        // With a stored keyword, search finds it unchanged and requests the next page. The new
        // results are appended to the kept lists.
        reload();

        return rootView;
    }

    public void reload() {
        bindViews(rootView);
        // setupTabs must run after bindViews, because it iterates the tabs list that bindViews
        // fills.
        setupTabs();
        setupList();
        search(keyword);
    }

    private void setupTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab starts with the same animation used when a tab loses focus.
            tabs.get(i).startAnimation(AnimationUtil.createAnimation("right", 0.1f));
            tabs.get(i).setOnClickListener(tabClickListener);
            tabs.get(i).setOnFocusChangeListener(focusListener);
        }
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        topTitle = rootView.findViewById(R.id.text_view_top);
        allTab = rootView.findViewById(R.id.text_view_all);
        resTab = rootView.findViewById(R.id.text_view_res);
        artistTab = rootView.findViewById(R.id.text_view_artist);
        // Marks the all tab as selected but does not reset tabType.
        allTab.setSelected(true);
        // The list is cleared first so that repeated bindViews calls keep exactly three entries.
        tabs.clear();
        tabs.add(allTab);
        tabs.add(resTab);
        tabs.add(artistTab);
    }

    private void setupList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(true);
        // A new adapter is built on every reload, but it always wraps the same showList.
        adapter = new BaseAdapter2<SearchResVo>(getContext(), showList, R.layout.item_search_result_1) {

            @Override
            protected void convert(ListViewHolder holder, SearchResVo vo, int position) {

                int type = vo.getType();
                TextView name = (TextView) holder.getView(R.id.text_view_1);
                TextView artist = (TextView) holder.getView(R.id.text_view_2);
                ImageView typeIcon = (ImageView) holder.getView(R.id.image_view_1);
                ImageView iconView = (ImageView) holder.getView(R.id.image_view_2);

                // Highlighting runs only when TestCommon.IsTest is set. nameHigh is matched as
                // literal text, metacharacters included, and an empty value falls back to a fixed
                // pattern. Every match in the name and the artist name gets a colored span.
                if (TestCommon.IsTest) {
                    nameSpannable = new SpannableString(vo.getName());
                    artistSpannable = new SpannableString(vo.getArtistName());
                    String nameHigh = vo.getNameHigh();

                    if (TextUtils.isEmpty(nameHigh)) {
                        nameHigh = "L";
                    }
                    pattern = Pattern.compile(Pattern.quote(nameHigh));
                    matcher = pattern.matcher(vo.getName());
                    artistMatcher = pattern.matcher(vo.getArtistName());
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        nameSpannable.setSpan(
                                new ForegroundColorSpan(
                                        Color.parseColor("#00e4ff")),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    name.setText(nameSpannable);

                    while (artistMatcher.find()) {
                        int start = artistMatcher.start();
                        int end = artistMatcher.end();
                        artistSpannable.setSpan(
                                new ForegroundColorSpan(
                                        Color.parseColor("#00e4ff")),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    name.setText(vo.getName());
                }

                if (type == ConstantCommon.searchResType_res) {
                    typeIcon.setImageResource(R.mipmap.img_res);
                    if (TestCommon.IsTest) {
                        // artistSpannable was built earlier in this same convert call, whenever
                        // IsTest is set.
                        artist.setText(artistSpannable);

                    } else {
                        artist.setText(vo.getArtistName());

                    }
                    iconView.setVisibility(View.INVISIBLE);

                } else if (type == ConstantCommon.searchResType_artist) {
                    typeIcon.setImageResource(R.mipmap.img_artist);
                    iconView.setVisibility(View.VISIBLE);
                    // Artist rows show a count in place of an artist name.
                    artist.setText(getResources().getString(R.string.one_number) + vo.getCount());
                    iconView.setImageResource(R.mipmap.img_res_number);

                } else if (type == ConstantCommon.searchResType_menu) {
                    typeIcon.setImageDrawable(null);
                    iconView.setVisibility(View.INVISIBLE);
                    artist.setText(vo.getArtistName());
                }


            }

        };

        adapter.setOnItemActionListener(new BaseRecyclerAdapter.OnItemActionListener() {
            @Override
            public void onItemFocusChange(View view, boolean hasFocus) {

                // On the first focus in the list (focusedView still null), a focused view other
                // than the first child makes the first child get pinned to the top. focusedView is
                // never cleared here, so this happens at most once per fragment instance.
                View firstView = recyclerView.getChildAt(0);
                if (focusedView == null && firstView != view) {
                    // 第一次获取焦点,焦点不是第一个View则顶置第一个View
                    CommonUtil.pinToTop(firstView);
                }
                focusedView = view;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger.log(TAG, "onItemClick: " + position);
                // position indexes showList, which holds the contents of the current tab.
                SearchResVo vo = showList.get(position);
                int type = vo.getType();

                if (type == ConstantCommon.searchResType_res) {
                    activity.router.openPage("res", vo.getCode(), currentPage);

                } else if (type == ConstantCommon.searchResType_artist) {
                    activity.router.openPage("art", vo.getCode(), currentPage);

                } else if (type == ConstantCommon.searchResType_menu) {
                    activity.router.openPage("plist", vo.getCode(), currentPage);
                }
            }

            @Override
            public void onItemSelected(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }


    /**
     * 按关键字搜索
     */
    private void search(String keyword) {

        // Lower-casing makes "Song" and "song" count as the same keyword.
        if (!TextUtils.isEmpty(keyword)) {
            String keywordTem = keyword.toLowerCase();
            keyword = keywordTem;
        }

        if (searchProcess == null) {
            searchProcess = new SearchProcess(context);
        }
        // For an empty keyword, resetResults has already emptied the list. selectTab(0) returns
        // early when the all tab is already current.
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            resetResults();
            selectTab(0);
            // 关键字为空
            if (listener != null) {
                listener.onSearchResult(false, true);
            }
            return;
        }

        // Example: searching "abc" twice gives pageNo 1 and then 2, with the second page appended.
        // Searching "abd" next resets pageNo to 1 and clears the lists.
        if (keyword.equals(this.keyword)) {
            pageNo++;
        } else {
            this.keyword = keyword;
            resetResults();
        }
        // A response that arrives after the keyword has changed is dropped.
        final String requestKeyword = this.keyword;
        searchProcess.searchResList(context, this.keyword, pageNo, pageSize, new ResponseCallback<EngineResListResponse>(EngineResListResponse.class) {
            @Override
            public void onSuccess(EngineResListResponse engineResListResponse) {
                if (requestKeyword.equals(FragmentSearchResult.this.keyword)) {
                    handleSearchResponse(engineResListResponse);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are passed on without the keyword check that guards onSuccess.
                super.onError(e);
                handleSearchResponse(null);
            }
        }, true);
    }

    private void handleSearchResponse(EngineResListResponse engineResListResponse) {
        // On a failure, the lists and the current display stay as they were.
        if (engineResListResponse == null || engineResListResponse.getCode() != ConstantCode.code_success) {
            if (listener != null) {
                listener.onSearchResult(false, false);
            }
            return;
        }

        EnginePage<SearchResVo> resVoEnginePage = engineResListResponse.getPb();
        List<SearchResVo> list = resVoEnginePage.getDataList();
        List<SearchResVo> artistVoList = resVoEnginePage.getArtList();
        List<SearchResVo> resVoList = resVoEnginePage.getResList();

        // When no listener is set, an empty data list does not return here. Any resource and
        // artist entries are still appended.
        if ((list == null || list.size() == 0) && listener != null) {
            listener.onSearchResult(false, false);
            return;
        }

        if (listener != null) {
            listener.onSearchResult(true, false);
        }

        if (list != null) {
            allList.addAll(list);
        }
        if (resVoList != null) {
            resList.addAll(resVoList);
        }
        if (artistVoList != null) {
            artistList.addAll(artistVoList);
        }
        // Tab visibility is updated only in test mode.
        if (TestCommon.IsTest) {
            updateTabs();

        }
        refreshList();
    }

    private void updateTabs() {
        if (resList.isEmpty()) {
            resTab.setVisibility(View.GONE);
            resTab.setText("");
            resTab.setBackgroundResource(R.drawable.transparency);
        } else {
            resTab.setText(getResources().getString(R.string.res));
            resTab.setBackgroundResource(R.drawable.select_shape_bg_2);
            resTab.setVisibility(View.VISIBLE);

        }

        if (artistList.isEmpty()) {
            artistTab.setVisibility(View.GONE);
            artistTab.setBackgroundResource(R.drawable.transparency);
            artistTab.setText("");
            // With no artist tab, moving focus down from the resource tab stays on itself.
            // Otherwise it moves to the artist tab.
            resTab.setNextFocusDownId(R.id.text_view_res);
        } else {
            artistTab.setVisibility(View.VISIBLE);
            artistTab.setText(getResources().getString(R.string.artist));
            artistTab.setBackgroundResource(R.drawable.select_shape_bg_2);
            resTab.setNextFocusDownId(R.id.text_view_artist);
        }

    }


    /**
     * showList is cleared here directly, because fillShowList returns without touching it when
     * allList is empty.
     */
    private void resetResults() {
        pageNo = 1;
        allList.clear();
        resList.clear();
        artistList.clear();
        showList.clear();
        refreshList();
    }

    /**
     * Scrolls back to the top after every refresh, including when a new page is appended.
     */
    private void refreshList() {
        fillShowList();
        if (adapter != null) {

            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }

    }


    private void fillShowList() {
        if (allList.size() == 0) {
            return;
        }
        // The list is cleared and the adapter notified before refilling. Example: with tabType 1,
        // showList ends up holding exactly resList.
        showList.clear();
        adapter.notifyDataSetChanged();
        Logger.log(TAG, "refreshShowDataList: ");
        if (tabType == allTabType) {
            showList.addAll(allList);
        } else if (tabType == resTabType) {
            showList.addAll(resList);
        } else if (tabType == artistTabType) {
            showList.addAll(artistList);
        }
    }

    private void selectTab(int position) {
        // Choosing the current tab again does nothing, including the refresh.
        if (tabType == position) {
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(false);

        }

        tabType = position;
        if (tabType == resTabType) {
            resTab.setSelected(true);
        } else if (tabType == artistTabType) {
            artistTab.setSelected(true);

        } else {
            allTab.setSelected(true);

        }
        refreshList();

    }

    /**
     * Finds the clicked view's index in tabs, 0 to 2, and uses it as the tab type.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < tabs.size(); i++) {
                if (view == tabs.get(i)) {
                    selectTab(i);
                }
            }


        }
    };

    @Override
    public void setSearchResult(String key) {
        Logger.log(TAG, "setSearchResult: " + key);
        // Called from outside with a new key. search lower-cases it and decides whether to page or
        // reset.
        search(key);
    }

    public void setListener(OnSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Clears whatever listener is set. The argument is not compared with it.
     */
    public void clearListener(OnSearchResultListener listener) {
        this.listener = null;
    }
}
