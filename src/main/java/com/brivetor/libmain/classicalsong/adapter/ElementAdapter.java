/*
 * Shows a list of ElementVo items as cover-and-title cells in a RecyclerView and turns focus and
 * clicks on them into actions. The adapter owns the list, which is filled through replaceElements
 * or appendElements. Each bind resolves the cover URL, installs click and focus handlers, sets the
 * title and sets left/right focus for the two ends of the row. On focus, the item's description
 * and cover URL go to the OnItemFocusListener given at construction. A click hands the element's
 * type and value to a PageNavigator built from the activity on top of ActivityStack.
 */
package com.brivetor.libmain.classicalsong.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ElementAdapter extends RecyclerView.Adapter<ElementAdapter.ElementViewHolder> {
    private PageNavigator actionHelper;
    /**
     * Backing list. It is only cleared and refilled, never replaced, so adapter positions always
     * index into this one instance.
     */
    private final List<ElementVo> elements = new ArrayList<>();
    private OnItemFocusListener focusListener;
    private RequestOptions imageOptions;
    public interface OnItemFocusListener {
        void onItemFocus(View view, int position, String des, String imageUrl);
    }
    /**
     * The navigator is built here only if an activity is current; otherwise it stays null until
     * openElement tries again on the first click.
     */
    public ElementAdapter(ElementAdapter.OnItemFocusListener focusListener) {
        this.focusListener = focusListener;
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            actionHelper = new PageNavigator(currentActivity);
        }
    }

    private String sourceId;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @NonNull
    @Override
    public ElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_song, parent, false);
        return new ElementViewHolder(view);
    }

    /**
     * The click handler keeps the position from this bind. The focus handler re-reads
     * getAdapterPosition() when focus arrives, so after inserts it reports the item's current
     * slot, and it ignores holders that are no longer in the adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull final ElementViewHolder holder, final int position) {
        final ElementVo vo = elements.get(position);
        String imageUrl = getImageUrl(vo);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(holder, imageUrl);
        } else {
            holder.cover.setImageResource(R.mipmap.img_default);
        }
        holder.container.setOnClickListener(v -> onItemClick(vo, position, v));
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    int adapterPosition = holder.getAdapterPosition();
                    String des = elements.get(adapterPosition).getImgDesA();
                    String imageUrl = getImageUrl(elements.get(adapterPosition));
                    focusListener.onItemFocus(v,adapterPosition,des,imageUrl);
                }
            }
        });
        bindTitle(holder, vo);
        // The holder's current adapter position and the last index decide whether this cell is an
        // end of the row. With 5 items, positions 0 and 4 get self-pointing focus ids.
        holder.updateFocus(holder.getAdapterPosition(), getItemCount() - 1);
    }

    private void onItemClick(ElementVo vo, int position, View v) {
        openElement(vo, position);
    }

    /**
     * Returns null for an empty value or the literal text "null" in any case, which makes the
     * caller show the default image. Any other value not starting with "http" is treated as a
     * relative path and prefixed with Okhttps_host.Host_img, so "a/b.jpg" becomes Host_img +
     * "a/b.jpg". A value starting with "https" is kept as is.
     */
    private String getImageUrl(ElementVo vo) {
        String imgUrl = vo.getImageVA();
        if (!TextUtils.isEmpty(imgUrl) && !"null".equalsIgnoreCase(imgUrl)) {
            String img = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
            if (!img.startsWith("http")) {
                img = Okhttps_host.Host_img + imgUrl;
            }
            return img;
        }
        return null;
    }

    private void loadImage(@NonNull ElementViewHolder holder, String img) {
        // The Glide RequestOptions are created on the first image load, with the default image as
        // placeholder, and are reused for every later cell.
        if (imageOptions == null) {
            imageOptions = ImageLoader.createOptions(true);
            imageOptions = imageOptions.placeholder(R.mipmap.img_default);
        }
        ImageLoader.loadImage(img, holder.cover, imageOptions);
    }

    /**
     * Tries again to create the navigator if none was available at construction. skip receives the
     * element's type, its value and a constant 1; the position is not passed on.
     */
    private void openElement(ElementVo vo, int position) {
        if (actionHelper == null) {
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                actionHelper = new PageNavigator(currentActivity);
            }
        }
        actionHelper.skip(vo.getEleType(), vo.getEleValue(), 1);
    }

    private void bindTitle(@NonNull ElementViewHolder holder, ElementVo vo) {
        String title = vo.getImgDesA();
        holder.title.setText(title);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    /**
     * A null list just empties the adapter. A full refresh is signalled because every existing
     * position may have changed.
     */
    public void replaceElements(List<ElementVo> elements) {
        this.elements.clear();
        if (elements != null) {
            this.elements.addAll(elements);
        }
        this.notifyDataSetChanged();
    }

    /**
     * New items go after the current last index, so the inserted range starts at the old size.
     * With 10 items and 5 appended, positions 10 to 14 are announced.
     */
    public void appendElements(List<ElementVo> elements) {
        int index = this.elements.size() - 1;
        this.elements.addAll(elements);
        this.notifyItemRangeInserted(index + 1, elements.size());
    }

    /**
     * Ids are the positions themselves, so an item's id changes whenever items before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ElementViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView cover;
        public ScrollTextView title;

        public ElementViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.gfl_song);
            cover = itemView.findViewById(R.id.song_cover);
            title = itemView.findViewById(R.id.song_title);
        }

        /**
         * Returns a value in [leftRange, rightRange), here 1000000 to 1999999, or 0 when the range
         * is empty or reversed.
         */
        private int randomId(int leftRange, int rightRange) {
            if (rightRange > leftRange) {
                Random r = new Random();
                return leftRange + r.nextInt(rightRange - leftRange);
            } else {
                return 0;
            }
        }


        /**
         * Clears the left/right targets left over from a previous bind of this recycled view
         * before deciding again. A single-item row is both first and last, so it keeps the id
         * picked in the first branch and points both left and right at it.
         */
        public void updateFocus(int currIndex, int lastIndex) {
            container.setNextFocusRightId(View.NO_ID);
            container.setNextFocusLeftId(View.NO_ID);
            // The first and last items point their outer focus direction at themselves,
            // so focus does not leave the row at either end.
            if (currIndex == 0) {
                int id = randomId(1000000, 2000000);
                container.setId(id);
                container.setNextFocusLeftId(id);
            }

            if (currIndex == lastIndex) {
                int id = currIndex == 0 ? container.getId() : randomId(1000000, 2000000);
                container.setId(id);
                container.setNextFocusRightId(id);
            }
        }
    }
}
