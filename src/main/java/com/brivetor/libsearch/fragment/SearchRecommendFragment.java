/*
 * Builds the recommendation panel shown before a search: a flow of keyword chips and a two-row
 * horizontal grid of hot items. onCreateView binds the views and runs initData, which sets up both
 * adapters and starts two independent chains of requests. The chips come from a page fetch
 * followed by a hot-list fetch, whichever way the page fetch ends. buildItems merges the two into
 * at most nine entries, led by page recommendations. The grid is filled by a separate six-item
 * hot-list request, and showResultView lets the host switch between the chip area and the
 * no-result layout.
 */
package com.brivetor.libsearch.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.common.adapter.recycler.BaseItemAdapter;
import com.brivetor.common.adapter.recycler.BaseRecyclerAdapter;
import com.brivetor.common.adapter.recycler.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.bean.response.HotListResponse;
import com.dr.iptv.msg.vo.SechResVo;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libsearch.FlowLayoutManager;
import com.brivetor.libsearch.R;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantArg;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

public class SearchRecommendFragment extends BaseFragment {
    public static final String TAG = "SearchRecommendFragment";
    private RecyclerView recyclerView;
    private RelativeLayout noResultLayout;
    private View lineView;
    private LinearLayout searchIconLayout;

    private TextView everybodyWatchingTitle;
    private PrisazoHorizontalGridView everybodyWatchingGrid;

    /**
     * Backing list for the chip adapter. initData clears it and appendHotItems adds one merged
     * batch, so each initData run shows a single batch.
     */
    private List<ElementVo> elementList = new ArrayList<>();

    /**
     * Inflated once and kept for the fragment's lifetime, so a later onCreateView reuses the same
     * views.
     */
    private View rootView5;

    /**
     * Upper bound on the chips built by buildItems, counting page recommendations and hot items
     * together.
     */
    private int maxItems = 9;
    /**
     * How many page recommendations lead the chip list when hot items are also available.
     */
    private int maxLayrecs = 4;
    private BaseRecyclerAdapter<ElementVo> elementAdapter;
    private BaseRecyclerAdapter<SechResVo> hotAdapter;
    /**
     * Image options shared by every grid item, created lazily on the first image bind that has a
     * URL.
     */
    private RequestOptions imageOptions;
    /**
     * Result of the page fetch. It stays null when that fetch fails, and buildItems then uses hot
     * items only.
     */
    private PageResponse pageResponse;

    public static SearchRecommendFragment newInstance() {
        SearchRecommendFragment searchRecommendFragment = new SearchRecommendFragment();
        return searchRecommendFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached view is detached from the container and returned again. Its
        // views are rebound and the data reloaded each time.
        if (rootView5 == null) {
            rootView5 = inflater.inflate(R.layout.fragment_search_recommend,
                    container, false);
        } else {
            container.removeView(rootView5);
        }
        bindViews(rootView5);
        initData();
        return rootView5;
    }

    private void bindViews(View rootView5) {
        recyclerView = (RecyclerView) rootView5.findViewById(R.id.recycler_view_tv_right_center);
        noResultLayout = (RelativeLayout) rootView5.findViewById(R.id.rel_search_unresult);
        lineView = rootView5.findViewById(R.id.view);

        everybodyWatchingGrid = (PrisazoHorizontalGridView) rootView5.findViewById(R.id.recycler_view_everybody_watching);
        searchIconLayout = (LinearLayout) rootView5.findViewById(R.id.ll_search_icon);
        everybodyWatchingTitle = (TextView) rootView5.findViewById(R.id.text_view_everybody_watching);
    }

    /**
     * Clears the chip list before the adapters are rebuilt and both network chains restart, so a
     * repeated call does not add a second batch to the first.
     */
    public void initData() {
        elementList.clear();
        setupRecyclerView();
        setupGridView();
        loadPage("ad_lxyy_search");
        requestHotList();
    }

