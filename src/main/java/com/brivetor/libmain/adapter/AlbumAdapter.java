/*
 * Shows a list of ElementVo entries as image cards with a scrolling caption, and passes user
 * actions to an ItemActionListener. setItems replaces the backing list. onBindViewHolder fills
 * each AlbumHolder, loads the image through Glide with shared rounded and resized options, and
 * sets focus and click handlers that capture the bound position. A focus change toggles the
 * caption's focus state and is reported with area code 3, and a click is reported as a play
 * request for the item at that position.
 */
package com.brivetor.libmain.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CategoryAdapter";
    /**
     * Backing list owned by the adapter; setItems copies the caller's entries into it instead of
     * keeping the caller's list.
     */
    private List<ElementVo> items = new ArrayList<>();
    private ItemActionListener listener;
    /**
     * Built on the first bind and then reused for every item, so the radius, width and height
     * given to the constructor apply to all images.
     */
    private RequestOptions glideOptions;
    private float radius;
    private int width;
    private int height;
    private int selectedPosition=-1;

    public AlbumAdapter(ItemActionListener listener, float radius, int width, int height) {
        this.listener = listener;
        this.radius = radius;
        this.width = width;
        this.height = height;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v(TAG, "createViewHolder " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_album, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ElementVo vo = items.get(position);
        AlbumHolder album = (AlbumHolder) holder;
        album.name.setText(vo.getImgDesA());

        // An empty description removes the caption from the layout instead of leaving a blank
        // line.
        if (!TextUtils.isEmpty(vo.getImgDesA())) {
            album.name.setVisibility(View.VISIBLE);
        } else {
            album.name.setVisibility(View.GONE);
        }

        if (glideOptions == null) {
            glideOptions = ImageLoader.options(true)
                    .placeholder(com.brivetor.common.R.mipmap.img_default)
                    .transform(new GlideRoundTransform(radius))
                    .override(width, height);
        }

        // Relative image paths are prefixed with Okhttps_host.Host_img. An empty path clears the
        // view, so a recycled holder neither keeps nor later receives the previous item's image.
        if (!TextUtils.isEmpty(vo.getImageVA())) {
            Glide.with(album.itemView.getContext())
                    .load(Okhttps_host.Host_img + vo.getImageVA())
                    .apply(glideOptions)
                    .into(album.image);
        } else {
            Glide.with(album.itemView.getContext()).clear(album.image);
        }

        album.container.setOnFocusChangeListener((v, hasFocus) -> onItemFocus(position, v, hasFocus));

        // Parity decides which side is blocked. Even positions send left focus to themselves and
        // odd ones send right focus to themselves, so for positions 0 and 1 the D-pad cannot leave
        // the pair sideways.
        if (position % 2 == 1) {
            album.container.setNextFocusRightId(album.container.getId());
            album.container.setNextFocusLeftId(View.NO_ID);
        } else if (position % 2 == 0) {
            album.container.setNextFocusLeftId(album.container.getId());
            album.container.setNextFocusRightId(View.NO_ID);
        } else {
            album.container.setNextFocusLeftId(View.NO_ID);
            album.container.setNextFocusRightId(View.NO_ID);
        }

        album.container.setOnClickListener(v -> onItemClick(position, v));

    }

    /**
     * v is the focused container, and the caption is looked up inside it. The listener is told the
     * focus came from area 3, along with the adapter position.
     */
    private void onItemFocus(int position, View v, boolean hasFocus) {

        if (v == null) {
            return;
        }

        ScrollTextView title = v.findViewById(R.id.tv_name);
        title.setMyFocus(hasFocus);
        listener.onItemFocusChanged(3, v, hasFocus, position);
    }

    /**
     * Reads the item from the live list at click time, so the position captured at bind must still
     * be in range.
     */
    private void onItemClick(int position, View v) {
        listener.onItemPlay( items.get(position), position);
    }

    public void setItems(List<ElementVo> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AlbumHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        ImageView image;
        ScrollTextView name;

        public AlbumHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.gfl_container_album);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
