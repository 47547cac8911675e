/*
 * Shows the user's collected items in a four-column grid, loading them page by page from the store
 * service and appending each page. A scroll listener asks for more pages through hasMore and
 * loadMore. Clicking an item plays the list from that position. A menu-style key or the clear
 * dialog deletes one item or all items on the server, and the local list is updated after the
 * server replies. When a load returns nothing or the list becomes empty, a recommendation fragment
 * replaces this one, and the shared flag ConstantCommon.optCollect makes onResume drop the list
 * and reload from page 1.
 */
package com.brivetor.libmain.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.req.user.store.StoreDelRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.google.gson.Gson;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.ItemEventListener;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.dialog.ClearDialog;
import com.brivetor.libmain.R;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;
import tv.prisazo.cn.roundview.view.RoundedFrameLayout;

public class CollectFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler {

    public static final String TAG = "CollectFragment";
    private ImageView searchButton;
    private ImageView clearButton;
    private BaseRecyclerAdapter<ResVo> adapter;

    private PrisazoVerticalGridView gridView;

    private UserStoreProcess storeProcess;

    /**
     * Set by deleteStores before the request and read in its callback to choose between clearing
     * everything and removing one row.
     */
    private boolean deleteAll;

    private ClearDialog clearDialog;

    /**
     * Updated after each successful page load and reported to the scroll listener through hasMore.
     * It is false until the first page arrives.
     */
    private boolean hasMoreData;

    /**
     * Last selected adapter position. While it is 0, binding position 0 requests focus on that
     * item.
     */
    private int selectedPosition;

    /**
     * Built on the first full image bind and then reused for every item.
     */
    private RequestOptions imageOptions;

    private ItemEventListener itemListener;

    /**
     * Page number for the next load, starting at 1. loadMore increments it and refreshIfOptChanged
     * resets it.
     */
    private int page = 1;

    /**
     * True from loadMore until that page's response succeeds.
     */
    private boolean loadingMore;

    LoadMoreScrollListener scrollListener;


    public static CollectFragment newInstance() {
        return new CollectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a parent container no view is created and null is returned, so the rest of the
        // setup is skipped.
        if (container == null) {
            return null;
        }
        // The layout is not attached here, because the framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_collect, container, false);
        bindViews(rootView);
        initProcess();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests made with this context when pausing. If that leaves the list empty,
        // or cuts off a page being loaded, onResume loads it again.
        HttpUtils.cancelRequests(context);
    }

    /**
     * bindViews must run first, since setupGrid uses gridView.
     */
    private void initProcess() {
        storeProcess = new UserStoreProcess(context);
        setupGrid();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared flag was set this empties the list, so the check below then reloads page
        // 1.
        refreshIfOptChanged();
        if (isListEmpty() || loadingMore) {
            loadPage();
        }
    }

    /**
     * Returns true only when the flag was set. In that case it clears the flag, resets paging and
     * selection, and empties the adapter's data before the caller decides whether to load.
     */
    private boolean refreshIfOptChanged() {
        if (!ConstantCommon.optCollect) {
            return false;
        }
        page = 1;
        ConstantCommon.optCollect = false;
        selectedPosition = 0;
        List<ResVo> dataSource = adapter.getData();
        if (dataSource.size() > 0) {
            dataSource.clear();
            adapter.setData(dataSource);
        }
        return true;
    }

