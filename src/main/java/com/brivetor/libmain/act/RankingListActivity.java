/*
 * Shows a ranking list of at most five entries built from a remote page, and changes the screen
 * background to the image of whichever entry has focus. onCreate binds the grid, then initLogo
 * measures the display, installs the adapter and requests the page whose id comes from the intent.
 * The page callback turns the page's dynrecs into RankingItems, each paired with a fixed title,
 * description and badge resources, and hands the list to the adapter. Focusing a row reloads the
 * background through Glide, and clicking a row passes that row's element type and value to
 * keyHandler.play.
 */
package com.brivetor.libmain.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.libmain.R;
import com.brivetor.libmain.entity.RankingItem;
import com.brivetor.process.PageProcess;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

/**
 * @desc: 排行榜
 */
public class RankingListActivity extends BaseActivity {

    private PrisazoVerticalGridView recyclerView;
    private BaseRecyclerAdapter<RankingItem> adapter;
    /**
     * Filled by buildItems and then given to the adapter; it is never cleared, so each successful
     * page response appends more entries.
     */
    private ArrayList<RankingItem> items = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    /**
     * Used as the placeholder and error image for background loads. It is switched once to a
     * transparent drawable when the last row gains focus, and nothing switches it back.
     */
    private int bgResId = R.mipmap.bg_ranking_list;
    /**
     * Last item whose background was requested. onResume loads it again so the background comes
     * back after another activity has covered this one.
     */
    private RankingItem currentItem;
    /**
     * Built lazily in loadBackground from bgResId. It is set to null whenever bgResId changes, so
     * the next load rebuilds it with the new placeholder.
     */
    private RequestOptions requestOptions;
    /**
     * The four arrays are parallel and indexed by rank 0..4; their length caps the list at five
     * entries in buildItems.
     */
    int[] leftTitleIds = {R.string.ranking_list_left_1, R.string.ranking_list_left_2, R.string.ranking_list_left_3, R.string.ranking_list_left_4, R.string.ranking_list_left_5};
    int[] desTitleIds = {R.string.ranking_list_des_1, R.string.ranking_list_des_2, R.string.ranking_list_des_3, R.string.ranking_list_des_4, R.string.ranking_list_des_5};
    int[] normalIconIds = {R.mipmap.ranking_number1_nor, R.mipmap.ranking_number2_nor, R.mipmap.ranking_number3_nor, R.mipmap.ranking_number4_nor, R.mipmap.ranking_number5_nor};
    int[] focusIconIds = {R.mipmap.ranking_number1_focus, R.mipmap.ranking_number2_focus, R.mipmap.ranking_number3_focus, R.mipmap.ranking_number4_focus, R.mipmap.ranking_number5_focus};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ranking_list);
        // Must run before initLogo, because initAdapter attaches the adapter to recyclerView.
        findViews();
        initLogo();
    }

    @Override
    protected void initLogo() {
        displayMetrics = new DisplayMetrics();
        // Filled before any background can load, since loadBackground sizes its Glide target to
        // these pixel dimensions.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initAdapter();
        loadPageFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentItem != null) {
            loadBackground(currentItem);
        }
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<RankingItem>(this, R.layout.item_ranking_list) {
            @Override
            protected void convert(BaseViewHolder holder, RankingItem item, int position, List<Object> rawData) {
                // 排名序号
                ((ImageView) holder.getView(R.id.image_view)).setImageResource(item.columnIndex);
                ((ImageView) holder.getView(R.id.image_view_normal)).setImageResource(item.rowIndex);

                TextView titleTextView = (TextView) holder.getView(R.id.text_view_title);
                final View selectLayout = holder.getView(R.id.item_select);
                final View normalLayout = holder.getView(R.id.item_normal);
                titleTextView.setText(item.title);
                ((TextView) holder.getView(R.id.text_view_des)).setText(item.subtitle);
                holder.setText(R.id.text_view_title_normal, item.title);

                final View column = holder.getView(R.id.item_root);
                // The listener captures the position from this bind, and onItemFocusChange uses it
                // to pick which item's background to load.
                column.setOnFocusChangeListener((v, hasFocus) -> {
                    onItemFocusChange(position, selectLayout, normalLayout, v, hasFocus);
                });
                column.setOnClickListener(v -> {
                    onItemClick(item, v);
                });
            }

            private void onItemFocusChange(int position, View selectLayout, View normalLayout, View v, boolean hasFocus) {
                if (hasFocus) {
                    List<RankingItem> items = adapter.getData();
                    int size = items.size();
                    // Clamps position into 0..size-1 before the lookup. With 5 items, -1 becomes 0
                    // and 7 becomes 4, so items.get stays in range.
                    int pos = position <= 0 ? 0 : position >= size ? size - 1 : position;
                    RankingItem rankingItem = items.get(pos);
                    // Only focus on the last row changes the placeholder. Clearing requestOptions
                    // forces loadBackground to rebuild them around the transparent drawable.
                    if (position == size - 1 && bgResId != R.drawable.transparency) {
                        bgResId = R.drawable.transparency;
                        requestOptions = null;
                    }
                    loadBackground(rankingItem);
                    // Each row has two layouts: the select layout is shown while the row has
                    // focus, and the normal layout is shown otherwise.
                    selectLayout.setVisibility(View.VISIBLE);
                    normalLayout.setVisibility(View.GONE);
                } else {
                    selectLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                }
            }

            private void onItemClick(RankingItem item, View v) {
                ElementVo element = item.getElement();
                String eleType = element.getEleType();
                String eleValue = element.getEleValue();
                // Playback is driven only by the element's type and value; the constant identifies
                // this screen as the caller.
                keyHandler.play(eleType, eleValue, false, 0, ConstantCommon.RaningListActivity);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Sets every side to zero after the base call, so the decoration adds no spacing
                // between rows.
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
            }
        });
    }

    /**
     * 加载背景图
     *
     * @param item 排名项
     */
    private void loadBackground(final RankingItem item) {
        currentItem = item;
        if (requestOptions == null) {
            requestOptions = ImageLoader.createOptions(true).dontAnimate().placeholder(bgResId).error(bgResId);
        }
        // Asks Glide for a bitmap sized to the full screen. When it arrives it becomes the
        // background of focusLayout, not of an ImageView.
        Glide.with(this).asBitmap().load(ImageLoader.formatUrl(item.image)).apply(requestOptions).into(new SimpleTarget<Bitmap>(displayMetrics.widthPixels, displayMetrics.heightPixels) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                focusLayout.setBackgroundBitmap(resource);
            }
        });
    }

    /**
     * 加载页面
     */
    private void loadPageFromIntent() {
        Intent intent = getIntent();
        String value = intent.getStringExtra("value");
        if (TextUtils.isEmpty(value)) {
            // Default page id, used when the intent has no "value" extra or that extra is empty.
            value = "ad_xsyy_PA";
        }
        requestPage(value);
    }

    /**
     * 构造 items
     *
     * @param dynrecs 页面推荐元素
     */
    private void buildItems(List<ElementVo> dynrecs) {
        // A null list leaves items unchanged, so the adapter then receives whatever items already
        // held.
        if (dynrecs == null)
            return;
        // Builds min(5, dynrecs.size()) items: 3 dynrecs give 3 rows, 8 give 5, and any extra
        // elements are ignored.
        for (int i = 0; i < leftTitleIds.length; i++) {
            if (i >= dynrecs.size())
                break;
            String title = getResources().getString(leftTitleIds[i]);
            String subtitle = getResources().getString(desTitleIds[i]);
            // Pairs the image of the i-th element with the i-th fixed title, description and badge
            // icons, always with the default ranking background resource.
            RankingItem rankingItem = new RankingItem(title, subtitle, dynrecs.get(i).getImageVA(), normalIconIds[i], focusIconIds[i], R.mipmap.bg_ranking_list);
            rankingItem.setElement(dynrecs.get(i));
            items.add(rankingItem);
        }
    }

    /**
     * 请求页面
     *
     * @param pageId 页面编码
     */
    private void requestPage(String pageId) {
        PageProcess pageProcess = new PageProcess(this);
        BeanResponseCallback callback = new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PageResponse) response);
            }

            public void handleResponse(PageResponse pageResponse) {
                List<ElementVo> dynrecs = pageResponse.getPage().getDynrecs();
                // Runs only on success. The list stays hidden until data arrives, and is then
                // shown and given the built items.
                buildItems(dynrecs);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(items);
            }

        };
        pageProcess.get(pageId, callback, true);
    }

    private void findViews() {
        recyclerView = (PrisazoVerticalGridView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void onDestroy() {
        // Cancels HTTP requests tied to this activity before the base class tears it down.
        HttpUtils.cancelRequests(this);
        super.onDestroy();
    }
}