    private void requestHotList() {
        HotListRequest request = new HotListRequest();
        request.setBody(" ");
        // Six items fill the two-row grid set up in setupGridView.
        request.setPageSize(6);
        request.setVersion("3.3");
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_hot_list(""), request, new BeanResponseCallback<HotListResponse>(HotListResponse.class) {
            @Override
            public void onSuccess(HotListResponse response) {
                List<SechResVo> resultLst = response.getData();
                hotAdapter.setData(resultLst);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // On failure the title and grid become INVISIBLE rather than GONE, so they keep
                // their space in the layout.
                everybodyWatchingTitle.setVisibility(View.INVISIBLE);
                everybodyWatchingGrid.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setupGridView() {
        // Two rows, so onItemFocus below treats odd adapter positions as the lower row.
        everybodyWatchingGrid.setNumRows(2);
        PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) everybodyWatchingGrid.getLayoutManager();
        layoutManager.setFocusOutAllowed(true, false);
        // The spacing decoration is added only while hotAdapter is still null, that is on the
        // first setup. This keeps repeated initData calls from stacking extra width_8 margins on
        // each side of every item.
        if (hotAdapter == null) {
            everybodyWatchingGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = (int) getResources().getDimension(R.dimen.width_8);
                    outRect.right = (int) getResources().getDimension(R.dimen.width_8);
                }
            });
        }
        hotAdapter = new BaseRecyclerAdapter<SechResVo>(context, R.layout.item_general) {

            @Override
            protected void convert(BaseViewHolder holder, SechResVo item, int position, List<Object> payloads) {
                ImageView image_view = (ImageView) holder.getView(R.id.image_view);
                holder.setText(R.id.text_view_name, item.getArtistName());
                TextView textView = (TextView) holder.getView(R.id.text_view);
                textView.setText(item.getName());
                String imgUrl = item.getImage();

                // An item without an image URL shows the default image. Otherwise the image is
                // loaded only on a full bind, and a payload-only rebind leaves the current image
                // in place.
                if (TextUtils.isEmpty(imgUrl)) {
                    image_view.setImageResource(R.mipmap.img_default);
                } else if (payloads == null || payloads.size() == 0) {
                    // Built once from the size of the first image view bound with a URL, then
                    // reused for every later item, so all items share that override size and
                    // placeholder.
                    if (imageOptions == null) {
                        imageOptions = ImageLoader.createOptions(true).override(image_view.getWidth(), image_view.getHeight()).placeholder(R.mipmap.img_default);
                    }
                    ImageLoader.loadImage(imgUrl, image_view, imageOptions);
                }
            }
        };
        everybodyWatchingGrid.setAdapter(hotAdapter);
        hotAdapter.setOnItemListener(new BaseItemAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // The clicked position i is passed to the router together with the two hot-list
                // type constants.
                activity.router.play(ConstantCommon.type_hot_3_3_2, ConstantCommon.type_hot_3_3, false, i);
            }

