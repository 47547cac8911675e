/*
 * Requests a fixed page through PageProcess and shows at most ten of its layrecs elements in a
 * two-span TV grid. Clicking an element passes its type and value to the activity's key handler.
 * Every onCreateView binds the views again and sends a new request. The success callback stores
 * the response, copies the elements into the list the adapter holds, and then creates the adapter
 * or refreshes it. setEmptyState switches between the no-result layout and the hint with its
 * separator.
 */
package com.brivetor.common.fragment.search;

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
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.ItemAdapter;
import com.brivetor.common.adapter.base.holder.ItemViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.view.flow.FlowLayout;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.SearchProcess;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class FragmentRecommend extends BaseFragment {
    public static final String TAG = "FragmentRecommend";
    private View rootView;
    private FlowLayout flowLayout;
    private RecyclerViewTV recyclerView;

    private ItemAdapter<ElementVo> adapter;
    private RelativeLayout unresultLayout;
    private RelativeLayout hintLayout;
    private View separatorView;
    private View placeholderView;
    private int pageSize = 20;
    private int pageNumber = 1;
    private int loadedPages = 1;
    private List<ElementVo> elements = new ArrayList<>();
    private SearchProcess searchProcess;

    /**
     * The latest page response; extractElements reads its elements from here.
     */
    private PageResponse pageResponse;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; later calls reuse it after removing it from the
        // container passed in.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommed, container, false);
        } else {
            container.removeView(rootView);
        }
        // These run on every call, so each time the view is created the fields are bound again and
        // a fresh request is sent.
        bindViews(rootView);
        loadRecommend();
        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recycler_view_tv_right_center);
        unresultLayout = (RelativeLayout) rootView.findViewById(R.id.rel_search_unresult);
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.rel_hint);
        separatorView = rootView.findViewById(R.id.view);
    }


    public void loadRecommend() {
        requestPage("ad_lxyy_search");
    }

    private void requestPage(String value) {
        Logger.log(TAG,"reqPageData: value = " + value);
        // A null or empty page value sends no request.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PageProcess process = new PageProcess(context);
        process.get(value, new ResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response){
                pageResponse = response;
                // The elements must be filled before setupRecycler, because the adapter wraps that
                // same list when it is first created.
                extractElements();
                setupRecycler();
                refreshRecycler();
            }
        },true);
    }

    private void extractElements(){
        if (pageResponse != null) {
            List<ElementVo> layrecs = pageResponse.getPage().getLayrecs();
            // Clearing first makes each response replace the earlier elements instead of appending
            // to them.
            elements.clear();
            // A null layrecs list leaves the grid empty; 15 layrecs would keep the first 10.
            if (layrecs != null) {
                // Capped at 10 elements, copied into the same list the adapter holds.
                elements.addAll(layrecs.size() > 10 ? layrecs.subList(0, 10) : layrecs);
            }
        }
    }


    private void setupRecycler() {
        //设置RecyclerView的LayoutManager
        GridLayoutManagerTV gridLayoutManagerTV = new GridLayoutManagerTV(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManagerTV);
        recyclerView.setFocusable(false);


        if (adapter == null) {

            // The adapter is given the elements list itself, so extractElements' in-place changes
            // appear after a notify.
            adapter = new ItemAdapter<ElementVo>(getContext(), elements, R.layout.item_keyboard_recyclerviewtv) {
                @Override
                protected void convert(ItemViewHolder viewHolder, final ElementVo item, int position) {
                    item.setImgDesA(item.getImgDesA());
                    viewHolder.setText(R.id.text_view_song, item.getImgDesA());
                    LinearLayout root = (LinearLayout) viewHolder.getView(R.id.item_ll_root);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the clicked element's type and value, plus 1, to the host
                            // activity's key handler.
                            activity.keyHandler.skip(item.getEleType(), item.getEleValue(),1);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            recyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                    ElementVo item = elements.get(position);
                }
            });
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
        }else {
            adapter.notifyDataSetChanged();
        }

    }

    private void refreshTags(ArrayList<ResVoAll> elements) {
        Logger.log(TAG, "refreshTAG: ");
    }

    private void refreshRecycler() {
        // The adapter is null until the first response has arrived, so there is nothing to refresh
        // before that.
        Logger.log(TAG, "refreshRecyclerViewTVCenter: " + adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * true hides the no-result layout and shows the hint and separator, and false does the
     * reverse. It needs bindViews to have run first, since it uses the views bound there.
     */
    public void setEmptyState(boolean hasResult) {
        if (hasResult) {
            unresultLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            unresultLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }
}
