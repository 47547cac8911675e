/*
 * Shows a horizontal row of recommended items loaded for a page id, with a hint text chosen by the
 * page the user came from. The page id and origin come from the arguments; the response fills the
 * element list and rebuilds the adapter. Clicking an item opens the video activity with that
 * item's value and type. A global focus listener, registered while resumed, records the last
 * focused view so it can be focused again when the fragment is shown after being hidden.
 */
package com.brivetor.common.fragment.second_level;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.ItemAdapter;
import com.brivetor.common.adapter.base.holder.ItemViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.transformer.GridItemSpacingDecoration;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public static String TAG = "RecommendFragment";

    private RecyclerViewTV recyclerView;

    private TextView hintTextView;
    /**
     * Default page id, used when there are no arguments or the "value" entry is absent.
     */
    private String pageId = ConstantCommon.delRecommendPageId;
    private String fromPage;
    private Bundle clickBundle;

    private List<ElementVo> elements = new ArrayList<>();
    private ItemAdapter<ElementVo> adapter;

    private View lastFocus, currentFocus;

    private View rootView;

    /**
     * The "value" and "fromPage" keys written here must match the keys read back in readArguments.
     */
    public static RecommendFragment newInstance(String pageId, String fromPage) {
        Bundle args = new Bundle();
        args.putString("value", pageId);
        args.putString("fromPage", fromPage);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString with a default falls back to the recommend page id when the key is
            // missing or holds null.
            pageId = args.getString("value", ConstantCommon.delRecommendPageId);
            fromPage = args.getString("fromPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view creations and first detached from the passed
        // container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_history_recommend, container, false);
        } else {
            container.removeView(contentView);
        }
        bindViews(contentView);
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            // The listener is registered only between onResume and onPause, so focus changes are
            // recorded only while the fragment is resumed.
            contentView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // lastFocus is the view that gained focus at the latest focus change seen while
            // visible.
            if (lastFocus != null) FocusUtil.requestFocus(lastFocus);
        }
        Logger.info(TAG, "onHiddenChanged: " + hidden);
    }

    private void bindViews(View v) {
        recyclerView = (RecyclerViewTV) v.findViewById(R.id.recycler_view);
        hintTextView = (TextView) v.findViewById(R.id.text_view_hint_1);
    }

    private void initView() {
        // Arguments must be read first, because both the page request and the hint text depend on
        // pageId and fromPage.
        readArguments();
        loadPage();
        setHintText();
    }

    private void setHintText() {
        Resources resources = getResources();
        // "history" and "collect" choose their own origin string; any other value, including null,
        // uses the default one.
        if ("history".equals(fromPage)) {
            hintTextView.setText(resources.getString(R.string.recommend_hind_1, resources.getString(R.string.recommend_page_from_history)));
        } else if ("collect".equals(fromPage)) {
            hintTextView.setText(resources.getString(R.string.recommend_hind_1, resources.getString(R.string.recommend_page_from_collect)));
        } else {
            hintTextView.setText(resources.getString(R.string.recommend_hind_1, resources.getString(R.string.recommend_page_from_def)));
        }
    }

    private void loadPage() {
        requestPage(pageId);
    }

    private void requestPage(final String pageId) {
        new PageProcess(context).get(pageId, new ResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object data) {
                handlePage((PageResponse) data);
            }

            public void handlePage(PageResponse pageResponse) {
                // A page that arrives after the fragment has left is dropped; the next view
                // creation requests it again.
                if (!isAdded()) {
                    return;
                }
                // The element list is replaced by the response's list, and setupRecycler builds a
                // new adapter over it.
                elements = pageResponse.getPage().getLayrecs();
                setupRecycler();
            }
        }, false);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        int gap = (int) getResources().getDimension(R.dimen.px8);
        // setupRecycler runs on each loaded page, so the spacing decoration is added only once;
        // adding it again would stack the gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemSpacingDecoration(gap));
        }
        adapter = new ItemAdapter<ElementVo>(context, elements, R.layout.item_recommend) {
            @Override
            protected void convert(ItemViewHolder holder, ElementVo t, final int position) {
                GlideUtils.loadPicture(RecommendFragment.this.context, t.getImageVA(), (ImageView) holder.getView(R.id.image_view_menu), R.mipmap.img_default, true);
                final ScrollTextView nameView = (ScrollTextView) holder.getView(R.id.tv_name);
                nameView.setText(t.getImgDesA());
                // The name view's scrolling focus follows the focus of its item container.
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

                holder.getView(R.id.ll_item_recommend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single Bundle is reused for clicks and cleared first, so no keys from
                        // an earlier click remain.
                        if (clickBundle == null) {
                            clickBundle = new Bundle();
                        }
                        clickBundle.clear();
                        // The element is read from the current list at click time, using the
                        // position the holder was bound with.
                        ElementVo vo = elements.get(position);
                        clickBundle.putString("value", vo.getEleValue());
                        clickBundle.putString("type", vo.getEleType());

                        RecommendFragment.this.baseActivity.pageJump.jumpTo(ActionConstant.action_VideoActivity, clickBundle);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Marks the first item as the default selection.
        recyclerView.setDefaultSelect(0);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Changes are ignored while hidden, and a null new focus is ignored, so lastFocus holds
        // the last view that actually gained focus while visible.
        if (!isHidden()) {
            if (newFocus != null) {
                lastFocus = newFocus;
                currentFocus = newFocus;
            }
        }
    }
}
