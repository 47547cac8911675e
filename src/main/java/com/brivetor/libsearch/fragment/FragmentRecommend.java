/*
 * Loads a recommendation page for the search screen and shows at most 10 of its entries in a
 * two-column TV grid. onCreateView reuses a cached root view, rebinds the child views and starts a
 * PageProcess request under a fixed page key. On success, the response refills the shared elements
 * list and the grid is either built or notified. Clicking an item asks activity.router to open the
 * entry by its type and value. showHint switches between the hint layout and the no-result layout.
 */
package com.brivetor.libsearch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.libsearch.R;
import com.brivetor.process.PageProcess;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class FragmentRecommend extends BaseFragment {
    public static final String TAG = "FragmentRecommend";
    /**
     * 中间的列表
     **/
    private RecyclerViewTV recyclerView;
    /**
     * Created once and bound to the elements list. Because of that, the list is changed in place
     * and never replaced.
     */
    private BaseAdapter2<ElementVo> adapter;
    private View rootView;


    private RelativeLayout noResultLayout;
    private RelativeLayout hintLayout;
    private View dividerView;

    private PageResponse pageResponse;
    /**
     * Shared with the adapter. prepareElements clears and refills it for each response.
     */
    private List<ElementVo> elements = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once and kept across view recreation. On later calls it is
        // removed from container in case it is still attached there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_recommed, container, false);
        } else {
            container.removeView(rootView);
        }
        bindViews(rootView);
        // Every onCreateView issues a new request, including when the cached root is reused.
        loadRecommend();
        return rootView;
    }

    private void bindViews(View rootView) {
        // 中间的列表
        recyclerView = rootView.findViewById(R.id.recycler_view_tv_right_center);
        noResultLayout = rootView.findViewById(R.id.rel_search_unresult);
        hintLayout = rootView.findViewById(R.id.rel_hint);
        dividerView = rootView.findViewById(R.id.view);
    }


    public void loadRecommend() {
        requestPageData("ad_lxyy_search");
    }

    private void requestPageData(String sharPageData) {
        Logger.log(TAG, "reqPageData: value = " + sharPageData);
        // An empty key ends the call without a request.
        if (TextUtils.isEmpty(sharPageData)) {
            return;
        }
        PageProcess process = new PageProcess(context);
        // Only onSuccess is overridden here, so a failed request leaves the list and grid as they
        // were.
        process.get(sharPageData, new ResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse pageResponse) {
                FragmentRecommend.this.pageResponse = pageResponse;
                prepareElements();
                // 刷新中间列表
                setupRecycler();
                refreshList();
            }
        }, true);
    }


    /**
     * Keeps at most the first 10 entries; for example, 14 layrecs become indexes 0 to 9. They are
     * copied into the same elements list the adapter holds. A null response leaves elements
     * unchanged.
     */
    private void prepareElements() {
        if (pageResponse == null) {
            return;
        }
        List<ElementVo> layrecs = pageResponse.getPage().getLayrecs();
        elements.clear();
        if (layrecs != null) {
            elements.addAll(layrecs.size() > 10 ? layrecs.subList(0, 10) : layrecs);
        }
    }


    /**
     * A new two-column layout manager is set on every call. The adapter and listeners are created
     * only the first time, and later calls just notify.
     */
    private void setupRecycler() {
        GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        if (adapter == null) {
            adapter = new BaseAdapter2<ElementVo>(getContext(), elements, R.layout.item_keyboard_recyclerviewtv) {
                @Override
                protected void convert(ListViewHolder holder, final ElementVo vo, final int position) {
                    vo.setImgDesA(vo.getImgDesA());
                    holder.setText(R.id.text_view_song, vo.getImgDesA());
                    LinearLayout llRoot = (LinearLayout) holder.getView(R.id.item_ll_root);
                    // A click on the item's root layout opens a page from the element's type and
                    // value, with 1 as the third argument.
                    llRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.router.openPage(vo.getEleType(), vo.getEleValue(), 1);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            // 设置点击事件
            recyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                    final ElementVo vo = elements.get(position);
                }
            });
            // 设置监听焦点事件
            recyclerView.setOnItemListener(new RecyclerViewTV.OnItemListener() {
                @Override
                public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                    Logger.log(TAG, "onItemPreSelected: " + position);
                }

                @Override
                public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {

                }

                @Override
                public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                    Logger.log(TAG, "onReviseFocusFollow: " + position);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until setupRecycler has created the adapter.
     */
    private void refreshList() {
        Logger.log(TAG, "refreshRecyclerViewTVCenter: " + adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            return;
        }
    }

    /**
     * true shows the hint and the divider and hides the no-result layout. false does the reverse.
     */
    public void showHint(boolean isSearch) {
        if (isSearch) {
            noResultLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }
}
