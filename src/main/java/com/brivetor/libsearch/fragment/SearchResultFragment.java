/*
 * Shows keyword search results as a single-column list that three tabs can filter: all, resources
 * and artists. The host delivers each keyword through setSearchResult. loadSearchResults treats a
 * new keyword as a fresh search and a repeat of the current one as a request for the next page.
 * handleResponse appends each page to three parallel lists, updates which tabs are visible and
 * reports to the registered SearchResultCallback. Selecting a tab, by click or by focus, picks
 * which list is copied into showList, the list the adapter is built over, and each row highlights
 * the first match of the server-supplied highlight text.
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
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.req.search.SearchResListRequest;
import com.dr.iptv.util.EnginePage;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.recycler.BaseItemAdapter;
import com.brivetor.common.adapter.recycler.BaseRecyclerAdapter;
import com.brivetor.common.adapter.recycler.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.dr.iptv.msg.vo.SearchResVo;
import com.dr.iptv.msg.res.search.EngineResListResponse;
import com.brivetor.common.util.MyAnimationUtils;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libsearch.R;
import com.brivetor.libsearch.SearchKeywordListener;
import com.brivetor.libsearch.SearchResultCallback;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class SearchResultFragment extends BaseFragment implements SearchKeywordListener {
    public static final String TAG = "SearchResultFragment";
    /**
     * Item type codes from the search response. They choose the row icon, the second line of text
     * and where a click leads.
     */
    public static int TYPE_RES = 1;
    public static int TYPE_ARTIST = 2;
    public static int TYPE_PLAYLIST = 3;
    private SearchResultCallback resultCallback;
    /**
     * Last searched keyword, stored lowercased. It is null until the first search, and in-flight
     * responses are compared against it to discard stale ones.
     */
    private String keyword;
    /**
     * Becomes true once any page for the current keyword returns a non-empty result list, and
     * stays true until the keyword changes.
     */
    private boolean hasData;
    /**
     * allList, resList and artList accumulate every page received for the current keyword.
     * showList holds a copy of whichever one the current tab selects.
     */
    ArrayList<SearchResVo> allList = new ArrayList<>();
    ArrayList<SearchResVo> resList = new ArrayList<>();
    ArrayList<SearchResVo> artList = new ArrayList<>();
    List<SearchResVo> showList = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rootView6;
    private BaseRecyclerAdapter<SearchResVo> resultAdapter;
    /**
     * Page numbers start at 1. curPage goes back to firstPage on each new keyword and rises by one
     * for every repeat of the same keyword.
     */
    private int firstPage = 1;
    private int curPage = 1;
    private int pageSize = 60;
    private TextView allTab;
    private TextView resTab;
    private TextView artistTab;
    private int currentTab;
    /**
     * Tab indexes match the order in tabViews: all, resources, artists. currentTab starts at 0,
     * the all tab.
     */
    private int TAB_RES = 1;
    private int TAB_ARTIST = 2;
    private int TAB_ALL = 0;
    private ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Highlight state reused across row binds. convert resets the two flags at the start of every
     * bind, so a spannable left from an earlier row is shown only when the current row sets its
     * flag.
     */
    private Pattern highlightPattern;
    private Matcher artistMatcher;
    private Matcher nameMatcher;
    private boolean nameMatched;
    private boolean artistMatched;
    private SpannableString nameSpannable;
    private SpannableString artistSpannable;

    public static SearchResultFragment newInstance() {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        return searchResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView6 == null) {
            rootView6 = inflater.inflate(R.layout.fragment_search_result,
                    container, false);
        } else {
            // A repeat call detaches the cached view from the container and reuses it.
            container.removeView(rootView6);
        }
        initViews();
        return rootView6;
    }

    /**
     * On first creation keyword is still null, so loadSearchResults takes the empty-keyword path.
     * If a keyword is already set when the view is recreated, it counts as a repeat and requests
     * the next page.
     */
    public void initViews() {
        bindTabViews(rootView6);
        initTabs();
        setupResultList();
        loadSearchResults(keyword);
    }

    private void initTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView root = tabViews.get(i);
            // Every tab starts with the rightward animation that is also used for the unfocused
            // state.
            root.startAnimation(MyAnimationUtils.getAnimationLeft("right", 0.1f));
            root.setOnClickListener(clickListener);
            root.setOnFocusChangeListener(focusChangeListener);
        }
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing a tab also selects it, so moving across tabs with the D-pad switches the
            // list without a click. Gaining focus plays the left animation and losing it plays the
            // right one.
            if (hasFocus) {
                onTabClicked(v);
                TranslateAnimation animationLeft = MyAnimationUtils.getAnimationLeft("left", 0.1f);
                v.startAnimation(animationLeft);
            } else {
                v.startAnimation(MyAnimationUtils.getAnimationLeft("right", 0.1f));
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTabClicked(v);
        }
    };

    private void onTabClicked(View v) {
        // Maps the view back to its tab index by identity.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabTv = tabViews.get(i);
            if (v == tabTv) {
                selectTab(i);
            }
        }
    }

    private void bindTabViews(View rootView6) {
        recyclerView = (RecyclerView) rootView6.findViewById(R.id.recycler_view);
        allTab = (TextView) rootView6.findViewById(R.id.text_view_all);
        resTab = (TextView) rootView6.findViewById(R.id.text_view_res);
        artistTab = (TextView) rootView6.findViewById(R.id.text_view_artist);
        // The all tab starts selected to match the initial currentTab of 0, since selectTab(0)
        // returns early while currentTab is already 0.
        allTab.setSelected(true);
        tabViews.clear();
        tabViews.add(allTab);
        tabViews.add(resTab);
        tabViews.add(artistTab);
    }

    private void setupResultList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        // A PrisazoVerticalGridView keeps the layout manager it already has; any other RecyclerView
        // gets a one-column grid.
        if (!(recyclerView instanceof PrisazoVerticalGridView)) {
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setFocusable(true);
        // The adapter is built over showList, and onItemClick reads showList by adapter position,
        // so showList must always hold exactly what is displayed. refreshList notifies the adapter
        // after each change.
        resultAdapter = new BaseRecyclerAdapter<SearchResVo>(getContext(), showList, R.layout.item_search_result_1) {

            @Override
            protected void convert(BaseViewHolder holder, SearchResVo item, int position, List<Object> payloads) {
                int type = item.getType();
                TextView textView1 = (TextView) holder.getView(R.id.text_view_1);
                TextView textView2 = (TextView) holder.getView(R.id.text_view_2);
                ImageView image_view_1 = (ImageView) holder.getView(R.id.image_view_1);
                ImageView image_view_2 = (ImageView) holder.getView(R.id.image_view_2);
                String text1 = item.getName();
                String text2 = item.getArtistName();
                String high = item.getHigh();
                nameMatched = false;
                artistMatched = false;
                if (!TextUtils.isEmpty(high)) {
                    // The highlight text is compiled as a regular expression. Asterisks are
                    // escaped so they match literally and a trailing space is trimmed, so "a*b "
                    // becomes a\*b. Other regex characters keep their meaning, and text that still
                    // fails to compile turns highlighting off for this row.
                    if (high.contains("*")) {
                        //特殊处理
                        high = high.replace("*", "\\*");
                    }
                    if (high.endsWith(" ")) {
                        high = high.trim();
                    }
                    try {
                        highlightPattern = Pattern.compile(high);
                    } catch (PatternSyntaxException pe) {
                        //正则表达式语法未知
                        highlightPattern = null;
                    }
                    if (highlightPattern != null) {
                        if (!TextUtils.isEmpty(text1)) {
                            nameSpannable = new SpannableString(text1);
                            nameMatcher = highlightPattern.matcher(text1);
                            // Only the first match is coloured: highlight text lo in the name
                            // Hello colours the span from 3 to 5.
                            if (nameMatcher != null && nameMatcher.find()) {
                                int start = nameMatcher.start();
                                int end = nameMatcher.end();
                                nameSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00e4ff")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                nameMatched = true;
                            }
                        }
                        if (!TextUtils.isEmpty(text2)) {
                            artistSpannable = new SpannableString(text2);
                            artistMatcher = highlightPattern.matcher(text2);
                            if (artistMatcher != null && artistMatcher.find()) {
                                int start = artistMatcher.start();
                                int end = artistMatcher.end();
                                artistSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00e4ff")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                artistMatched = true;
                            }
                        }
                    }
                }
                if (nameMatched) {
                    textView1.setText(nameSpannable);
                } else {
                    textView1.setText(text1);
                }
                // Resource rows show the artist name, highlighted if matched. Artist rows show the
                // one_number string followed by the count, with a count icon. Playlist rows have
                // no type icon and show the artist text unhighlighted, and any other type leaves
                // the icons and second line as the recycled view had them.
                if (type == TYPE_RES) {
                    image_view_1.setImageResource(R.mipmap.img_res);
                    image_view_2.setVisibility(View.INVISIBLE);
                    if (artistMatched) {
                        textView2.setText(artistSpannable);
                    } else {
                        textView2.setText(text2);
                    }
                } else if (type == TYPE_ARTIST) {
                    image_view_1.setImageResource(R.mipmap.img_artist);
                    image_view_2.setVisibility(View.VISIBLE);
                    textView2.setText(getResources().getString(R.string.one_number) + item.getCount());
                    image_view_2.setImageResource(R.mipmap.img_res_number);
                } else if (type == TYPE_PLAYLIST) {
                    image_view_1.setImageDrawable(null);
                    image_view_2.setVisibility(View.INVISIBLE);
                    textView2.setText(text2);
                }
            }
        };
        resultAdapter.setOnItemListener(new BaseItemAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                Logger.d(TAG, "onItemClick: " + i);
                // i picks the clicked result from showList. Its type chooses between playing a
                // resource, opening an artist or playing a playlist, each by the result's code.
                SearchResVo resListVo = showList.get(i);
                int itemType = resListVo.getType();
                if (itemType == TYPE_RES) {
                    activity.router.play("res", resListVo.getCode(), false, 0);
                } else if (itemType == TYPE_ARTIST) {
                    activity.router.openArtist(resListVo.getCode());
                } else if (itemType == TYPE_PLAYLIST) {
                    activity.router.play(ResTypes.menuResType, resListVo.getCode(), false, 0);
                }
            }

            @Override
            public void onItemSelected(View view, RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemFocus(View view, boolean hasFocus, int i) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_item_search_result_1);
                if (layout != null) {
                    // Pressing right from a row goes to the tab whose list is currently shown.
                    if (currentTab == TAB_ALL) {
                        layout.setNextFocusRightId(R.id.text_view_all);
                    } else if (currentTab == TAB_RES) {
                        layout.setNextFocusRightId(R.id.text_view_res);
                    } else if (currentTab == TAB_ARTIST) {
                        layout.setNextFocusRightId(R.id.text_view_artist);
                    }
                }
                // getChildAt(0) is the first child view currently attached to the list, the target
                // of the first-focus redirect below.
                View itemView = recyclerView.getChildAt(0);
                TextView textView2 = (TextView) view.findViewById(R.id.text_view_2);
                if (textView2 != null && textView2 instanceof ScrollTextView) {
                    ScrollTextView textView = (ScrollTextView) textView2;
                    textView.setMyFocus(hasFocus);
                }
                // on the first focus event, move focus to the first item
                if (lastFocusedView == null) {
                    if (itemView != view) {
                        FocusUtil.requestFocus(itemView);
                    }
                }
                // Recording the view ends the first-focus redirect. Nothing resets
                // lastFocusedView, so the redirect happens only once for this fragment.
                lastFocusedView = view;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        recyclerView.setAdapter(resultAdapter);
    }

    private View lastFocusedView;

    /**
     * Lowercasing before the comparison makes keywords that differ only in case count as the same
     * search, so ABC after abc fetches the next page.
     */
    private void loadSearchResults(String word) {
        if (!TextUtils.isEmpty(word)) {
            word = word.toLowerCase();
        }
        // hasData and the lists are cleared only for a new keyword, so further pages of the same
        // keyword are added to the results already shown.
        if (TextUtils.isEmpty(word) || !word.equals(keyword)) {
            hasData = false;
            resetResults();
        }
        // An empty keyword clears the results and switches back to the all tab. It then reports at
        // once, with hasData false and the second flag true, without sending any request.
        if (TextUtils.isEmpty(word)) {
            keyword = word;
            selectTab(0);
            if (resultCallback != null) {
                resultCallback.onSearchResult(hasData, true);
            }
        } else {
            // Searching abc sends page 1, and a second call with abc sends page 2 and appends it.
            // A following call with abd resets to page 1.
            if (word.equals(keyword)) {
                //分页
                curPage++;
            } else {
                keyword = word;
                //不分页
            }
            SearchResListRequest reqData = new SearchResListRequest();
            reqData.setCur(curPage);
            reqData.setLetter(keyword);
            reqData.setResType(1);
            reqData.setMusicType("");
            reqData.setPageSize(pageSize);
            Logger.d(TAG, "reqData: " + new Gson().toJson(reqData));
            // Captured so that a response arriving after the keyword has changed is ignored,
            // leaving the newer search's lists untouched.
            final String requestKeyword = keyword;
            HttpUtils.postJson(context, ConstantArg.getInstant().search_engine_reslist(""), "", reqData, new BeanResponseCallback<EngineResListResponse>(EngineResListResponse.class) {
                @Override
                public void onSuccess(EngineResListResponse response) {
                    if (requestKeyword.equals(keyword)) {
                        handleResponse(response);
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    if (requestKeyword.equals(keyword)) {
                        handleResponse(null);
                    }
                }
            }, true);
        }
    }

    /**
     * Appends a page only when the response carries the success code and hasData is true. Because
     * hasData stays true for later pages of the same keyword, such a page is appended even if its
     * data list is empty. The callback gets the current hasData with the second flag false on
     * every outcome, errors included.
     */
    private void handleResponse(EngineResListResponse response) {
        if (response != null && response.getCode() == ConstantCode.code_success) {
            EnginePage<SearchResVo> pb = response.getPb();
            List<SearchResVo> all = pb.getDataList();
            List<SearchResVo> artist = pb.getArtList();
            List<SearchResVo> res = pb.getResList();
            if (all != null && all.size() > 0) {
                hasData = true;
            }
            if (hasData) {
                allList.addAll(all);
                resList.addAll(res);
                artList.addAll(artist);
                updateTabVisibility();
                refreshList();
            }
        }
        if (resultCallback != null) {
            resultCallback.onSearchResult(hasData, false);
        }
    }

    private void updateTabVisibility() {
        // An empty list hides its tab and also clears the tab's text and background.
        if (resList.isEmpty()) {
            resTab.setVisibility(View.GONE);
            resTab.setText("");
            resTab.setBackgroundResource(R.drawable.transparency);
        } else {
            resTab.setText(getResources().getString(R.string.res));
            resTab.setBackgroundResource(R.drawable.select_shape_bg_2);
            resTab.setVisibility(View.VISIBLE);
        }
        if (artList.isEmpty()) {
            artistTab.setVisibility(View.GONE);
            artistTab.setBackgroundResource(R.drawable.transparency);
            artistTab.setText("");
            // Down from the resources tab goes to the artist tab when that tab is shown, and
            // otherwise stays on the resources tab.
            resTab.setNextFocusDownId(R.id.text_view_res);
        } else {
            artistTab.setVisibility(View.VISIBLE);
            artistTab.setText(getResources().getString(R.string.artist));
            artistTab.setBackgroundResource(R.drawable.select_shape_bg_2);
            resTab.setNextFocusDownId(R.id.text_view_artist);
        }
    }

    /**
     * Returns to the first page and empties all four lists before refreshing, so the list shows
     * nothing until new data arrives.
     */
    private void resetResults() {
        curPage = firstPage;
        allList.clear();
        resList.clear();
        artList.clear();
        showList.clear();
        refreshList();
    }

    /**
     * The list jumps back to the top after every refresh, including when a further page is
     * appended.
     */
    private void refreshList() {
        rebuildShowList();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    private void rebuildShowList() {
        // With no results, showList is left as it is. resetResults has already cleared it, so the
        // list stays empty.
        if (allList.size() == 0) {
            return;
        }
        Logger.d(TAG, "refreshShowDataList: ");
        showList.clear();
        if (currentTab == TAB_ALL) {
            showList.addAll(allList);
        } else if (currentTab == TAB_RES) {
            showList.addAll(resList);
        } else if (currentTab == TAB_ARTIST) {
            showList.addAll(artList);
        }
    }

    /**
     * Selecting the tab that is already current does nothing. Otherwise only the chosen tab is
     * marked selected, and showList is rebuilt from the matching list.
     */
    private void selectTab(int index) {
        if (currentTab == index) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            if (index == i) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
        currentTab = index;
        refreshList();
    }

    @Override
    public void setSearchResult(String searchKeyword) {
        Logger.d(TAG, "setSearchResult: " + searchKeyword);
        loadSearchResults(searchKeyword);
    }

    /**
     * Only one callback is held, and setting a new one replaces the previous one.
     */
    public void setResultCallback(SearchResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Clears the callback only if it is the registered one, so an old caller cannot remove a newer
     * callback.
     */
    public void removeResultCallback(SearchResultCallback callback) {
        if (callback == resultCallback) {
            resultCallback = null;
        }
    }
}
