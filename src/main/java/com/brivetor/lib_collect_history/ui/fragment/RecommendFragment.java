/*
 * Shows a horizontal row of recommended items loaded by a page request, with a hint line naming
 * the screen the user came from. newInstance stores the page id and the source ("history" or
 * "collect") as arguments. onCreateView reads them, requests the page, and on success fills
 * elementList and builds the adapter. Clicking an item opens the video activity with that
 * element's value and type. While resumed, a global focus listener records the latest focused view
 * so that showing the fragment again restores focus to it.
 */
package com.brivetor.lib_collect_history.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.focus.FocusKeyManager;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.transformer.SpaceItemDecoration;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.lib_collect_history.R;
import com.brivetor.process.PageProcess;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment
        implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public static String TAG = "RecommendFragment";
    private RecyclerViewTV recyclerView;
    private View emptyView;
    private List<ElementVo> elementList = new ArrayList<>();
    /**
     * Default used when no arguments were set; readArguments also falls back to it when the
     * "value" key is missing.
     */
    private String pageId = ConstantCommon.delRecommendPageId;
    /**
     * Shared by every item click: it is cleared and refilled on each click rather than allocated
     * anew.
     */
    private Bundle navBundle;

    // 暂存焦点view，页面重新显示时用来恢复焦点
    private View savedFocusView;
    private View currentFocusView;

    private TextView hintText;

    private BaseAdapter2<ElementVo> adapter;
    private SpaceItemDecoration itemDecoration;
    private String fromPage;     //来自历史或者收藏页面

    /**
     * @param fromPage 从哪个页面过来，history 或者collect
     */
    public static RecommendFragment newInstance(String pageID, String fromPage) {
        // The keys "value" and "fromPage" must match the ones readArguments reads back.
        Bundle bundle = new Bundle();
        bundle.putString("value", pageID);
        bundle.putString("fromPage", fromPage);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();

        // With no arguments, pageId keeps its default and fromPage stays null, which setHintText
        // treats as the default source.
        if (bundle == null) {
            return;
        }

        pageId = bundle.getString("value", ConstantCommon.delRecommendPageId);
        fromPage = bundle.getString("fromPage");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rootView kept from an earlier view creation is reused after being detached from
        // container, since a view that still has a parent cannot be returned and attached again.
        // Either way, the views are rebound and the page is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        } else {
            container.removeView(rootView);
        }
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // Paired with the removal in onPause, so focus changes are tracked only while the
            // fragment is resumed.
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focus is restored only when the fragment becomes visible. Hiding it leaves
        // savedFocusView untouched, because onGlobalFocusChanged ignores changes while hidden.
        if (!hidden) {
            // savedFocusView holds the view that gained focus at the last recorded change.
            if (savedFocusView != null) {
                CommonUtil.requestFocus(savedFocusView);
            }
        }
        Logger.log(TAG, "onHiddenChanged: " + hidden);
    }

    private void bindViews(final View view) {
        recyclerView = (RecyclerViewTV) view.findViewById(R.id.recycler_view);
        hintText = (TextView) view.findViewById(R.id.text_view_hint_1);
    }

    private void initData() {
        // Arguments must be read before loadPageData and setHintText, since both depend on pageId
        // and fromPage.
        readArguments();
        loadPageData();

        setHintText();

    }

    private void setHintText() {
        Resources res = getResources();
        // Any fromPage other than "history" or "collect", null included, gets the default source
        // text. All three branches format the same recommend_hind_1 template with their text.
        if ("history".equals(fromPage)) {
            String tmp = res.getString(R.string.recommend_page_from_history);
            hintText.setText(res.getString(R.string.recommend_hind_1, tmp));
        } else if ("collect".equals(fromPage)) {
            String tmp = res.getString(R.string.recommend_page_from_collect);
            hintText.setText(res.getString(R.string.recommend_hind_1, tmp));
        } else {
            String tmp = res.getString(R.string.recommend_page_from_def);
            hintText.setText(res.getString(R.string.recommend_hind_1, tmp));
        }
    }

    private void loadPageData() {

        requestPage(pageId);
    }

    private void requestPage(String pageId) {
        PageProcess process = new PageProcess(context);
        // Only onSuccess is overridden. handlePageResponse replaces elementList with the page's
        // layrecs and rebuilds the list, so each response replaces the previous items rather than
        // adding to them.
        process.get(pageId, new ResponseCallback<PageResponse>(PageResponse.class) {

            @Override
            public void onSuccess(PageResponse resp) {
                handlePageResponse(resp);
            }

            public void handlePageResponse(PageResponse resp) {
                elementList = resp.getPage().getLayrecs();
                setupRecyclerView();
            }
        }, false);
    }

    /**
     * This runs on every page response, so the decoration from an earlier call is removed before a
     * new one is added. Otherwise the offsets of both decorations would add up and double the
     * spacing.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        int padding = (int) getResources().getDimension(R.dimen.px8);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new SpaceItemDecoration(padding);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new BaseAdapter2<ElementVo>(context, elementList, R.layout.item_recommend) {
            @Override
            protected void convert(ListViewHolder holder, ElementVo elementVo, int position) {

                ImageLoader.loadImage(RecommendFragment.this.context, elementVo.getImageVA(),(ImageView) holder.getView(R.id.image_view_menu), R.mipmap.img_default, true);
                // Every bind of position 0 makes its item request focus, so rebinding the first
                // item pulls focus back to it.
                if (position == 0) {
                    CommonUtil.requestFocus(holder.itemView);
                }
                final ScrollTextView nameView = (ScrollTextView) holder.getView(R.id.tv_name);
                nameView.setText(elementVo.getImgDesA());

                holder.getView(R.id.ll_item_recommend).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            nameView.setMyFocus(true);
                        } else {
                            nameView.setMyFocus(false);
                        }
                    }
                });

                holder.getView(R.id.ll_item_recommend).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Logger.log(TAG, "RecommendFragment: onKey(), event = " + event.getKeyCode() + ", action = " + event.getAction());
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            FocusKeyManager.getInstance().handleKeyDown(v, event);

                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            FocusKeyManager.getInstance().handleKeyUp();
                        }
                        // Returning false leaves the key to its normal handling, so
                        // FocusKeyManager is called in addition to, not instead of, the default
                        // navigation and click.
                        return false;
                    }
                });


                // 点击跳转，带上元素的值和类型打开视频页
                holder.getView(R.id.ll_item_recommend).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (navBundle == null) {
                            navBundle = new Bundle();
                        }
                        navBundle.clear();
                        // The listener captures the bind-time position, and the element is read
                        // from elementList when the click happens.
                        ElementVo element = elementList.get(position);
                        navBundle.putString("value", element.getEleValue());
                        navBundle.putString("type", element.getEleType());
                        RecommendFragment.this.baseActivity.router.open(ActionConstant.action_VideoActivity, navBundle);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setDefaultSelect(0);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Changes while hidden are skipped so focus moving elsewhere does not overwrite the saved
        // view. A null newFocus is skipped as well, which keeps the last real view.
        if (isHidden() || newFocus == null) {
            return;
        }

        savedFocusView = newFocus;
        currentFocusView = newFocus;
    }
}
