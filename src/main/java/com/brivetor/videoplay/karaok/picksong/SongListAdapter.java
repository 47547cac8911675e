/*
 * RecyclerView adapter for the song list. It owns the backing list, binds each ResVo into a
 * PickSongItemHolder view, and turns clicks on a row into SongAction events posted on EventBus. A
 * shared focus listener tracks the most recently focused row, so each newly focused row inherits
 * the previous row's focusIndex.
 */
package com.brivetor.videoplay.karaok.picksong;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.libvideoplay.R;
import com.brivetor.videoplay.karaok.event.SongAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SongListAdapter extends RecyclerView.Adapter {

    private PickSongItemHolder.ItemClickListener clickListener;
    /**
     * Package-visible so PickSongFragment can clear it and update entries in place.
     */
    List<ResVo> songs = new ArrayList<>();
    /**
     * The row that last gained focus; null until the first focus.
     */
    PickSongItemHolder focusedItem;
    private PickSongItemHolder.ItemFocusListener focusListener =
            new PickSongItemHolder.ItemFocusListener() {
                @Override
                public void onFocusChange(PickSongItemHolder helper,
                                               View view, boolean gainFocus) {
                    if (view == null || helper == null) {
                        return;
                    }
                    // Example: if the last focused row has focusIndex 2, the next row to gain
                    // focus is given 2; the very first row to gain focus gets 0.
                    if (gainFocus) {
                        // Carry the previously focused item's index over to the newly focused item.
                        helper.focusIndex = focusedItem == null
                                ? 0 : focusedItem.focusIndex;
                        focusedItem = helper;
                    }
                }
            };

    /**
     * Copies a non-empty initial list; null or empty input starts with no songs.
     */
    public SongListAdapter(List<ResVo> initialSongs) {
        SongListAdapter self = this;
        clickListener = (holder, view, actionType) -> self.onItemAction(holder, view, actionType);
        if (initialSongs != null && initialSongs.size() > 0) {
            songs.addAll(initialSongs);
        }
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged, as showSongs does.
     */
    public void addSongs(List<ResVo> songs) {
        if (songs != null && songs.size() > 0) {
            this.songs.addAll(songs);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PickSongItemHolder helper = new PickSongItemHolder(parent.getContext(), parent);
        View v = helper.getView();
        return new SongViewHolder(v, helper);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SongViewHolder songVH = (SongViewHolder) holder;
        // Holders are recycled, so the views are reset and the listeners rebound before new data
        // is written.
        songVH.songItem.resetViews();
        songVH.songItem.setFocusListener(focusListener);
        songVH.songItem.setClickListener(clickListener);
        // The bound position is stored as the tag; onItemAction reads it to find the song.
        songVH.itemView.setTag(position);
        // Numbers are 1-based: position 0 shows "1".
        songVH.songItem.numText.setText(String.valueOf(position + 1));

        // Past the end of the list, only the number is shown.
        if (songs == null || songs.size() <= position) return;
        ResVo vo = songs.get(position);
        if (vo != null) {
            songVH.songItem.nameText.setText(vo.getName());
            songVH.songItem.singerText.setText(vo.getArtistName());
        }

        if (vo != null && vo.getFlag() == 1) {
            songVH.songItem.collectIcon.setImageResource(
                    R.drawable.selector_ktv_item_icon_collect_true);
        } else {
            songVH.songItem.collectIcon.setImageResource(
                    R.drawable.selector_ktv_item_icon_collect_false);
        }
        if (vo != null && vo.getChoose() == 1) {
            songVH.songItem.pickIcon.setImageResource(
                    R.drawable.selector_ktv_icon_point_song_true);
        } else {
            songVH.songItem.pickIcon.setImageResource(
                    R.drawable.selector_ktv_icon_point_song);
        }
    }

    /**
     * Action 1 toggles the pick: a picked song (choose 1) posts DEL, otherwise ADD. Action 2 posts
     * COLLECT with the song's current flag so the receiver knows its state. Any other value posts
     * ADD_AND_PLAY. A tag past the list end, or a null entry, posts nothing.
     */
    private void onItemAction(PickSongItemHolder helper, View view, int actionType) {
        int pos = (int) view.getTag();
        if (songs.size() <= pos || songs.get(pos) == null) return;
        if (actionType == 1) {
            if (songs.get(pos).getChoose() == 1) {
                EventBus.getDefault().post(
                        new SongAction(SongAction.ActionType.DEL, songs.get(pos).getCode()));
            } else {
                EventBus.getDefault().post(
                        new SongAction(SongAction.ActionType.ADD, songs.get(pos).getCode()));
            }
        } else if (actionType == 2) {
            SongAction event = new SongAction(SongAction.ActionType.COLLECT, songs.get(pos).getCode());
            event.setFlag(songs.get(pos).getFlag());
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().post(
                    new SongAction(SongAction.ActionType.ADD_AND_PLAY, songs.get(pos).getCode()));
        }
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        PickSongItemHolder songItem;

        SongViewHolder(View v, PickSongItemHolder item) {
            super(v);
            songItem = item;
        }
    }
}
