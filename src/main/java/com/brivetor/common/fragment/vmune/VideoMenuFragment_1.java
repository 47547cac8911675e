/*
 * Shows one video-menu page as a horizontally scrolling two-row grid of image cards, and records
 * and opens the element behind a clicked card. onCreateView inflates the layout and builds the
 * adapter over the elements list. When the base class delivers a successful page, onPageLoaded
 * appends its layrecs to that list and refreshes the grid. Each card takes its image from the
 * image host plus the element's image path, and its upward focus from titleBarId.
 */
package com.brivetor.common.fragment.vmune;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.holder.ItemViewHolder;
import com.brivetor.common.adapter.base.ItemAdapter;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.view.BorderImageView;
import com.brivetor.process.constant.Okhttps_host;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuFragment_1 extends VideoMenuFragmentABS {

    private String tag = "VideoMenuFragment_1";
    private View rootView;

    private RecyclerViewTV recyclerView;
    private GridLayoutManagerTV layoutManager;
    private ItemAdapter<ElementVo> adapter;
    //菜单视频推荐数据
    private List<ElementVo> elements = new ArrayList<>();
    private ClickLogUtil clickLog;
    private String menuPrimary, menuSecondary, menuTertiary;
    private ActivityNavigator navigator;
    private boolean viewCreated2;
    private ElementVo elementVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned base view is discarded; the call is made for its side effects of reading
        // the arguments, setting titleBarId and possibly starting the page request.
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(tag, "onCreateView: ");
        rootView = inflater.inflate(R.layout.fragment_video_menu_1, container, false);
        viewCreated2 = true;
        initViews();
        return rootView;
    }


    public void initViews() {
        initClickLog();
        findRecyclerView();
        initRecyclerView();
    }

    private void initClickLog() {
        clickLog = ClickLogUtil.getInstan();
        // position is already read here because the base onCreateView ran first; the three labels
        // are fixed per view creation, and every card click logs the same three.
        menuPrimary = clickLog.getOne(ClickLogUtil.VideoMenuActivity);
        menuSecondary = clickLog.getTwo(position);
        menuTertiary = clickLog.getThree(1);
    }

    private void findRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.fgm_menu_recycler_view_tv);
    }

    /**
     * 初始化RecycleView
     */
    private void initRecyclerView() {
        Logger.d(tag, "initWrapRecyclerViewTV: ");
        // Two spans in horizontal orientation make two rows. Item 0 takes both spans and fills the
        // first column alone, then items fill each column top then bottom, so items 1 and 2 form
        // column 1 and items 3 and 4 form column 2.
        layoutManager = new GridLayoutManagerTV(context, 2);
        layoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setSelectedItemOffset(111, 111);
        adapter = new ItemAdapter<ElementVo>(context, elements, R.layout.item_video_menu_recyclerviewtv3) {

            @Override
            public int getItemViewType(int position) {
                // Type 1 is the wide card at position 0 and type 2 covers positions 1 and 2;
                // onCreateViewHolder maps each type to its own layout.
                if (position == 0) {
                    //横向矩形View
                    return 1;
                } else if (position == 1 || position == 2) {
                    //纵向矩形View
                    return 2;
                } else {
                    // 暂无别的状况
                    return super.getItemViewType(position);
                }
            }

            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return ItemViewHolder.create(VideoMenuFragment_1.this.context, null, R.layout.item_video_menu_recyclerviewtv1);
                } else if (viewType == 2) {
                    return ItemViewHolder.create(VideoMenuFragment_1.this.context, null, R.layout.item_video_menu_recyclerviewtv2);
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            /**
             * 需要执行的数据操作,Ui操作
             */
            @Override
            protected void convert(ItemViewHolder holder, ElementVo data, int position) {
                BorderImageView riv1;
                //根据position 获取不同的View
                if (position == 0) {
                    // The image view id has to match the layout picked for the view type, so the
                    // same position split is repeated here.
                    riv1 = (BorderImageView) holder.getView(R.id.item_video_menu_riv_1);
                } else if (position == 1 || position == 2) {
                    riv1 = (BorderImageView) holder.getView(R.id.item_video_menu_riv_2);
                } else {
                    riv1 = (BorderImageView) holder.getView(R.id.item_video_menu_riv_3);
                }
                /*focusUp 各个View 到标题栏的焦点*/
                if (position == 0 || position % 2 == 1) {
                    riv1.setNextFocusUpId(titleBarId);
                }
                if (data != null) {
                    String imageVA = data.getImageVA();
                    GlideUtils.loadPicture(VideoMenuFragment_1.this.context, Okhttps_host.Host_img + imageVA, riv1, true);
                }
                //添加点击事件
                riv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d(tag, "onClick: " + position);
                        // Created on the first click and reused by every later click in this
                        // fragment.
                        if (navigator == null) {
                            navigator = new ActivityNavigator(VideoMenuFragment_1.this.context);
                        }
                        // The click is logged before navigation, with the card's adapter position
                        // as the last value.
                        VideoMenuFragment_1.this.activity.appData.recordClick(menuPrimary, menuSecondary, menuTertiary,
                                data.getEleType(), data.getEleValue(), position);
                        navigator.openElement(data.getEleType(), data.getEleValue(), data.getResType());
                    }
                });
            }

        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPageLoaded(PageResponse response) {
        // Setting pageResponse is what stops the base class from requesting again.
        this.pageResponse = response;
        if (pageResponse != null) {
            // Items are appended to the list the adapter was built with.
            elements.addAll(pageResponse.getPage().getLayrecs());
        }
        refreshRecyclerView();
        initTopLeftView();
    }

    private void initTopLeftView() {
        // Runs only when elementVo is set; the top-left item then gets the same upward focus
        // target as the cards.
        if (elementVo != null) {
            ImageView iv = (ImageView) rootView.findViewById(R.id.iv_1);
            ReflectItemView riv = (ReflectItemView) rootView.findViewById(R.id.riv_1);
            Logger.d(tag, "initTopLeftView: mTitleBarId = " + titleBarId);
            riv.setNextFocusUpId(titleBarId);
            GlideUtils.loadPicture(context, Okhttps_host.Host_img + elementVo.getImageVA(), iv, true);
            riv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d(tag, "onClick: riv1");
                }
            });
        }
    }

    /**
     * 刷新RecyclerView
     */
    private void refreshRecyclerView() {
        Logger.d(tag, "refreshRecyclerView: ");
        // If the page arrives before the grid exists, the grid is built now over the filled list;
        // otherwise the existing adapter redraws from it.
        if (adapter == null) {
            initRecyclerView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
