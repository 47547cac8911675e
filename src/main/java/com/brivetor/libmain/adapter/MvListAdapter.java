/*
 * Lists ResVo entries in a grid and opens a page when one is clicked. The setters are read at
 * create and bind time. allMode picks the layout and the title styling, artistMode picks the page
 * type, and a start or end focus position turns on the edge focus trapping that MvViewHolder
 * applies. Images load through ImageLoader with options cached from the first item loaded, and
 * titles join the name and the artist name.
 */
package com.brivetor.libmain.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.process.constant.Okhttps_host;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class MvListAdapter extends RecyclerView.Adapter {
    private RequestOptions glideOptions;
    private final List<ResVo> items = new ArrayList<>();
    /**
     * Set as a side effect of getItemCount to the last valid index, or -1 when the list is empty.
     */
    private int lastIndex;
    private boolean artistMode, allMode, addFocusId;
    private String sourceId;
    private CompositeDisposable disposables = new CompositeDisposable();
    private String focusPosition;
    private int spanCount;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MvViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public @NonNull
    MvViewHolder createHolder(@NonNull ViewGroup parent, final int viewType) {
        View view;
        // allMode is read each time a holder is created, so it must be set before the list first
        // lays out. Holders created earlier keep their layout.
        if (allMode) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_mv, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_mv, parent, false);
        }
        return new MvViewHolder(view);
    }

    public void bindItem(@NonNull MvViewHolder holder, final int position) {
        ResVo item = items.get(position);
        String imageUrl = getImageUrl(item);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(holder, imageUrl);
        } else {
            holder.getCover().setImageResource(R.mipmap.img_default);
        }
        // Handlers are set again on every bind, so a recycled holder's click captures its current
        // item and position.
        holder.getContainer().setOnFocusChangeListener((v, hasFocus) -> onItemFocus(holder, v, hasFocus));
        holder.getContainer().setOnClickListener((v) -> onItemClick(item, position, v));
        bindTitle(holder, item);
        // Passes the holder's adapter position rather than the bind argument, and getItemCount() -
        // 1 as the last index; for example, 10 items give a last index of 9.
        holder.applyFocusIds(holder.getAdapterPosition(), getItemCount() - 1, addFocusId);
    }

    private void onItemFocus(@NonNull MvViewHolder holder, View v, boolean hasFocus) {
        ScrollTextView title = (ScrollTextView) holder.getTitle();
        title.setMyFocus(hasFocus);

        // Only the all-items layout swaps its title background: the gradient while focused and the
        // dark bottom-corner shape otherwise.
        if (allMode) {
            if (hasFocus) {
                holder.getTitle().setBackgroundResource(R.drawable.shape_blue_gradient_2);
            } else {
                holder.getTitle().setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
            }
        }
    }

    private void onItemClick(ResVo item, int position, View v) {
        openDetail(item, position);
    }

    private String getImageUrl(@NonNull ResVo item) {
        String imageUrl = item.getImage();
        // An empty value and the text "null" in any case both mean no image, and the caller then
        // shows the default picture. A value starting with "http" is used as is; anything else,
        // such as "img/a.jpg", becomes Okhttps_host.Host_img + "img/a.jpg".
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

    private void loadImage(@NonNull MvViewHolder holder, @NonNull String imageUrl) {
        // Built once, from the size the first cover has at that moment and the allMode value then
        // in force, and reused for every later load. These images skip the memory cache.
        if (glideOptions == null) {
            glideOptions = ImageLoader.options(true)
                    .override(holder.getCover().getWidth(),
                            holder.getCover().getHeight())
                    .placeholder(R.mipmap.img_default)
                    .skipMemoryCache(true);
            if (allMode) {
                glideOptions = glideOptions.transform(new GlideRoundTransform((int) holder.itemView.getContext().getResources().getDimension(R.dimen.width_5)));
            }
        }
        ImageLoader.load(imageUrl, holder.getCover(), glideOptions);
    }

    private void openDetail(ResVo item, int position) {
        // Needs the foreground activity from ActivityStack; without one the click does nothing.
        // The page type is "tag" in artist mode and "plist" otherwise, and both pass sourceId, 1
        // and the clicked position.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        PageNavigator pageNavigator = new PageNavigator(activity);
        if (artistMode) {
            pageNavigator.skip("tag", sourceId, 1, position);
        } else {
            pageNavigator.skip("plist", sourceId, 1, position);
        }
    }

    private void bindTitle(@NonNull MvViewHolder holder, ResVo item) {
        String name = item.getName();
        String artistName = item.getArtistName();
        // Joins the two as "name-artist", so "Song" and "Band" give "Song-Band". With an empty
        // name only the artist is shown, and with no artist the name is shown unchanged.
        if (!TextUtils.isEmpty(artistName)) {
            if (TextUtils.isEmpty(name)) {
                name = artistName;
            } else {
                name = String.format("%s-%s", name, artistName);
            }
        }
        holder.getTitle().setText(name);
    }

    @Override
    public int getItemCount() {
        int itemCount = items.size();
        lastIndex = itemCount - 1;
        return itemCount;
    }

    public void setFocusPosition(String focusPosition) {
        this.focusPosition = focusPosition;
        // Matching is case-insensitive, and once set, addFocusId stays true whatever value is
        // passed later.
        if ("start".equalsIgnoreCase(focusPosition) || "end".equalsIgnoreCase(focusPosition)) {
            addFocusId = true;
            Log.w("MvListFragment", "newInstance,  addFocusIdFlag = " + addFocusId);
        }
    }

    public void release(Context context) {
        disposables.clear();
    }

    public void setItems(List<ResVo> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<ResVo> items) {
        // The inserted range starts at the old size, so 10 existing items plus 5 appended notify
        // (10, 5). Unlike setItems, this method needs a non-null list.
        int itemCount = this.items.size() - 1;
        this.items.addAll(items);
        notifyItemRangeInserted(itemCount + 1, items.size());
    }

    public void setArtistMode(boolean artistMode) {
        this.artistMode = artistMode;
    }

    public void setAllMode(boolean allMode) {
        this.allMode = allMode;
    }
}
