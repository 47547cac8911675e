/*
 * Shows ElementVo entries as image tiles in ItemViewHolder views and opens a web page when one is
 * clicked. Image URLs are normalized and then loaded through ImageLoader at the width and height
 * given to the constructor. The page and its background come from HomeAssets by list position, not
 * from the clicked item's data.
 */
package com.brivetor.libmain.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.WebviewActivity;
import com.brivetor.libmain.delegate.HomeAssets;
import com.brivetor.libmain.holder.ItemViewHolder;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {
    private final List<ElementVo> items = new ArrayList<>();
    private RequestOptions glideOptions;
    /**
     * Target image size in pixels, fixed at construction and applied to every load.
     */
    private int width, height;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SubjectAdapter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public @NonNull
    ItemViewHolder createHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_subject, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(@NonNull ItemViewHolder holder, final int position) {
        ElementVo item = items.get(position);
        String imageUrl = getImageUrl(item);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(holder, imageUrl);
        } else {
            holder.getImageView().setImageResource(R.mipmap.img_default);
        }
        // Set again on each bind, so a recycled holder's click captures the new item and position.
        holder.getContainer().setOnClickListener((v) -> onItemClick(item, position, v));
    }

    private void onItemClick(ElementVo item, int position, View v) {
        openWebview(item, position);
    }

    private String getImageUrl(@NonNull ElementVo item) {
        String imageUrl = item.getImageVA();
        // An empty value or the text "null" in any case means no image, and the default picture is
        // shown. A value not starting with "http", such as "x.png", is prefixed with
        // Okhttps_host.Host_img.
        if (TextUtils.isEmpty(imageUrl) || "null".equalsIgnoreCase(imageUrl)) {
            return null;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        if (!imageUrl.startsWith("http")) {
            imageUrl = Okhttps_host.Host_img + imageUrl;
        }
        return imageUrl;
    }

    private void loadImage(@NonNull ItemViewHolder holder, @NonNull String imageUrl) {
        // The placeholder options are created once. The override to the constructor size is
        // applied on every call, and the result is stored back in the shared field.
        if (glideOptions == null) {
            glideOptions = ImageLoader.options(true)
                    .placeholder(R.mipmap.img_default);
        }
        glideOptions=glideOptions.override(width,height);
        ImageLoader.load(imageUrl, holder.getImageView(), glideOptions);
    }

    private void openWebview(ElementVo item, int position) {
        // Needs the foreground activity from ActivityStack and does nothing without one. Only the
        // position is used, so a click at index 2 opens whatever HomeAssets returns for 2,
        // regardless of the item shown there.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        WebviewActivity.openWithBackground(activity, HomeAssets.getPageUrl(position), HomeAssets.getBackgroundRes(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the list and notifies the adapter that the data set changed.
     */
    public void clear(Context context) {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<ElementVo> items) {
        // A null list leaves the adapter empty instead of failing.
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<ElementVo> items) {
        // The inserted range starts at the old size, so 4 existing items plus 3 new notify (4, 3).
        // The list passed in must not be null.
        int itemCount = this.items.size() - 1;
        this.items.addAll(items);
        notifyItemRangeInserted(itemCount + 1, items.size());
    }
}
