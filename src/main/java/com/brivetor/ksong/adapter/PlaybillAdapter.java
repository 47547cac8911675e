/*
 * Binds a paged song list to rows on playbill screens, with the mode constant setting the favorite
 * button's icon and whether the delete button is shown. When any row child gains or loses focus,
 * the item goes to ItemSelectListener and the row is highlighted and enlarged, with focusedView
 * tracking the enlarged row. Clicks go through ListPresenter: the left area passes the song on,
 * the add button orders or unorders it by its choose flag, the favorite button stores or unstores
 * it by its flag, and the delete button removes it from play history and reloads. Each toggle
 * changes the ResVo only in the presenter callback, then rebinds the row and shows a toast. The
 * exception is unstoring in collect mode, which reloads the list instead.
 */
package com.brivetor.ksong.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaModeResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.ksong.R;
import com.brivetor.ksong.act.PlaybillActivity;
import com.brivetor.ksong.presenter.ListPresenter;

import java.util.ArrayList;
import java.util.List;

public class PlaybillAdapter<T> extends RecyclerView.Adapter {

    private static final String TAG = "PlaybillAdapter";

    private List<T> items = new ArrayList<>();
    private ItemSelectListener<T> listener;

    /**
     * The one row view currently scaled up, shared by all rows so that a newly focused row can
     * shrink the previous one.
     */
    private View focusedView;

    /**
     * One of the PlaybillActivity TYPE_ constants. It is set once in the constructor and read on
     * every bind and in onUnfavoriteDone.
     */
    private int mode;

    /**
     * Supplies the paging numbers for row indexes and carries out every click action. It is null
     * after clear().
     */
    private ListPresenter mediaApi;

    public PlaybillAdapter(int mode, ItemSelectListener<T> listener, ListPresenter mediaApi) {
        this.listener = listener;
        this.mediaApi = mediaApi;
        this.mode = mode;
    }