    /**
     * Requests the page number held in page for the current user and appends what comes back.
     */
    private void loadPage() {
        storeProcess.getUserStoreResList(1, ConstantCommon.userId, page, 50, new BeanResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object bean) {
                // Cleared first so a later onResume does not repeat this page.
                loadingMore = false;
                handleResponse((ResListResponse) bean);
            }

            public void handleResponse(ResListResponse response) {
                // An empty page, whether it is the first page or a later one, replaces this
                // fragment with the recommendation fragment instead of appending.
                if (response.getPb().getDataList().size() == 0) {
                    showRecommend();
                } else {
                    PageBean<ResVo> pb = response.getPb();
                    // More data remains while the current page differs from the total page count:
                    // page 2 of 3 gives true, and page 3 of 3 gives false.
                    hasMoreData = pb.getCur() != pb.getTotalPage();
                    List<ResVo> dataSource = pb.getDataList();
                    // Appends, so earlier pages stay in the list.
                    adapter.addData(dataSource);
                }
            }
        }, false);
    }

    /**
     * 默认页面
     */
    private void showRecommend() {
        // Replaces the content of the fragment container with a recommendation fragment, passing
        // this fragment's TAG as its source.
        activity.replaceFragment(R.id.fragment, DefaultRecommendFragment.newInstance("", "collect", CollectFragment.TAG), DefaultRecommendFragment.TAG);
    }

    private void setupGrid() {
        gridView.setNumColumns(4);
        {
            // The listener calls hasMore and loadMore on this fragment as the grid scrolls.
            scrollListener = new LoadMoreScrollListener(gridView.getLayoutManager(), this);
            gridView.addOnScrollListener(scrollListener);

            PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) gridView.getLayoutManager();
            layoutManager.setFocusOutAllowed(true, false);
        }
        // Each item gets the gap on both sides, so neighbouring items end up twice the gap apart
        // while the outer edges get a single gap.
        final float horizontalGap = getResources().getDimension(R.dimen.width_2);
        final float verticalGap = getResources().getDimension(R.dimen.width_24);

        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) horizontalGap;
                outRect.right = (int) horizontalGap;
                outRect.top = (int) verticalGap;
                outRect.bottom = (int) verticalGap;
            }
        });

        PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) gridView.getLayoutManager();
        layoutManager.setFocusOutAllowed(true, false);

        // Binds each collected item into the item layout. Every bind, with or without payloads,
        // goes through bindWithPayloads.
        adapter = new BaseRecyclerAdapter<ResVo>(getContext(), R.layout.item_collect_you_love) {
            @Override
            protected void convert(BaseViewHolder holder, ResVo item, int position, List list) {
                this.bindItem(holder, item, position, list);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
                this.bindWithPayloads((BaseViewHolder) holder, position, payloads);
            }

            protected void bindItem(BaseViewHolder holder, final ResVo resVo, final int position, List payloads) {
                final RoundedFrameLayout layout = (RoundedFrameLayout) holder.getView(R.id.rfl_item_root);
                // Only the first item takes focus, and only while no other position has been
                // selected.
                if (position == 0 && selectedPosition == 0) {
                    FocusUtil.requestFocus(layout);
                }

                ImageView imageIcon = (ImageView) holder.getView(R.id.image_view);
                TextView textName = (TextView) holder.getView(R.id.text_view);
                holder.setText(R.id.text_view, resVo.getName() + "-" + resVo.getArtistName());
                // INVISIBLE rather than GONE keeps the item layout the same size whether or not
                // this view shows.
                final View klokView = holder.getView(R.id.image_view_klok);
                if (klokView != null) {
                    klokView.setVisibility(resVo.getKlok() == 1 ? View.VISIBLE : View.INVISIBLE);
                }
                textName.setText(resVo.getName());
                layout.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the first key-down is handled. Menu, slash and left shift delete this item
                        // using the position captured at bind time. Returning false lets the event
                        // continue to other handlers.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_MENU:
                                case KeyEvent.KEYCODE_SLASH:
                                case KeyEvent.KEYCODE_SHIFT_LEFT:
                                    deleteItem(resVo, position);
                                    break;
                            }
                        }
                        return false;
                    }
                });
                // An empty image URL shows the default image. Otherwise the image loads only on a
                // full bind, so payload rebinds keep the image already shown.
                String imageUrl = resVo.getImage();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageIcon.setImageResource(R.mipmap.img_default);
                } else {
                    if (payloads == null || payloads.size() == 0) {
                        if (imageOptions == null) {
                            // The options use this image view's current width and height and skip
                            // the memory cache.
                            imageOptions = ImageLoader.createOptions(true).override(imageIcon.getWidth(), imageIcon.getHeight()).placeholder(R.mipmap.img_default)
                                    .error(R.mipmap.img_default).skipMemoryCache(true);
                        }
                        ImageLoader.load(imageUrl, imageIcon, imageOptions);
                    }
                }
            }

            // A non-empty payload list rebinds the item found in items at that position with those
            // payloads, which skips the image load. An empty list falls back to the base adapter's
            // own bind.
            public void bindWithPayloads(BaseViewHolder holder, int position, List payloads) {
                if (payloads.size() >= 1) {
                    final ResVo resVo = items.get(position);
                    this.bindItem(holder, resVo, position, payloads);
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        };
        gridView.setAdapter(adapter);
        itemListener = new ItemEventListener() {

            @Override
            public void onItemFocusChange(View view, boolean hasFocus, int position) {
                // Negative positions are ignored.
                if (position < 0) {
                    return;
                }
                final ImageView imageView = view.findViewById(R.id.image_view_icon);
                final ImageView imageMask1 = view.findViewById(R.id.image_view_obscuration);
                final TextView viewHint = view.findViewById(R.id.text_view_hint);
                // Focus shows the icon, mask and hint overlays. Losing focus hides them but keeps
                // their space.
                if (hasFocus) {
                    imageView.setVisibility(View.VISIBLE);
                    viewHint.setVisibility(View.VISIBLE);
                    imageMask1.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    imageMask1.setVisibility(View.INVISIBLE);
                    viewHint.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Plays the collected list starting at the clicked position.
                activity.keyHandler.play("plist", "collect", false, position);
            }

            @Override
            public void onItemSelected(View view, RecyclerView.ViewHolder holder, int position) {
                // Remembered so that a later bind of position 0 does not take focus.
                selectedPosition = position;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };
        adapter.setItemListener(itemListener);
    }

    /**
     * Deletes one item by its code. After the server replies, position is the index removed from
     * the local list.
     */
    private void deleteItem(ResVo resVo, int position) {
        deleteStores(new String[]{resVo.getCode()}, position);
    }

    private void bindViews(View view) {
        searchButton = (ImageView) view.findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        clearButton = (ImageView) view.findViewById(R.id.bt_clear);
        clearButton.setOnClickListener(this);
        gridView = (PrisazoVerticalGridView) view.findViewById(R.id.recycler_view_you_love);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_search) {
            activity.keyHandler.openSearch(1);
        } else if (id == R.id.bt_clear) {
            // The dialog and its listener are created once and reused on later clicks.
            if (clearDialog == null) {
                clearDialog = new ClearDialog(context, R.style.ClearDialog);
                clearDialog.setListener(new ClearDialog.OnClickListener() {

                    @Override
                    public void onOK() {
                        // An empty code array means delete everything, and the position is not
                        // used in that case.
                        deleteStores(new String[]{}, 0);
                        clearDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        clearDialog.dismiss();
                    }
                });
                clearDialog.setTitleMsg(getString(R.string.clear_you_love_hint));
            }
            // Avoids showing the dialog again while it is already visible.
            if (!clearDialog.isShowing()) {
                clearDialog.show();
            }
        }
    }

    /**
     * Sends one delete request for the given codes, or for everything when codes is empty, then
     * updates the local list in the callback.
     */
    private void deleteStores(String[] codes, final int position) {
        // Reset first so that an earlier delete-all does not carry over.
        deleteAll = false;

        final List<ResVo> dataSource = adapter.getData();
        // Nothing is sent when the local list is already empty.
        if (dataSource.size() == 0) {
            return;
        }
        StoreDelRequest request = new StoreDelRequest();
        // With codes, the request names those codes and uses range 0. With no codes it uses range
        // 1 and marks the delete as clear-all.
        if (codes.length != 0) {
            request.setRange(0);
            request.setCodes(codes);
            deleteAll = false;
        } else {
            request.setRange(1);
            deleteAll = true;
        }
        request.setProject(ConstantCommon.project);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setResType(1);
        request.setUserId(ConstantCommon.userId);
        Logger.log(TAG, "delUserStore: " + new Gson().toJson(request));
        // On success the adapter's own data list, captured above, is changed to match the server.
        HttpUtils.postJson(context, ConstantArg.getInstant().store_del_res(""), "", request, new BeanResponseCallback(StoreDelResponse.class) {
            @Override
            public void onSuccess(Object bean) {
                handleResponse((StoreDelResponse) bean);
            }

            public void handleResponse(StoreDelResponse response) {
                if (deleteAll) {
                    dataSource.clear();
                    adapter.setData(dataSource);
                } else {
                    // After one row is removed, the rows after it are refreshed with a payload so
                    // their key listeners take their new positions without reloading images. For
                    // example, removing position 2 from 5 items leaves 4 and refreshes positions 2
                    // and 3.
                    dataSource.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, dataSource.size() - position, 1);
                }
                // Once nothing is left, the recommendation fragment takes over.
                if (dataSource.size() == 0) {
                    showRecommend();
                }
            }
        }, false);
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void loadMore() {
        // Moves to the next page and marks it as loading before requesting it.
        page++;
        loadingMore = true;
        loadPage();
    }

    /**
     * Reads the adapter's current data, which onResume uses to decide whether to load.
     */
    public boolean isListEmpty() {
        List<ResVo> vos = adapter.getData();
        return vos.isEmpty();
    }
}
