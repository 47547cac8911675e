/*
 * Shows a home page whose header is a fixed set of cells, a carousel (CirculationView), a
 * 12-column grid and a bottom view, all inside one scroll view. A FirstPresenter loads the content
 * and calls renderData, possibly several times. Each call's current point selects what to update:
 * the header page, the favorites block, or a range of grid positions. Click handlers read
 * presenter.state to map a header cell to its layrecs entry, a carousel position to its dynrecs
 * entry, and fixed grid position ranges to element, recommend, tag or web-page screens, all opened
 * through the activity's keyHandler or WebviewActivity. The carousel receives the fragment's
 * visibility, pause and resume calls.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.GleamFrameLayout;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.WebviewActivity;
import com.brivetor.libmain.delegate.HomeAssets;
import com.brivetor.libmain.lxyyhome.HomeActivity_lxyy;
import com.brivetor.libmain.lxyyhome.fragment_first.adapter.HomeRecycleAdapter;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract;
import com.brivetor.libmain.lxyyhome.fragment_first.repository.FirstRepository;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.FirstPresenter;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.FirstState;
import com.brivetor.libmain.lxyyhome.view.LxyyBottomView;
import com.brivetor.libmain.lxyyhome.view.LxyyFirstGridView;
import com.brivetor.libmain.lxyyhome.view.SmoothVerticalScrollView;
import com.brivetor.libmain.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class HomeFirstFragment extends BaseHomeFragment implements FirstContract.FirstView {

    SmoothVerticalScrollView scrollView;
    LxyyFirstGridView gridView;
    HomeRecycleAdapter gridAdapter;                           //第一页gridview的适配器
    LxyyBottomView bottomView;
    CirculationView circulationView;
    GleamFrameLayout firstCell;
    RelativeLayout topView;
    /**
     * Latest state passed to renderData; the click handlers read presenter.state instead.
     */
    FirstState data;
    /**
     * Order matters: index 0 is the first cell and indexes 1 to 4 are the second row. Cell i shows
     * and opens layrecs entry i.
     */
    public List<View> cells = new ArrayList<>();

    GleamFrameLayout secondRowCell1;
    GleamFrameLayout secondRowCell2;
    GleamFrameLayout secondRowCell3;
    GleamFrameLayout secondRowCell4;

    FirstPresenter presenter;

    public HomeFirstFragment() {
        presenter = new FirstPresenter(this, new FirstRepository());
    }


    public static HomeFirstFragment newInstance() {
        return new HomeFirstFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_first;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // The carousel is null-checked because the visibility hint can arrive before initViews has
        // run.
        super.setUserVisibleHint(visible);
        if (circulationView != null) {
            circulationView.setUserVisibleHint(visible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (circulationView != null) {
            circulationView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (circulationView != null) {
            circulationView.onResume();
        }
    }

    @Override
    public void initViews(View contentView) {
        // The scroll view is taken from rootView, while every other view is looked up inside
        // contentView.
        scrollView = (SmoothVerticalScrollView) rootView;
        scrollView.setCenter(true);
        circulationView = (CirculationView) contentView.findViewById(R.id.circulation_view);
        firstCell = (GleamFrameLayout) contentView.findViewById(R.id.srl_first_row1_1);
        secondRowCell1 = (GleamFrameLayout) contentView.findViewById(R.id.srl_first_row2_1);
        secondRowCell2 = (GleamFrameLayout) contentView.findViewById(R.id.srl_first_row2_2);
        secondRowCell3 = (GleamFrameLayout) contentView.findViewById(R.id.srl_first_row2_3);
        secondRowCell4 = (GleamFrameLayout) contentView.findViewById(R.id.srl_first_row2_4);
        topView = (RelativeLayout) contentView.findViewById(R.id.rl_top_view);
        gridView = (LxyyFirstGridView) contentView.findViewById(R.id.rcv_first);
        bottomView = (LxyyBottomView) contentView.findViewById(R.id.lxyy_bottom_view);
        // The cells list must be filled before the three setup calls below, because they iterate
        // it to attach listeners.
        cells.add(firstCell);
        cells.add(secondRowCell1);
        cells.add(secondRowCell2);
        cells.add(secondRowCell3);
        cells.add(secondRowCell4);

        initGrid();
        setClickListeners();
        setFocusListeners();
    }

    private void setFocusListeners() {
        View.OnFocusChangeListener listener = (v, hasFocus) -> updateFocusBackground(v, hasFocus);

        // Starts at 1: only the second-row cells get the focus-driven caption background, just as
        // bindPage only sets titles for cells after the first.
        for (int i = 1; i < cells.size(); i++) {
            cells.get(i).setOnFocusChangeListener(listener);
        }
    }

    private void updateFocusBackground(View v, boolean hasFocus) {
        if (v == null) return;
        TextView tv_desc = null;
        for (int i = 1; i < cells.size(); i++) {
            if (v == cells.get(i)) {
                // The caption is child 1 of the cell. The focused cell gets the blue gradient and
                // a cell losing focus gets the dark bottom-corner shape.
                tv_desc = (TextView) ((ViewGroup) cells.get(i)).getChildAt(1);
            }
        }
        if (tv_desc != null) {
            if (hasFocus) {
                tv_desc.setBackground(getResources().getDrawable(R.drawable.shape_blue_gradient_2));
            } else {
                tv_desc.setBackground(getResources().getDrawable(R.drawable.bg_shape_bottom_corner_black));
            }
        }
    }

    private void setClickListeners() {
        View.OnClickListener listener = v -> onRowClicked(v);
        bottomView.backTopButton.setOnClickListener(listener);
        for (View cell : cells) {
            cell.setOnClickListener(listener);
        }
        // The carousel reports the clicked position, which onDynClicked maps to a dynrecs entry.
        circulationView.setMyOnClickListener((v, position) -> onDynClicked(v, position));

    }

    /**
     * 顶部布局及回到顶部按钮点击事件
     */
    private void onRowClicked(View v) {
        if (v == bottomView.backTopButton) {
            // The back-to-top button scrolls to the very top and moves focus to the first cell.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            FocusUtil.requestFocus(firstCell);
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            if (v == cells.get(i)) {
                // Cell i opens layrecs entry i, so secondRowCell3 (index 3) opens entry 3. A click
                // does nothing while the header page is missing or has fewer entries than the
                // cell's index.
                if (presenter.state.getHeaderPage() != null && presenter.state.getHeaderPage().getPage() != null
                        && presenter.state.getHeaderPage().getPage().getLayrecs() != null
                        && presenter.state.getHeaderPage().getPage().getLayrecs().size() > i) {
                    ElementVo elementVo = presenter.state.getHeaderPage().getPage().getLayrecs().get(i);
                    if (elementVo != null) {
                        activity.keyHandler.openElement(
                                elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType());
                    }
                }
                return;
            }
        }
    }

    /**
     * 滚屏点击事件
     */
    private void onDynClicked(View v, int position) {
        // A negative carousel position is treated as 0 before the bounds check on dynrecs.
        int p = position < 0 ? 0 : position;
        if (presenter.state.getHeaderPage() != null && presenter.state.getHeaderPage().getPage() != null
                && presenter.state.getHeaderPage().getPage().getDynrecs() != null
                && presenter.state.getHeaderPage().getPage().getDynrecs().size() > p) {
            ElementVo elementVo = presenter.state.getHeaderPage().getPage().getDynrecs().get(p);
            if (elementVo != null) {
                activity.keyHandler.openElement(
                        elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType());
            }
        }
    }

    @Override
    public void loadData() {
        presenter.loadHomeData();
    }

    /**
     * 初始化gridview及其点击、选中事件
     */
    public void initGrid() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 12);

        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(mLayoutManager);
        gridView.setAdapter(gridAdapter = new HomeRecycleAdapter(context));
        gridView.setOnItemClickListener((parent, v, position) -> onGridItemClick(parent, v, position));
        gridView.setOnItemListener(new LxyyFirstGridView.OnItemSelectListener() {
            @Override
            public void onItemPreSelected(LxyyFirstGridView parent, View itemView, int position) {
                if (itemView == null) return;
                if (itemView.getId() == R.id.gfl_item_type_3 || itemView.getId() == R.id.gfl_item_type_4) {
                    View tv_text = ((ViewGroup) itemView).getChildAt(1);
                    if (tv_text.getVisibility() == View.VISIBLE) {
                        tv_text.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
                    }
                }
            }

            @Override
            public void onItemSelected(LxyyFirstGridView parent, View itemView, int position) {
                if (itemView == null) return;
                if (itemView.getId() == R.id.gfl_item_type_3 || itemView.getId() == R.id.gfl_item_type_4) {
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

    /**
     * gridview点击事件
     */
    private void onGridItemClick(LxyyFirstGridView gridView, View v, int position) {
        int row = position;
        // The position ranges are checked in order, so 22 to 25 and 13 to 20 are handled before
        // the general check for positions below 26. Position 24 opens the web page for header
        // index 2.
        if (row >= 22 && row <= 25) {
            int headerIndex = row - 22;
            WebviewActivity.launch(activity,
                    HomeAssets.getPageUrl(headerIndex),
                    HomeAssets.getBackgroundRes(headerIndex),
                    true);
            activity.overridePendingTransition(R.anim.anim_in1, R.anim.anim_out1);
        } else if (row >= 13 && row <= 20) {
            int recordId = row - 13;
            // Position 13 to 20 gives record 0 to 7, and the recommend screen opens only if the
            // favorites list holds that many records.
            if (presenter.state != null && presenter.state.getFavoriteResponse() != null
                    && presenter.state.getFavoriteResponse().getPb().getDataList().size() > recordId) {
                activity.keyHandler.openRecommend(
                        ConstantCommon.type_recommend, ConstantCommon.type_recommend, false, recordId);
            }
        } else if (row < 26) {
            if (presenter.state == null) return;
            ElementVo elementVo = presenter.state.getElementAt(row);
            if (elementVo != null) {
                activity.keyHandler.openElement(elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType());
            }
        } else if (row >= 27 && row <= 34) {
            if (presenter.state == null || presenter.state.getResourceAt(row) == null) return;
            if (presenter.state.clsdTag == null || TextUtils.isEmpty(presenter.state.clsdTag.getValue())) return;
            activity.keyHandler.openTag("tag", presenter.state.clsdTag.getValue(), 1, row - 27);
        } else if (row >= 36 && row <= 43) {
            if (presenter.state == null || presenter.state.getResourceAt(row) == null) return;
            if (presenter.state.tlyTag == null || TextUtils.isEmpty(presenter.state.tlyTag.getValue())) return;
            activity.keyHandler.openTag("tag", presenter.state.tlyTag.getValue(), 1, row - 36);
        } else if (row >= 45 && row <= 52) {
            if (presenter.state == null || presenter.state.getResourceAt(row) == null) return;
            if (presenter.state.sylsTag == null || TextUtils.isEmpty(presenter.state.sylsTag.getValue())) return;
            activity.keyHandler.openTag("tag", presenter.state.sylsTag.getValue(), 1, row - 45);
        }
    }

    @Override
    public void renderData(FirstState homeFirstBean) {
        if (homeFirstBean == null) return;
        data = homeFirstBean;
        Point point = homeFirstBean.getCurrentPoint();
        // An x of 0 means the header page arrived and is looked up by this point. An x of 13 means
        // favorites, which refresh the eight positions from 13. Any other point refreshes
        // positions x to y inclusive, so (27, 34) refreshes 8 items. The data provider is handed
        // to the adapter only on the first such update.
        if (point.x == 0) {
            bindPage(homeFirstBean.getPageResponses().get(point));
        } else if (point.x == 13) {
            gridAdapter.setResList(homeFirstBean.getFavoriteResponse());
            gridAdapter.refreshRange(gridView, 13, 8);
        } else {
            if (gridAdapter.getDataProvider() == null) {
                gridAdapter.setDataProvider(homeFirstBean);
            }
            gridAdapter.refreshRange(gridView, point.x, point.y - point.x + 1);
        }
    }

    @Override
    public boolean onClear() {
        return isAdded();
    }

    public void bindPage(PageResponse pageResponse) {
        if (pageResponse == null || pageResponse.getPage() == null) return;
        // The carousel is updated only when the page has at least one dynamic entry, so an empty
        // list leaves the current carousel content as it is.
        if (pageResponse.getPage().getDynrecs() != null
                && pageResponse.getPage().getDynrecs().size() > 0) {//动态推荐
            if (circulationView != null) {
                circulationView.setElementVos(pageResponse.getPage().getDynrecs());
            }
        }
        if (pageResponse.getPage().getLayrecs() != null && pageResponse.getPage().getLayrecs().size() > 0) {//图片推荐
            List<ElementVo> elementVos = pageResponse.getPage().getLayrecs();
            // One options object is shared by all cell images: the default image as placeholder
            // and on error, with corners rounded by the width_6 dimension.
            RequestOptions options = ImageLoader.createOptions(true)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .transform(new GlideRoundTransform(context.getResources().getDimension(R.dimen.width_6)));
            // Child 0 of each cell is its image and child 1 is its caption. Entries beyond the
            // number of cells are ignored, and cells without an entry keep their old content.
            for (int i = 0; i < cells.size(); i++) {
                if (elementVos.size() > i) {
                    ElementVo elementVo = elementVos.get(i);
                    if (elementVo != null) {
                        ImageView imageView = (ImageView) ((ViewGroup) cells.get(i)).getChildAt(0);
                        ImageLoader.loadImage(elementVo.getImageVA(), imageView, options);

                        if (i > 0) {//title
                            TextView textView = (TextView) ((ViewGroup) cells.get(i)).getChildAt(1);
                            textView.setText(elementVo.getImgDesA());

                            // An empty caption is made INVISIBLE rather than GONE, so the cell
                            // keeps its layout.
                            if (TextUtils.isEmpty(elementVo.getImgDesA())) {
                                textView.setVisibility(View.INVISIBLE);
                            } else {
                                textView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!getUserVisibleHint() || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_BACK)
            return super.dispatchKeyEvent(event);

        Log.i(tag, "fragmentDispatchKeyEvent: scroll_view_content.getScrollY() = " + scrollView.getScrollY());
        // Back while visible jumps to the top and focuses the first cell once the page has
        // scrolled more than 200 pixels, and the event is consumed. Otherwise it goes to the
        // superclass.
        if (scrollView.getScrollY() > 200) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            FocusUtil.requestFocus(firstCell);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRefresh() {
        // Focus is reset only while the fragment is resumed and the tab bar does not hold focus.
        if (!resumed) return;
        if (!HomeActivity_lxyy.tabFocused) {                                        //当tab未获取到焦点时，则重置FirstItem获得焦点
            FocusUtil.requestFocus(firstCell);
        }
    }
}