            @Override
            public void onItemSelected(View view, RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemFocus(View focusedView, boolean hasFocus, int pos) {
                View textView = focusedView.findViewById(R.id.text_view);
                // items in the lower row keep focus instead of moving further down
                if (focusedView != null && pos % 2 == 1) {
                    focusedView.setNextFocusDownId(focusedView.getId());
                }
                // Only a ScrollTextView receives the focus state through setMyFocus; other view
                // types are skipped.
                if (textView != null && textView instanceof ScrollTextView) {
                    ScrollTextView textView1 = (ScrollTextView) textView;
                    textView1.setMyFocus(hasFocus);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
    }

    /**
     * An empty page name returns before any request, so fetchHotData is never reached and no chips
     * load.
     */
    private void loadPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageProcess process = new PageProcess(context);
        // Both outcomes go on to fetchHotData, so chips load even when the page fetch fails.
        // pageResponse is set only on success.
        process.get(pageName, new BeanResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse response) {
                pageResponse = response;
                fetchHotData();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                fetchHotData();
            }
        }, true);
    }

    /**
     * Appends the merged batch to elementList and hands the whole list to the chip adapter.
     */
    private void appendHotItems(List<SechResVo> itemList) {
        List<ElementVo> items = buildItems(itemList);
        elementList.addAll(items);
        elementAdapter.setData(elementList);
    }

    /**
     * With a hot list, the first min(4, layrecs) recommendations come first and hot items fill the
     * rest up to maxItems: 6 layrecs and 10 hot items give 4 + 5 = 9 chips. Without a hot list
     * (null after a failed request), only recommendations are used, up to 9, so 6 layrecs give 6
     * chips.
     */
    private List<ElementVo> buildItems(List<SechResVo> hotResList) {
        ArrayList<ElementVo> realItems = new ArrayList<>();
        if (pageResponse != null) {
            List<ElementVo> contentPoolList = pageResponse.getPage().getLayrecs();
            int size = contentPoolList.size();
            if (size >= maxLayrecs) {
                List<ElementVo> subList = contentPoolList.subList(0, maxLayrecs);
                realItems.addAll(subList);
            } else if (size > 0) {
                List<ElementVo> subList = contentPoolList.subList(0, size);
                realItems.addAll(subList);
            }
        }
        if (hotResList != null) {
            int size = hotResList.size();
            // The loop condition counts the recommendations already in realItems, so the cap
            // applies to the combined list.
            for (int i = 0; i < size && realItems.size() < maxItems; i++) {
                SechResVo sechRes = hotResList.get(i);
                ElementVo calVo = new ElementVo();
                int type = sechRes.getType();
                calVo.setImgDesA(sechRes.getName());
                // Search type codes 1, 2 and 3 map to the element types res, art and plist read by
                // the chip's click handler. Any other code leaves the element type unset.
                if (type == 1) {
                    calVo.setEleType("res");
                } else if (type == 2) {
                    calVo.setEleType("art");
                } else if (type == 3) {
                    calVo.setEleType("plist");
                }
                // The hot item's code becomes the element value that the chip's click handler
                // passes to the router.
                calVo.setEleValue(sechRes.getCode());
                realItems.add(calVo);
            }
        } else {
            if (pageResponse != null) {
                // Drops the recommendations added above, so the list is rebuilt from up to
                // maxItems recommendations instead of maxLayrecs.
                realItems.clear();
                List<ElementVo> contentPoolList = pageResponse.getPage().getLayrecs();
                int size = contentPoolList.size();
                if (size >= maxItems) {
                    List<ElementVo> subList = contentPoolList.subList(0, maxItems);
                    realItems.addAll(subList);
                } else if (size > 0) {
                    List<ElementVo> subList = contentPoolList.subList(0, size);
                    realItems.addAll(subList);
                }
            }
        }
        return realItems;
    }

    /**
     * Unlike requestHotList, no page size or version is set here; buildItems caps whatever comes
     * back.
     */
    private void fetchHotData() {
        HotListRequest request = new HotListRequest();
        request.setBody(" ");
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_hot_list(""), request, new BeanResponseCallback<HotListResponse>(HotListResponse.class) {
            @Override
            public void onSuccess(HotListResponse response) {
                List<SechResVo> resultLst = response.getData();
                appendHotItems(resultLst);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Passing null makes buildItems fall back to page recommendations only.
                appendHotItems(null);
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(createLayoutManager());
        elementAdapter = new BaseRecyclerAdapter<ElementVo>(getContext(), R.layout.item_keyboard_recyclerviewtv) {
            @Override
            protected void convert(BaseViewHolder holder, final ElementVo item, int position, List<Object> payloads) {
                item.setImgDesA(item.getImgDesA());
                holder.setText(R.id.text_view_song, item.getImgDesA());
                LinearLayout ll_root = (LinearLayout) holder.getView(R.id.item_ll_root);
                // Clicks are handled by a listener on each item's root layout, which opens the
                // element by its type and value. The adapter-level onItemClick below is left
                // empty.
                ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.router.openElement(item.getEleType(), item.getEleValue(), 1);
                    }
                });
            }
        };
        elementAdapter.setOnItemListener(new BaseItemAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemSelected(View view, RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }

            @Override
            public void onItemFocus(View view, boolean hasFocus, int i) {
                // When a chip gains focus, pressing down is pointed at the view with id
                // rfl_item_root.
                if (view != null && hasFocus) {
                    view.setNextFocusDownId(R.id.rfl_item_root);
                }
            }
        });
        recyclerView.setAdapter(elementAdapter);
    }

    /**
     * true shows the chips, search icon and divider and hides the no-result layout; false does the
     * reverse.
     */
    public void showResultView(boolean isShow) {
        if (isShow) {
            noResultLayout.setVisibility(View.GONE);
            searchIconLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            searchIconLayout.setVisibility(View.GONE);
        }
    }


    public RecyclerView.LayoutManager createLayoutManager() {
        return new FlowLayoutManager();
    }
}
