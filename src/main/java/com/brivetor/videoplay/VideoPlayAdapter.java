/*
 * Shows a play list that is filled one server page at a time. addPage stores each PageBean in a
 * slot array sized from the page loader's total page count, and tags every ResVo with its page
 * index through setSort. It then inserts the rows after the rows of the earlier pages that are
 * already loaded. Binding highlights the row at selectedPosition; a click moves that selection and
 * reports the page and in-page index to the ExitMenuListener, while focus reports the adapter
 * position. setPageLoader and setSelectionListener must be called before the first addPage, click
 * or focus event, because those paths call them directly.
 */
package com.brivetor.videoplay;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;

import java.util.List;

public class VideoPlayAdapter extends BaseRecyclerAdapter {
    private int lastPosition;
    private int selectedPosition;
    private String tag = VideoPlayAdapter.class.getSimpleName();
    private ExitMenuListener selectionListener;
    /**
     * One slot per server page, indexed by page number minus one; it stays empty until the first
     * addPage sizes it.
     */
    private PageBean<ResVo>[] pages = new PageBean[0];
    private VideoPlayLoadMoreListener loadMoreListener;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position, List payloads) {
        // Reached only through the base class's full bind, which bindHolderWithPayloads uses when
        // there is no payload.
        convertItem(holder, (ResVo) item, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Every bind goes through bindHolderWithPayloads, so a partial refresh skips the base
        // class and goes straight to bindItemView.
        bindHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    /**
     * 获取每页数据
     */
    public PageBean<ResVo>[] getPages() {
        return pages;
    }

    private VideoPlayPageLoader pageLoader;

    public void setPageLoader(VideoPlayPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * Inserts the rows at toPosition and notifies just that range, so existing rows keep their
     * views. A null list changes nothing.
     */
    public void addItems(List<ResVo> items, int toPosition) {
        if (items == null) {
            return;
        }
        this.items.addAll(toPosition, items);
        notifyItemRangeInserted(toPosition, items.size());

        if (loadMoreListener != null) {
            // Passes pageLoader.getMinStart() to the scroll listener as its load mode, which turns
            // backward loading on or off; this needs a page loader whenever a load-more listener
            // is set.
            loadMoreListener.setLoadMode(pageLoader.getMinStart());
        }
    }


    @Override
    public long getItemId(int position) {
        // The position is used as the id, and setHasStableIds always forces stable ids on, so a
        // row's id changes when rows are inserted before it.
        return position;
    }

    private boolean debug= false;

    protected void convertItem(BaseViewHolder holder, ResVo item, int position, List<Object> payloads) {
        if (debug) {
            Logger.log(tag, "convert: " + position);
        }
        bindItemView(holder, position, payloads);
    }


    private Context context;

    public VideoPlayAdapter(Context context) {
        super(context, R.layout.item_recycle_opera);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Listeners read the holder's current adapter position. A non-empty payload is a partial refresh and
     * skips the cover image load.
     */
    private void bindItemView(BaseViewHolder holder, final int position, @NonNull List<Object> payloads) {
        holder.itemView.setTag(position);
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_traditional_opera);
        ImageView gifImage = (ImageView) holder.getView(R.id.image_view_gif);
        ScrollTextView tvName = (ScrollTextView) holder.getView(R.id.tv_name);

        final ResVo vo = (ResVo) items.get(position);
        View fl = holder.getView(R.id.rl_item_recycle_resource);
        // The listeners read getAdapterPosition() when the event fires rather than the bind-time
        // position, because inserting an earlier page shifts rows without rebinding them.
        fl.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChanged(holder.getAdapterPosition(), tvName, v, hasFocus));
        fl.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClick(holder.getAdapterPosition(), vo, v);
            }
        });
        // The selected row gets the highlight colour and the animated gif; every other row resets
        // to white with the gif hidden, since recycled holders keep their old state.
        if (position == selectedPosition) {
            tvName.setTextColor(context.getResources().getColor(R.color.blue_00e4ff));
            gifImage.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawable(gifImage, R.drawable.gif_music_3, true);
        } else {
            tvName.setTextColor(Color.WHITE);
            gifImage.setVisibility(View.GONE);
        }
        tvName.setText(vo.getName() + (!TextUtils.isEmpty(vo.getArtistName()) ? ("--" + vo.getArtistName()) : ""));
        if (payloads.size() >= 1) {
            return;
        }
        ImageLoader.loadImage(vo.getImage(), ivImage, R.mipmap.img_default, true);
    }


    private void onItemFocusChanged(int i, ScrollTextView tvName, View v, boolean hasFocus) {
        if (hasFocus && i != RecyclerView.NO_POSITION) {
            // Focus only reports a position that is still attached; the scroll text focus state
            // follows hasFocus either way.
            selectionListener.onItemSelected(i);
        }
        tvName.setMyFocus(hasFocus);
    }

    private void onItemClick(int i, ResVo vo, View v) {
        // Both the old and the new selected rows are refreshed with payload 1, so they go through
        // bindItemView and keep their cover images.
        lastPosition = selectedPosition;
        selectedPosition = i;
        notifyItemChanged(lastPosition, 1);//选中点击项UI刷新
        notifyItemChanged(selectedPosition, 1);//选中点击项UI刷新

        // getSort() is the page index that addPage set, and indexOf finds the row inside that
        // page, for example the third item of the second page reports (1, 2).
        selectionListener.onItemFocused(vo.getSort(), pages[vo.getSort()].getDataList().indexOf(vo));
    }

    public void bindHolderWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() == 0) {

            super.onBindViewHolder(holder, position, payloads);
        } else {

            bindItemView(holder, position, payloads);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Ignores the argument, so stable ids stay on whatever a caller passes.
        super.setHasStableIds(true);
    }

    public void setSelectPosition(int position) {
        if (debug) {
            Logger.log(tag, "setSelectPosition: " + position);
        }
        // -1 is treated as the first row. An unchanged position returns before notifying. These
        // notifications carry no payload, so both rows rebind fully, including the image.
        if (position == -1) {
            position = 0;
        }
        if (position == selectedPosition) {
            return;
        }

        lastPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    /*
     * ==................以下是分页逻辑......................==
     * */

    public void addPage(PageBean<ResVo> pageBean) {
        if (pages == null || pages.length == 0) {
            // Sized only once, on the first page after construction or clear(), from the loader's
            // total page count.
            pages = new PageBean[pageLoader.getTotalPages()];
        }
        int page = pageBean.getCur() - 1;

        //校准当前焦点位置
        setSelectPosition(pageLoader.getRelativePosition());

        // A page whose slot is already filled is ignored, which keeps rows from being duplicated.
        if (pages[page] != null) {
            return;
        }
        pages[page] = pageBean;

        int toIndex = 0;

        // Sums the page sizes of the loaded slots before this page. For example, with slot 0
        // holding a page of size 10 and slot 2 holding one of size 10, adding slot 1 adds 10 and
        // then stops at slot 1, so the rows go in at index 10. It uses getPageSize(), not the
        // actual list length.
        for (int i = 0; i < pages.length; i++) {
            PageBean bean = pages[i];
            if (bean != null) {
                if (page <= i) {
                    break;
                } else {
                    toIndex += bean.getPageSize();
                }
            }
        }

        List<ResVo> resList = pageBean.getDataList();
        for (int i = 0; i < resList.size(); i++) {
            resList.get(i).setSort(page);
        }
        addItems(resList, toIndex);


    }


    public void setSelectionListener(ExitMenuListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void clear() {
        items.clear();
        // Resetting to an empty array makes the next addPage size the slots again.
        pages = new PageBean[0];
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(VideoPlayLoadMoreListener loadMoreScrollListener) {
        this.loadMoreListener = loadMoreScrollListener;
    }
}
