/*
 * Shows paged search results for a keyword in a one-column list, with three tabs (all, res,
 * artist) that filter what is shown. Keywords arrive through setSearchResult, which
 * KeyboardFragment calls on every text change. For each keyword, search either starts over or, for
 * a repeated keyword, asks for the next page. Each successful page is appended to allResults,
 * filterResults copies the entries for the selected tab into displayList, and the adapter is told
 * to redraw. A LoadingListener, when set, hears whether each load produced results, and clicking
 * an entry hands its code to activity.keyHandler according to its type.
 */
package com.brivetor.common.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.req.search.SearchResListRequest;
import com.dr.iptv.msg.res.search.SearchResListResponse;
import com.dr.iptv.msg.vo.SechResVo;
import com.google.gson.Gson;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.ItemAdapter;
import com.brivetor.common.adapter.base.ItemEventListener;
import com.brivetor.common.adapter.base.holder.ItemViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.listener.LoadingListener;
import com.brivetor.common.listener.SearchResultListener;
import com.brivetor.common.util.AnimUtils;
import com.brivetor.http.net.HttpRequestHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchResult extends BaseFragment implements SearchResultListener {


    public static final String TAG = "FragmentSearchResult";
    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is returned when the
     * fragment's view is created again.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private TextView textViewTop;

    /**
     * Tab views in index order all, res, artist; selectTab uses the index as filterType, so this
     * order must match filterAll, filterRes and filterArtist (0, 1, 2).
     */
    private ArrayList<TextView> tabViews = new ArrayList<>();

    private TextView textViewAll;
    private TextView textViewRes;
    private TextView textViewArtist;

    /**
     * Last list item reported by onItemFocusChange; while it is null, the first focus event may
     * clear the first child's focus state.
     */
    private View focusedView;
    /**
     * Passed unchanged to keyHandler.skip on every item click.
     */
    private int fromPage = 1;

    //当前第几页
    private int curPage = 1;
    //每页条数
    private int pageSize = 30;

    //查询到的结果总次数
    private int resultCount;


    //全部搜索结果
    ArrayList<SechResVo> allResults = new ArrayList<>();
    //按当前筛选展示的结果
    List<SechResVo> displayList = new ArrayList<>();

    //要筛选的内容1 res
    private int filterRes = 1;
    //要筛选的内容2 artist
    private int filterArtist = 2;
    //要筛选的内容0 all
    private int filterAll = 0;
    //要显示的内容
    private int filterType;

    /**
     * Optional; every notification is guarded by a null check, so loads proceed without it.
     */
    private LoadingListener loadingListener;
    private ItemAdapter<SechResVo> adapter;
    /**
     * Keyword of the current result set; search compares each incoming keyword against it to
     * choose between paging and starting over, and callbacks compare against it to spot stale
     * responses.
     */
    private String keyword;
    private SearchProcess searchProcess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        } else {
            // The reused view is detached from container first, because a view that still has a
            // parent cannot be added as a child again.
            container.removeView(this.rootView);
        }
        // init runs on every view creation, so a recreated view with a non-empty keyword calls
        // search with that same keyword and requests the next page rather than reloading.
        init();
        return rootView;
    }


    /**
     * Order matters: views must be bound before tabs get listeners and before the adapter is
     * attached, and the search runs last so its results have an adapter to notify.
     */
    public void init() {
        bindViews(this.rootView);
        bindTabListeners();
        setupRecyclerView();
        search(keyword);
    }

    private void bindTabListeners() {
        for (int i = 0; i < tabViews.size(); i++) {
            // Each tab starts in its 'right' animation state, the same one focusListener applies
            // when a tab loses focus.
            tabViews.get(i).startAnimation(AnimUtils.getTranslAnimation2("right", 0.1f));
            tabViews.get(i).setOnClickListener(clickListener);
            tabViews.get(i).setOnFocusChangeListener(focusListener);
        }
    }

    private void bindViews(View views) {
        recyclerView = (RecyclerView) views.findViewById(R.id.recycler_view);
        textViewTop = (TextView) views.findViewById(R.id.text_view_top);
        textViewAll = (TextView) views.findViewById(R.id.text_view_all);
        textViewRes = (TextView) views.findViewById(R.id.text_view_res);
        textViewArtist = (TextView) views.findViewById(R.id.text_view_artist);
        // filterType starts at 0 (all), so the all tab is marked selected to match.
        textViewAll.setSelected(true);
        // Cleared because bindViews runs again when the view is reused, and the list would
        // otherwise collect duplicate tab entries.
        tabViews.clear();
        tabViews.add(textViewAll);
        tabViews.add(textViewRes);
        tabViews.add(textViewArtist);
    }

    private void setupRecyclerView() {
        // A span count of 1 gives a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(true);
        // displayList is handed to the adapter here and afterwards only cleared and refilled in
        // place, each time followed by notifyDataSetChanged.
        adapter = new ItemAdapter<SechResVo>(this.getContext(), displayList, R.layout.item_search_result_1) {
            @Override
            protected void convert(ItemViewHolder holder, SechResVo mData, int position) {

                int type = mData.getType();
                TextView textView1 = (TextView) holder.getView(R.id.text_view_1);
                TextView textView2 = (TextView) holder.getView(R.id.text_view_2);
                ImageView imageView1 = (ImageView) holder.getView(R.id.image_view_1);
                ImageView imageView2 = (ImageView) holder.getView(R.id.image_view_2);
                textView1.setText(mData.getName());
                textView2.setText(mData.getArtistName());
                // Resource entries get the res icon and hide the second image; artists get the
                // artist icon plus the res-count icon; menu entries get no icon.
                if (type == ConstantCommon.searchResType_res) {
                    imageView1.setImageResource(R.mipmap.img_res);
                    imageView2.setVisibility(View.GONE);
                } else if (type == ConstantCommon.searchResType_artist) {
                    imageView1.setImageResource(R.mipmap.img_artist);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageResource(R.mipmap.img_res_number);
                } else if (type == ConstantCommon.searchResType_menu) {
                    imageView1.setImageDrawable(null);
                    imageView2.setVisibility(View.GONE);
                }
            }
        };
        adapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange(View view, boolean hasFocus, int position) {
                // The first child's focus state is cleared only while no item has reported focus
                // yet and focus lands elsewhere; once a non-null view is recorded in focusedView,
                // later events skip the check.
                View v = recyclerView.getChildAt(0);
                if (focusedView == null && v != view) {
                    FocusUtil.clearFocusState(v);
                }
                focusedView = view;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger.log(TAG, "onItemClick: " + position);
                // position indexes displayList, the filtered list the adapter shows, not
                // allResults.
                SechResVo data = displayList.get(position);
                int type = data.getType();
                // Each type maps to a target name for keyHandler.skip ('res', 'art', 'plist');
                // entries of any other type do nothing on click.
                if (type == ConstantCommon.searchResType_res) {
                    activity.keyHandler.skip("res", data.getCode(), fromPage);
                } else if (type == ConstantCommon.searchResType_artist) {
                    activity.keyHandler.skip("art", data.getCode(), fromPage);
                } else if (type == ConstantCommon.searchResType_menu) {
                    activity.keyHandler.skip("plist", data.getCode(), fromPage);
                }

            }

            @Override
            public void onItemSelected(View view, RecyclerView.ViewHolder holder, int position) {
                Logger.log(TAG, "onItemSelect: " + position);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger.log(TAG, "onItemLongClick: " + position);

                // Returning false leaves the long press unhandled.
                return false;
            }
        });


        recyclerView.setAdapter(adapter);
    }


    /**
     * 1.第一次搜索，所有数据清零，重新加载，所以，在之前需要判断关键词是否有变化，如果有变化，清除全部已搜索结果
     */
    private void search(String _keyword) {
        // Created lazily on the first search and reused afterwards.
        if (searchProcess == null) {
            searchProcess = new SearchProcess(context);
        }
        // An empty or null keyword is stored, everything is cleared, and completion is reported
        // with the second flag true, without any request.
        if (TextUtils.isEmpty(_keyword)) {
            keyword = _keyword;
            resetResults();
            if (loadingListener != null) {
                loadingListener.onLoadFinished(false, true);
            }
        } else {
            // A repeated keyword means load more: curPage goes up and the new page is appended.
            // Example: 'ab' then 'ab' requests pages 1 and 2; then 'abc' resets to page 1 and
            // empties both lists.
            if (_keyword.equals(keyword)) {
                curPage++;
            } else {
                keyword = _keyword;
                resetResults();
            }

            // When TestCommon.IsBenDiSearchURL is set, the same request goes straight to a fixed
            // endpoint instead of through searchProcess. Both success paths handle the response
            // the same way, and drop it when the keyword has changed since the request.
            final String requestKeyword = keyword;
            if (TestCommon.IsBenDiSearchURL) {
                //本地测试接口
                SearchResListRequest request = new SearchResListRequest();
                // The request carries page number, keyword and page size.
                request.setCur(curPage);
                request.setLetter(keyword);
                request.setPageSize(pageSize);

                Logger.log(TAG, "searchResList: " + new Gson().toJson(request) + "url= " + ConstantCommon.Host_local + "API_ROP/search/engine/reslist");

                HttpRequestHelper.request(context, ConstantCommon.Host_local + "API_ROP/search/engine/reslist", "", request, new ResponseCallback(SearchResListResponse.class) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        SearchResListResponse response = (SearchResListResponse) obj;
                        // Responses with any other code are ignored without telling
                        // loadingListener.
                        if (response.getCode() == ConstantCode.code_success) {
                            List<SechResVo> lists = response.getPb().getDataList();
                            // An empty or null page reports no results. When loadingListener is
                            // null this falls into the else branch, which skips addAll for a null
                            // list but still refreshes.
                            if ((lists == null || lists.size() == 0) && loadingListener != null) {
                                loadingListener.onLoadFinished(false, false);
                            } else {
                                if (loadingListener != null) {
                                    loadingListener.onLoadFinished(true, false);
                                }
                                if (lists != null) {
                                    allResults.addAll(lists);
                                }
                                // resultCount is the number of entries loaded so far, not a server
                                // total; filterResults skips its work while it is 0.
                                resultCount = allResults.size();
                                refreshList();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures report no results; entries from earlier pages stay in
                        // allResults.
                        super.onError(e);
                        if (loadingListener != null) {
                            loadingListener.onLoadFinished(false, false);
                        }
                    }
                }, true);
            } else {
                //调用搜索接口
                searchProcess.searchResList(context, keyword, curPage, pageSize, new ResponseCallback(SearchResListResponse.class) {
                    @Override
                    public void onSuccess(Object obj) {
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        SearchResListResponse response = (SearchResListResponse) obj;
                        if (response.getCode() == ConstantCode.code_success) {
                            List<SechResVo> lists = response.getPb().getDataList();
                            if ((lists == null || lists.size() == 0) && loadingListener != null) {
                                loadingListener.onLoadFinished(false, false);
                            } else {
                                if (loadingListener != null) {
                                    loadingListener.onLoadFinished(true, false);
                                }
                                if (lists != null) {
                                    allResults.addAll(lists);
                                }
                                resultCount = allResults.size();
                                refreshList();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if (loadingListener != null) {
                            loadingListener.onLoadFinished(false, false);
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * 清空结果
     */
    private void resetResults() {
        // Returns paging to page 1 and empties both lists before refreshList. With resultCount at
        // 0, filterResults leaves the already-empty displayList alone and the adapter redraws an
        // empty list.
        curPage = 1;
        resultCount = 0;
        allResults.clear();
        displayList.clear();
        refreshList();
    }

    private void refreshList() {
        //根据选择的tab设置是否显示
        filterResults();
        // adapter stays null until setupRecyclerView has run, so results that arrive earlier are
        // only stored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 根据筛选结果，将要展示的内容放入show
     */
    private void filterResults() {
        //如果是清空操作，不处理
        if (resultCount == 0) {
            // Returning here also means a tab change with no loaded results leaves displayList
            // untouched.
            return;
        }
        // Rebuilt from scratch on each refresh, so the shown list always reflects the whole of
        // allResults and the current tab.
        displayList.clear();
        Logger.log(TAG, "refreshShowDataList: ");
        // Tab 0 shows every entry; tabs 1 and 2 keep entries whose getType() equals the tab index,
        // so an entry appears under a tab only if its type code is that same number.
        if (filterType == filterAll) {
            displayList.addAll(allResults);
        } else {
            for (int i = 0; i < allResults.size(); i++) {
                SechResVo data = allResults.get(i);
                int type = data.getType();
                if (filterType == filterRes && type == filterType) {
                    displayList.add(data);
                } else if (filterType == filterArtist && type == filterType) {
                    displayList.add(data);
                }
            }
        }

    }

    /**
     * Maps a clicked view back to its index in tabViews; that index becomes the filter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (v == tabViews.get(i)) {
                    selectTab(i);
                }
            }
        }
    };

    /**
     * Tabs slide with the 'left' animation on focus and back with 'right' when focus leaves.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.startAnimation(AnimUtils.getTranslAnimation2("left", 0.1f));
            } else {
                v.startAnimation(AnimUtils.getTranslAnimation2("right", 0.1f));
            }
        }
    };


    private void selectTab(int position) {
        // Selecting the tab already active does nothing. Otherwise all tabs are deselected, the
        // new one is marked, and the list is refiltered from allResults without a new request.
        if (filterType != position) {
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setSelected(false);
            }
            filterType = position;
            if (filterType == filterRes) {
                textViewRes.setSelected(true);
            } else if (filterType == filterArtist) {
                textViewArtist.setSelected(true);
            } else {
                textViewAll.setSelected(true);
            }
            refreshList();
        }
    }


    @Override
    public void setSearchResult(String keyword) {
        Logger.log(TAG, "setSearchResult: " + keyword);
        search(keyword);
    }

    public void setListener(LoadingListener _listener) {
        loadingListener = _listener;
    }

    public void removeListener(LoadingListener _listener) {
        // Clears the listener whatever argument is passed.
        loadingListener = null;
    }
}
