/*
 * Drives a home page made of a 12-column vertical grid inside a smooth scroll view. The
 * constructor wires a HomeDataPresenter to a FirstRepository, and loadData asks it to load. The
 * presenter calls back renderData, which hands the FirstState to the HomeFirstAdapter and
 * refreshes only the changed position range. Grid clicks are routed by the clicked position's span
 * configuration to the activity's keyHandler or to WebviewActivity. The item at adapter position 1
 * gets the fragment's visibility, resume and pause calls whenever it is a RotateView. The back key
 * returns to the top once the page has scrolled far enough.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.WebviewActivity;
import com.brivetor.libmain.delegate.HomeAssets;
import com.brivetor.libmain.lxyyhome.HomeActivity_lxyy;
import com.brivetor.libmain.lxyyhome.fragment_first.adapter.HomeFirstAdapter;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract;
import com.brivetor.libmain.lxyyhome.fragment_first.repository.FirstRepository;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.FirstState;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.HomeDataPresenter;
import com.brivetor.libmain.lxyyhome.view.LxyyFirstGridView;
import com.brivetor.libmain.lxyyhome.view.SmoothVerticalScrollView;

public class FirstFragment extends BaseHomeFragment implements FirstContract.FirstView {

    /**
     * Built once in the constructor and kept for the fragment's lifetime, so every load reuses the
     * same presenter and repository.
     */
    HomeDataPresenter presenter;
    SmoothVerticalScrollView scrollView;
    LxyyFirstGridView gridView;
    RecyclerView.Adapter adapter;

    /**
     * Zero means not read yet; dispatchKeyEvent fills it from the height_400 dimension on the
     * first back press and keeps it after that.
     */
    int scrollThreshold;//向上滚动阈值

    public FirstFragment() {
        presenter = new HomeDataPresenter(this, new FirstRepository());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_first;
    }

    @Override
    public void initViews(View contentView) {
        scrollView = (SmoothVerticalScrollView) contentView;
        // initViews treats the whole content view as the scroll view; initGrid then takes the grid
        // from getContentView(), so the layout must provide both types.
        scrollView.setCenter(true);
        initGrid();
    }

    @Override
    public void loadData() {
        presenter.loadHomeData();
    }

    private void initGrid() {
        gridView = (LxyyFirstGridView) getContentView();
        // Twelve spans per row, so the adapter can size each item as a share of twelve columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 12);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setAdapter(adapter = new HomeFirstAdapter(context, this));
        // Gives the grid focus and selects position 0 right away, so remote-control navigation
        // starts on the first item.
        gridView.requestFocusFromTouch();
        gridView.setDefaultSelect(0);

        gridView.setOnItemClickListener(new LxyyFirstGridView.OnItemClickListener() {
            @Override
            public void onItemClick(LxyyFirstGridView parent, View view, int index) {
                Log.i(tag, "onItemClick: position = " + index);
                // Clicks that arrive before renderData has supplied data, or on a position with no
                // LevelItem, are ignored.
                FirstState homeDetailBean = ((HomeFirstAdapter) adapter).getDataSource();
                if (homeDetailBean == null || homeDetailBean.getLevelItem(index) == null) {
                    return;
                }
                int spanType = HomeFirstAdapter.getSpanConfig(index)[2];
                FirstState.LevelItem itemOfJson = homeDetailBean.getLevelItem(index);
                // Subtracting entry 3 of the span config and 1 turns the absolute position into an
                // index inside its section. For example, index 10 with entry 3 equal to 7 gives 2,
                // and a result below zero is clamped to 0.
                int headerIndex = index - HomeFirstAdapter.getSpanConfig(index)[3] - 1;
                if (headerIndex < 0) {
                    headerIndex = 0;
                }
                if (spanType == 1 || spanType == 2 || spanType == 3) {
                    // Within span types 1 to 3, position 0 is opened by element value only.
                    // Position 1 opens the entry of layerElements at the RotateView's selected
                    // position, and only when the list is long enough. Every other position opens
                    // its own element.
                    if (index == 0) {
                        if (itemOfJson.element != null)
                            activity.keyHandler.openByValue(homeDetailBean.getLevelItem(index).element.getEleValue());
                    } else if (index == 1) {              //滚屏
                        if (view instanceof RotateView && itemOfJson.layerElements != null) {
                            if (itemOfJson.layerElements.size() > ((RotateView) view).getSelectedPosition()) {
                                ElementVo vo = itemOfJson.layerElements.get(((RotateView) view).getSelectedPosition());
                                activity.keyHandler.openElement(vo.getEleType(), vo.getEleValue(), vo.getResType());
                            }
                        }
                    } else {
                        if (itemOfJson.element != null)
                            activity.keyHandler.openElement(itemOfJson.element.getEleType(), itemOfJson.element.getEleValue(),
                                    itemOfJson.element.getResType());
                    }
                } else if (spanType == 4) {
                    // Span type 4 opens the recommend screen at the section index worked out
                    // above.
                    activity.keyHandler.openRecommend(
                            ConstantCommon.type_recommend, ConstantCommon.type_recommend, false, headerIndex);
                } else if (spanType == 5) {           //网页推荐
                    // Span type 5 opens a web page whose URL and background both come from
                    // HomeAssets for the same section index.
                    WebviewActivity.launch(activity,
                            HomeAssets.getPageUrl(headerIndex),
                            HomeAssets.getBackgroundRes(headerIndex),
                            true);
                    // The custom transition is applied right after the launch so that it replaces
                    // the default animation for this activity start.
                    activity.overridePendingTransition(R.anim.anim_in1, R.anim.anim_out1);
                } else if (spanType == 6 || spanType == 7 || spanType == 8) {
                    // A tag is opened only when the item has both a resource and a layerName, and
                    // it uses the section index as the starting position.
                    if (itemOfJson.resource != null && itemOfJson.layerName != null) {
                        activity.keyHandler.openTag("tag", itemOfJson.layerName, 1, headerIndex);
                    }
                }
            }
        });
        gridView.setOnItemListener(new LxyyFirstGridView.OnItemSelectListener() {
            @Override
            public void onItemPreSelected(LxyyFirstGridView parent, View itemView, int position) {
                if (itemView == null) return;
                // Only span types 3 and 4 have a caption at child 1. Losing selection gives it the
                // dark bottom-corner background, and onItemSelected gives it the blue gradient.
                // The item view must be a ViewGroup with at least two children.
                int type = HomeFirstAdapter.getSpanConfig(position)[0];
                if (type == 3 || type == 4) {
                    View tv_text = ((ViewGroup) itemView).getChildAt(1);
                    if (tv_text.getVisibility() == View.VISIBLE) {
                        tv_text.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
                    }
                }
            }

            @Override
            public void onItemSelected(LxyyFirstGridView parent, View itemView, int position) {
                Log.i(tag, "onItemSelected: position = " + position);
                if (itemView == null) return;
                int type = HomeFirstAdapter.getSpanConfig(position)[0];
                if (type == 3 || type == 4) {
                    View tv_text = ((ViewGroup) itemView).getChildAt(1);
                    if (tv_text.getVisibility() == View.VISIBLE) {
                        tv_text.setBackgroundResource(R.drawable.shape_blue_gradient_2);
                    }
                }
            }

            @Override
            public void onItemClick(LxyyFirstGridView parent, View itemView, int position) {

            }
        });
    }

    @Override
    public void renderData(FirstState homeDetailBean) {
        // Declared apart from its value but assigned only once, so it stays effectively final for
        // the lambda below.
        int start;
        ((HomeFirstAdapter) adapter).setData(homeDetailBean);
        start = homeDetailBean.startPosition;
        int end = homeDetailBean.endPosition;
        // The count is inclusive: start 2 and end 5 log 4 items.
        Log.i(tag, "onGetData: homeFirstBean.start = " + homeDetailBean.startPosition + "count " + (homeDetailBean.endPosition - homeDetailBean.startPosition + 1));

        // The refresh is posted to the handler instead of running inline, so it happens on a later
        // pass of the message loop, after setData.
        handler.post(() -> loadRange(start, end));
    }

    private void loadRange(int start, int end) {
        ((HomeFirstAdapter) adapter).refreshItemRange(gridView, start, end - start + 1);
    }

    @Override
    public boolean onClear() {
        // Reports true only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Until the view exists there is no grid to search, so the hint is just stored by the
        // superclass.
        if (!viewCreated) return;
        RotateView mFooterView = findRotateView(gridView);
        if (mFooterView != null) {
            mFooterView.setUserVisibleHint(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RotateView mFooterView = findRotateView(gridView);
        if (mFooterView != null) {
            mFooterView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RotateView mFooterView = findRotateView(gridView);
        if (mFooterView != null) {
            mFooterView.onPause();
        }
    }

    public RotateView findRotateView(RecyclerView mRecyclerView) {
        if (mRecyclerView == null) return null;
        // Returns null whenever position 1 is not bound to a view right now, such as when it is
        // scrolled off and recycled. Callers then skip forwarding the lifecycle call.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(1);
        if (holder != null && holder.itemView != null && holder.itemView instanceof RotateView) {
            return (RotateView) holder.itemView;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && getUserVisibleHint() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (scrollThreshold == 0) {
                scrollThreshold = (int) getResources().getDimension(R.dimen.height_400);
            }
            // The back key is taken over only when the page has scrolled past the threshold and
            // focus sits on a grid row or on a view with id 1001, 1002 or 1003. In that case the
            // page scrolls to the top, item 0 is focused, and the event is consumed. Any other
            // case falls through to the superclass.
            if (scrollView.getScrollY() > scrollThreshold) {
                View focusView = activity.getCurrentFocus();
                if (focusView != null &&
                        (focusView.getParent() instanceof RecyclerView || focusView.getId() == 1001
                                || focusView.getId() == 1002 || focusView.getId() == 1003)) {
                    focusFirstItem(true);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRefresh() {
        // When the tab bar does not hold focus, focus is put back on item 0 without changing the
        // scroll position.
        if (!HomeActivity_lxyy.tabFocused) {                                        //当tab未获取到焦点时，则重置FirstItem获得焦点
            focusFirstItem(false);
        }
    }

    /**
     * 让第一个item获得焦点
     * toTop , 是否需要重置滚动条到顶部
     */
    public void focusFirstItem(boolean toTop) {
        // Does nothing before resume or before the views exist. If item 0 is not bound, it scrolls
        // when asked to but focuses nothing.
        if (!resumed || gridView == null || scrollView == null) {
            return;
        }
        if (toTop) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
        View holder = null;
        RecyclerView.ViewHolder vh = gridView.findViewHolderForAdapterPosition(0);
        if (vh != null && vh.itemView != null) {
            holder = vh.itemView;
        }
        if (holder != null) {
            holder.requestFocus();
        }
    }
}
