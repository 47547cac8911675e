/*
 * Shows a list of ResVo songs as cover-and-title cells using the shared MvViewHolder layout, and
 * forwards focus and clicks. Songs are filled through replaceSongs or appendSongs. Each bind loads
 * the cover, sets a "name-artist" title, and passes the cell's position, the last index and the
 * endReached flag to the holder's focus setup. Gaining focus, not a click, is what calls the
 * registered OnItemClickListener with the view and position. A click starts playback of the
 * new-song list at that position through a PageNavigator created from the current activity.
 */
package com.brivetor.libmain.classicalsong.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.adapter.MvViewHolder;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class NewSongAdapter extends RecyclerView.Adapter<MvViewHolder> {
    private final List<ResVo> songs = new ArrayList<>();
    private PageNavigator actionHelper;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private String sourceId;
    private RequestOptions imageOptions;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    private OnItemClickListener itemClickListener;

    /**
     * Set by updateLoadState and read only at bind time, so a change shows only on cells bound
     * afterwards.
     */
    private boolean endReached;

    public NewSongAdapter() {
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "deprecation"})
    @NonNull
    @Override
    public MvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mv_song, parent, false);
        return new MvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MvViewHolder holder, final int position) {
        final ResVo vo = songs.get(position);
        String imageUrl = getImageUrl(vo);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(holder, imageUrl);
        } else {
            holder.getCover().setImageResource(R.mipmap.img_default);
        }
        holder.getContainer().setOnClickListener(v -> onItemClick(vo, position, v));
        // Focus uses the position captured at this bind, and only a gain of focus is forwarded.
        holder.getContainer().setOnFocusChangeListener((v, hasFocus) -> onItemFocus(position, v, hasFocus));
        bindTitle(holder, vo);
        holder.applyFocusIds(holder.getAdapterPosition(), getItemCount() - 1, endReached);
    }

    private void onItemClick(ResVo vo, int position, View v) {
        openSong(vo, position);
    }

    private void onItemFocus(int position, View view, boolean hasFocus) {
        if (itemClickListener!=null && hasFocus){
            itemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Sets endReached for a state of "start" or "end", compared without case. Any other state,
     * including null, leaves it unchanged. Nothing here sets it back to false or rebinds cells.
     */
    public void updateLoadState(String loadState) {
        if (loadState != null && "start".equalsIgnoreCase(loadState) || "end".equalsIgnoreCase(loadState)) {
            endReached = true;
        }
    }

    /**
     * Returns null for an empty value or the text "null". A value not starting with "http" gets
     * Okhttps_host.Host_img in front.
     */
    private String getImageUrl(ResVo vo) {
        String imgUrl = vo.getImage();
        if (!TextUtils.isEmpty(imgUrl) && !"null".equalsIgnoreCase(imgUrl)) {
            String img = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
            if (!img.startsWith("http")) {
                img = Okhttps_host.Host_img + imgUrl;
            }
            return img;
        }
        return null;
    }

    private void loadImage(@NonNull MvViewHolder holder, String img) {
        if (imageOptions == null) {
            imageOptions = ImageLoader.createOptions(true);
            imageOptions = imageOptions.placeholder(R.mipmap.img_default);
        }
        ImageLoader.loadImage(img, holder.getCover(), imageOptions);
    }

    /**
     * play receives the new-song type twice, false and the clicked position, so playback starts at
     * that index of the new-song list. The ResVo itself is not passed.
     */
    private void openSong(ResVo vo, int position) {
        if (actionHelper == null) {
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                actionHelper = new PageNavigator(currentActivity);
            }
        }
        actionHelper.play(ConstantCommon.type_new_song, ConstantCommon.type_new_song, false, position);
    }

    /**
     * Joins name and artist with a hyphen when both are present, so "Song" and "Singer" give
     * "Song-Singer". With no name the artist alone is shown; with no artist the name is shown
     * unchanged, even if it is empty.
     */
    private void bindTitle(@NonNull MvViewHolder holder, ResVo vo) {
        String title = vo.getName();
        String author = vo.getArtistName();
        if (!TextUtils.isEmpty(author)) {
            title = TextUtils.isEmpty(title) ? author : String.format("%s-%s", title, author);
        }
        holder.getTitle().setText(title);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void release(Context context) {
        disposables.clear();
    }

    public void replaceSongs(List<ResVo> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The inserted range begins at the old size. With 20 songs and 20 appended, positions 20 to 39
     * are announced.
     */
    public void appendSongs(List<ResVo> songs) {
        int index = this.songs.size() - 1;
        this.songs.addAll(songs);
        this.notifyItemRangeInserted(index + 1, songs.size());
    }
}
