/*
 * Shows one section of the play history as poster cards and coordinates focus with the other
 * sections. bindGrid supplies the grid, group name and click listener, and setFocusListener
 * supplies the focus callback; both must come before holders are created, because createHolder
 * hands them to each HistoryViewHolder. setData replaces the ResVo list and the
 * index-to-play-index map, records which sections have data, and may post a focus request.
 * bindHolder loads the poster and name, wires the click and key handlers, and lets the holder set
 * its neighbours.
 */
package com.brivetor.libmain.fragment.utils;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

/**
 * List adapter for one history section (today, week or longer) shown in a PrisazoVerticalGridView.
 */
public class HistoryListAdapter extends RecyclerView.Adapter {

    private boolean focusEnabled;
    private RequestOptions requestOptions;
    private final List<ResVo> items = new ArrayList<>();
    private int posterWidth = 0;
    /**
     * Starts empty, so no section matches in setData until bindGrid sets today, week or longer.
     */
    private String group = "";
    private String sectionKey;
    private PrisazoVerticalGridView gridView;
    /**
     * Whether the today, week and longer sections have data, as given to setData; holders use
     * these to route up and down moves between sections.
     */
    private boolean todayFlag = false;
    private boolean weekFlag = false;
    private boolean longerFlag = false;

    /**
     * Maps an adapter index to the index passed to PageNavigator.play, and must hold every shown
     * index; for example, {0: 5, 1: 6} plays from 6 when index 1 is clicked.
     */
    private Map<Integer, Integer> positions = new HashMap<>();

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    /**
     * Only holders created after this call get the listener, because createHolder passes the
     * current value into each holder.
     */
    public void setFocusListener(OnItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    private OnItemFocusListener focusListener = null;


    private OnHistoryClickListener clickListener = null;

    public void bindGrid(PrisazoVerticalGridView gridView, String group, OnHistoryClickListener clickListener) {
        this.clickListener = clickListener;
        this.gridView = gridView;
        this.group = group;
    }

    @NonNull
    public HistoryViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history, parent, false);
        // The poster width is read from the width_5 dimension once, when the first holder is
        // created.
        if (posterWidth == 0) {
            posterWidth = (int) parent.getContext().getResources().getDimension(R.dimen.width_5);
        }
        return new HistoryViewHolder(this.gridView, view, this.focusListener);
    }

    public void bindHolder(@NonNull HistoryViewHolder holder, int position) {
        if (position == 0){
            firstHolder = holder;
        }
        ResVo vo = this.items.get(position);
        String imageUrl = this.getImageUrl(vo);
        this.loadImage(holder, imageUrl);
        // A click plays through the positions map, using the bind-time index.
        holder.getFocusView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHistory(vo, position);
            }
        });

        holder.getFocusView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key-down of code 82, 76 or 59, the ResVo goes to the listener from bindGrid,
                // which must already be set; returning false lets the view handle the key as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == 82 || keyCode == 76 || keyCode == 59)) {
                    playItem(position);
                }
                return false;
            }
        });

        // Neighbours are set from the holder's current adapter position and the section flags, and
        // the list size decides which row is the last.
        holder.bind(holder.getAdapterPosition(), this.focusEnabled, group, items.size(), todayFlag, weekFlag, longerFlag);

        // With fewer than 8 cards, the last one also keeps the right key; for example, with 5
        // cards this applies to index 4.
        if (getItemCount()<8 && position == getItemCount()-1){
            holder.getFocusView().setNextFocusRightId(holder.getFocusView().getId());
        }
        this.bindName(holder, vo);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String getImageUrl(ResVo vo) {
        String imageUrl = vo.getImage();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        if (!imageUrl.startsWith("http")) {
            imageUrl = Okhttps_host.Host_img + imageUrl;
        }
        return imageUrl;
    }

    private void loadImage(@NonNull HistoryViewHolder holder, String url) {
        if (requestOptions == null) {
            requestOptions = ImageLoader.createOptions(true)
                    .error(R.mipmap.img_default)
                    .placeholder(R.mipmap.img_default);
        }
        ImageLoader.load(url, holder.getPoster(), requestOptions);
    }

    private void bindName(@NonNull HistoryViewHolder holder, ResVo vo) {
        String name = vo.getName();
        String artistName = vo.getArtistName();
        if (!TextUtils.isEmpty(artistName)) {
            if (TextUtils.isEmpty(name)) {
                name = artistName;
            } else {
                name = String.format("%s-%s", name, artistName);
            }
        }
        holder.getTitleView().setText(name);
    }

    private void playHistory(ResVo vo, int position) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Returns silently when there is no current activity; the play index comes from positions,
        // not from the adapter index.
        new PageNavigator(activity).play("plist", "history", false, positions.get(position));
    }

    private void playItem(int position) {
        clickListener.onItemClick(this.items.get(position));
    }

    public void resumeImageLoading(Context context) {
        // Off the main thread nothing happens; otherwise paused Glide requests resume and Glide
        // trims its memory at the TRIM_MEMORY_COMPLETE level.
        if (Util.isOnMainThread()) {
            Glide.with(context)
                    .resumeRequests();
            Glide.get(context)
                    .trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
    }

    public void setData(List<ResVo> items, Map<Integer, Integer> positions, boolean todayFlag, boolean weekFlag, boolean longerFlag, boolean focusEnabled) {
        // The flags are stored first so that the rebinding that follows notifyDataSetChanged
        // routes focus with the new values.
        this.todayFlag = todayFlag;
        this.weekFlag = weekFlag;
        this.longerFlag = longerFlag;

        this.items.clear();
        this.positions.clear();
        // positions is cleared and then copied, so the caller's map is not kept; a null items list
        // leaves the list empty.
        this.positions.putAll(positions);
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
        // Only the first section with data, checked in the order today, week, longer, takes focus,
        // and only in the adapter whose group matches. For example, with no today data but with
        // week data, only the week adapter takes focus.
        if (focusEnabled) {
            if (todayFlag) {
                if (group.equals("today")) {
                    focusFirstItem();
                }
            } else if (weekFlag) {
                if (group.equals("week")) {
                    focusFirstItem();
                }
            } else if (longerFlag) {
                if (group.equals("longer")) {
                    focusFirstItem();
                }
            }
        }

    }

    private void focusFirstItem() {
        // Posted so that it runs after the pending layout. Child 0 is the first attached child of
        // the grid, and nothing happens if no child exists yet.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                View itemView = gridView.getChildAt(0);
                if (itemView != null) {
                    itemView.requestFocus();
                }
            }
        });
    }

    public void appendItems(List<ResVo> items, Map<Integer, Integer> positions) {
        // last + 1 equals the old size. With 6 existing items and 3 appended, items 6 to 8 are
        // reported as inserted, and positions must hold their entries as in setData.
        int last = this.items.size() - 1;
        this.items.addAll(items);
        this.positions.putAll(positions);
        notifyItemRangeInserted(last + 1, items.size());
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    public interface OnHistoryClickListener {
        void onItemClick(ResVo vo);
    }

    private HistoryViewHolder firstHolder = null;
}