    @NonNull
    @Override
    public PlaybillViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playbill_layout, viewGroup, false);
        return new PlaybillViewHolder(view);
    }

    /**
     * Gaining focus sets the focus background and scales to 1.02 over 100 ms, shrinking any other
     * enlarged row first. Losing focus restores scale 1.0 and transparency. Because all children
     * pass itemView, moving between a row's buttons resets the row and then re-enlarges it through
     * the else branch.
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
        PlaybillViewHolder holder = (PlaybillViewHolder)viewHolder;
        final T item = items.get(i);
        // A null entry returns before any binding, so a recycled row keeps its old listeners and
        // texts.
        if (null == item) {
            return;
        }

        holder.leftLayout.setOnFocusChangeListener((view, hasFocus) -> {onLeftFocusChanged(item, i, holder, view, hasFocus);});

        holder.addButton.setOnFocusChangeListener((view, hasFocus) -> {onAddFocusChanged(item, i, holder, view, hasFocus);});

        holder.favoriteButton.setOnFocusChangeListener((view, hasFocus) -> {onFavoriteFocusChanged(item, i, holder, view, hasFocus);});

        holder.deleteButton.setOnFocusChangeListener((view, hasFocus) -> {onDeleteFocusChanged(item, i, holder, view, hasFocus);});

        holder.leftLayout.setOnClickListener(v -> {onSongClick(i, item, v);});

        // The delete button's click is wired to onAddClick, which removes the song from play
        // history.
        holder.deleteButton.setOnClickListener(v -> {onAddClick(item, v);});

        holder.addButton.setOnClickListener(v -> {onChooseClick(item, i, v);});

        holder.favoriteButton.setOnClickListener(v -> {onFavoriteClick(item, i, v);});

        // Page offset plus 1-based index. For example, page 3 with pageSize 20 and index 4 shows
        // (3 - 1) * 20 + 5 = 45.
        holder.indexView.setText(String.valueOf((((mediaApi.getCurPage() - 1) * mediaApi.getPageSize())) + (i + 1)));

        // Only history mode sets the delete button visible; the other modes leave the layout's own
        // visibility. Collect mode gives the favorite button the delete icon.
        switch (mode) {
            case PlaybillActivity.TYPE_NORMAL:
            case PlaybillActivity.TYPE_ARTIST:
                holder.favoriteButton.setImageResource(R.drawable.select_btn_2conlect);
                break;
            case PlaybillActivity.TYPE_COLLECT:
                holder.favoriteButton.setImageResource(R.drawable.select_btn_2delete);
                break;
            case PlaybillActivity.TYPE_HISTORY:
                holder.favoriteButton.setImageResource(R.drawable.select_btn_2conlect);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        if (item instanceof ResVo) {
            ResVo resVo = (ResVo)item;
            holder.nameView.setText(resVo.getArtistName());
            holder.songView.setText(resVo.getName());
            holder.addButton.setSelected(resVo.getChoose() == 1);
            // In collect mode the favorite button's selected state is never set from the flag.
            if (mode != PlaybillActivity.TYPE_COLLECT) {
                holder.favoriteButton.setSelected(resVo.getFlag() == 1);
            }
        }
    }

    private void onLeftFocusChanged(Object item, int position, @NonNull PlaybillViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, position);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onAddFocusChanged(Object item, int position, @NonNull PlaybillViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, position);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onFavoriteFocusChanged(Object item, int position, @NonNull PlaybillViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, position);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onDeleteFocusChanged(Object item, int position, @NonNull PlaybillViewHolder holder, View v, boolean hasFocus) {
        listener.onSelectedItem((T) item, position);
        applyFocusStyle(holder.itemView, hasFocus);
    }

    private void onSongClick(int i, Object item, View v) {
        Logger.log(TAG, "click" + i);
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo)item;
            mediaApi.notifyResVo(resVo);
        }
    }

    // 删除这首歌曲
    private void onAddClick(Object item, View v) {
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo)item;
            // The "0" and the code are passed to the presenter unchanged. On success the whole
            // list is reloaded rather than one row being updated.
            mediaApi.deletePlayHistory("0", resVo.getCode(), response -> {onStoreDeleted(response);});
        }
    }

    private void onStoreDeleted(StoreDelResponse response) {
        mediaApi.load();
    }

    // 点歌这首歌曲，取消点歌
    private void onChooseClick(Object item, int i, View v) {
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo)item;
            // Choose 1 means the song is ordered, so the click removes it; any other value adds
            // it.
            if (resVo.getChoose() == 1) { // 移除点播
                mediaApi.optResource(resVo.getCode(), response -> {onRemoveChooseDone(resVo, i, v, response);});
            } else {
                mediaApi.addResource(resVo.getCode(), response -> {onAddChooseDone(resVo, i, v, response);});
            }
        }
    }

    private void onRemoveChooseDone(ResVo resVo, int i, View v, MediaModeResponse response) {
        resVo.setChoose(0);
        notifyItemChanged(i);
        ToastUtil.show(v.getContext(), v.getContext().getString(R.string.cancle_point_success));
    }

    private void onAddChooseDone(ResVo resVo, int i, View v, MediaAddResResponse response) {
        resVo.setChoose(1);
        notifyItemChanged(i);
        ToastUtil.show(v.getContext(), v.getContext().getString(R.string.add_point_success));
    }

    // 收藏这首歌曲，取消收藏
    private void onFavoriteClick(Object item, int i, View v) {
        if (item instanceof ResVo) {
            ResVo resVo = (ResVo)item;
            // Any flag other than 1 counts as not stored, so the click stores the song; flag 1
            // unstores it.
            if (resVo.getFlag() != 1) {
                mediaApi.addStore(resVo.getCode(), response -> {onFavoriteDone(resVo, i, v, response);});
            } else {
                mediaApi.deleteStores(new String[]{resVo.getCode()}, response -> {onUnfavoriteDone(resVo, i, v, response);});
            }
        }
    }

    private void onUnfavoriteDone(ResVo resVo, int i, View v, StoreDelResponse response) {
        resVo.setFlag(0);
        // In collect mode the list is reloaded and no toast is shown; in other modes only this row
        // is rebound and a toast confirms.
        if (mode == PlaybillActivity.TYPE_COLLECT) {
            mediaApi.load();
        } else {
            notifyItemChanged(i);
            ToastUtil.show(v.getContext(), v.getContext().getString(R.string.cancle_love_success));
        }
    }

    private void onFavoriteDone(ResVo resVo, int i, View v, StoreAddResponse response) {
        resVo.setFlag(1);
        notifyItemChanged(i);
        ToastUtil.show(v.getContext(), v.getContext().getString(R.string.add_love_success));
    }

    public void setItems(List<T> list) {
        items.clear();
        if (null != list) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list) {
        if (null != list) {
            // The inserted range starts at the old size. For example, 30 existing items plus 10
            // new ones notify positions 30 to 39.
            int beginPosition = items.size() - 1;
            items.addAll(list);
            notifyItemRangeInserted(beginPosition + 1, list.size());
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Empties the list without a change notification and drops mediaApi, which both the click
     * handlers and the index text use.
     */
    public void clear() {
        items.clear();
        mediaApi = null;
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
     * Caches one row's child views. The fields are private but still reachable by the enclosing
     * adapter.
     */
    protected class PlaybillViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;
        private LinearLayout leftLayout;
        private TextView indexView;
        private TextView songView;
        private TextView nameView;
        private ImageButton addButton;
        private ImageButton favoriteButton;
        private ImageButton deleteButton;
        public PlaybillViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_left);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            songView = (TextView) itemView.findViewById(R.id.tv_song);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            addButton = (ImageButton) itemView.findViewById(R.id.ib_add2ksong);
            favoriteButton = (ImageButton) itemView.findViewById(R.id.ib_add2favorite);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ib_delete);
        }
    }

    /**
     * Called on both focus gain and focus loss of any focusable row child, with the bound item and
     * its adapter index.
     */
    public interface ItemSelectListener<T> {
        void onSelectedItem(T item, int position);
    }

}
