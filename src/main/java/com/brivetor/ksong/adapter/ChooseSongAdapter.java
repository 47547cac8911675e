/*
 * Binds a list of chosen songs to RecyclerView rows. Each row shows a running number, the artist,
 * the song name and top, favorite and delete buttons. When any of a row's four focusable views
 * gains or loses focus, the row's item and index go to the SongSelectListener and the whole row is
 * restyled, with focusedView tracking the one row that is enlarged. Clicks on ResVo items go to
 * the ResourcePresenter, and the favorite flag changes only when the store callback fires. Row
 * numbers come from the activity's curPage and pageSize, so the Context given to the constructor
 * must be a ChoosePointSongActivity.
 */
package com.brivetor.ksong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.ksong.R;
import com.brivetor.ksong.act.ChoosePointSongActivity;
import com.brivetor.ksong.presenter.ResourcePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChooseSongAdapter<T> extends RecyclerView.Adapter {
    private static final String TAG = "ChoosesSongAdapter";

    /**
     * Owned backing list. setItems copies into it, but getItems returns this same instance, so
     * changes made through that reference are not announced to the RecyclerView.
     */
    private List<T> items = new ArrayList<>();
    private ChoosePointSongActivity activity;
    /**
     * The one row view currently scaled up, shared by all rows so that a newly focused row can
     * shrink the previous one.
     */
    private View focusedView;
    private SongSelectListener<T> listener;
    private ResourcePresenter storeApi;

    public ChooseSongAdapter(Context context, SongSelectListener<T> listener, ResourcePresenter storeApi) {
        // The cast throws ClassCastException for any other Context, and onBindViewHolder reads
        // curPage and pageSize from this activity.
        this.activity = (ChoosePointSongActivity) context;
        this.listener = listener;
        this.storeApi = storeApi;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_song_layout, viewGroup, false);
        return new SongViewHolder(view);
    }

    /**
     * Losing focus restores the transparent background and scale 1.0. Gaining focus sets the focus
     * background and scales the view to 1.02 over 100 ms, first shrinking the previously enlarged
     * row if it is a different view. When focus moves between buttons of the same row, the losing
     * child resets the row, and the gaining child re-enlarges it through the else branch, because
     * focusedView already equals that row.
     */
    private void applyFocusStyle(View view, boolean hasFocus) {
        if (!hasFocus) {
            view.setBackgroundResource(R.drawable.transparency);
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
        } else {
            view.setBackgroundResource(R.drawable.focus_shape_1_v3);
            if (focusedView != view) {
                if (null != focusedView) {
                    focusedView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                }
                focusedView = view;
                focusedView.animate().scaleX(1.02f).scaleY(1.02f).setDuration(100).start();
            } else {
                view.animate().scaleX(1.02f).scaleY(1.02f).setDuration(100).start();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        final T item = items.get(i);
        // The shown number is the 1-based row plus the rows of earlier pages. For example, adapter
        // index 3 on page 2 with pageSize 10 shows 3 + 1 + 10 = 14.
        int position = holder.getPosition() + 1;
        position += (activity.curPage - 1) * activity.pageSize;
        // A null entry returns before any listener or text is set, so a recycled row keeps
        // whatever it showed before.
        if (null == item) {
            return;
        }

        // All four focusable children report the same item and index and style the same itemView,
        // so the row looks focused whichever child holds focus.
        holder.leftLayout.setOnFocusChangeListener((view, hasFocus) -> {onLeftFocusChanged(item, i, holder, view, hasFocus);});

        holder.topButton.setOnFocusChangeListener((view, hasFocus) -> {onTopFocusChanged(item, i, holder, view, hasFocus);});

        holder.favoriteButton.setOnFocusChangeListener((view, hasFocus) -> {onFavoriteFocusChanged(item, i, holder, view, hasFocus);});

        holder.deleteButton.setOnFocusChangeListener((view, hasFocus) -> {onDeleteFocusChanged(item, i, holder, view, hasFocus);});

        holder.leftLayout.setOnClickListener(v -> {onSongClick(i, item, v);});

        holder.deleteButton.setOnClickListener(v -> {onDeleteClick(item, v);});

        holder.topButton.setOnClickListener(v -> {onTopClick(item, v);});

        holder.favoriteButton.setOnClickListener(v -> {onFavoriteClick(item, i, v);});

        holder.indexView.setText(String.format(Locale.US, "%d", position));

        // Only ResVo items fill texts and button states. Top is selected when getChoose() is 1,
        // and favorite when getFlag() is 1.
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo) item;
            holder.nameView.setText(resVo.getArtistName());
            holder.songView.setText(resVo.getName());
            holder.topButton.setSelected(resVo.getChoose() == 1);
            holder.favoriteButton.setSelected(resVo.getFlag() == 1);
        }
    }

    private void onLeftFocusChanged(Object item, int i, @NonNull SongViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, i);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onTopFocusChanged(Object item, int i, @NonNull SongViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, i);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onFavoriteFocusChanged(Object item, int i, @NonNull SongViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, i);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onDeleteFocusChanged(Object item, int i, @NonNull SongViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, i);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onSongClick(int i, Object item, View v) {
        Logger.log(TAG, "click" + i);
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo) item;
            storeApi.onResVoClick(resVo);
        }
    }

    // 删除点歌这首歌曲
    private void onDeleteClick(Object item, View v) {
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo) item;
            storeApi.optResource(resVo.getCode(), "del");
        }
    }

    // 置顶点歌这首歌曲
    private void onTopClick(Object item, View v) {
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo) item;
            storeApi.optResource(resVo.getCode(), "top");
        }
    }

    // 收藏点歌这首歌曲，取消收藏
    private void onFavoriteClick(Object item, int i, View v) {
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo) item;
            // Flag 1 removes the song from the store and flag 0 adds it; any other flag value does
            // nothing. The local flag changes only inside the callbacks, not before the request.
            if (resVo.getFlag() == 1) {
                storeApi.deleteFromStore(new String[]{resVo.getCode()}, 1, response -> {
                    onUnfavoriteDone(resVo, i, response);
                });
            } else if (resVo.getFlag() == 0) {
                storeApi.addToStore(resVo.getCode(), 1, response -> {
                    onFavoriteDone(resVo, i, response);
                });
            }
        }
    }

    /**
     * Sets flag 0 and rebinds position i, the index captured at bind time, so the favorite button
     * redraws as deselected.
     */
    private void onUnfavoriteDone(ResVo resVo, int i, StoreDelResponse response) {
        resVo.setFlag(0);
        notifyItemChanged(i);
    }

    /**
     * Mirror of onUnfavoriteDone: sets flag 1 and rebinds position i so the favorite button shows
     * as selected.
     */
    private void onFavoriteDone(ResVo resVo, int i, StoreAddResponse response) {
        resVo.setFlag(1);
        notifyItemChanged(i);
    }

    /**
     * A null list just empties the adapter. Either way, every row is rebound.
     */
    public void setItems(List<T> list) {
        items.clear();
        if (null != list) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list) {
        if (null != list) {
            // The inserted range starts at the old size. For example, 20 existing items plus 5 new
            // ones notify positions 20 to 24.
            int beginPosition = items.size() - 1;
            items.addAll(list);
            notifyItemRangeInserted(beginPosition + 1, list.size());
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Empties the list without a change notification and drops storeApi, which every click handler
     * calls.
     */
    public void clear() {
        items.clear();
        storeApi = null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's child views once per inflated row. Only leftLayout is public; the rest are
     * read only by the enclosing adapter.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;
        public LinearLayout leftLayout;
        private TextView indexView;
        private TextView songView;
        private TextView nameView;
        private ImageButton topButton;
        private ImageButton favoriteButton;
        private ImageButton deleteButton;
        public SongViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_left);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            songView = (TextView) itemView.findViewById(R.id.tv_song);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            topButton = (ImageButton) itemView.findViewById(R.id.ib_top2ksong);
            favoriteButton = (ImageButton) itemView.findViewById(R.id.ib_add2favorite);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ib_delete);
        }
    }

    /**
     * Called on both focus gain and focus loss of any focusable row child, with the bound item and
     * its adapter index.
     */
    public interface SongSelectListener<T> {
        void onSelectedItem(T item, int position);
    }
}
