/*
 * Shows a row of ResVo or ElementVo items followed by one extra "more" tile, and sends focus and
 * clicks to the listener or to page navigation. getItemCount is the item count plus one, so
 * bindItem treats any position past the list as the "more" tile. The type given at construction is
 * reported as the focus area. When the type is 4, the "more" tile shows the artist icon and opens
 * the artist page; otherwise it opens the list activity for categoryId. Glide options with
 * placeholder, error image, fit, size and rounded corners are built on the first bind and shared.
 */
package com.brivetor.libmain.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter<T> extends RecyclerView.Adapter {
    /**
     * An item that is neither ResVo nor ElementVo gets no image or text update but still gets a
     * click handler.
     */
    private List<T> items = new ArrayList<>();
    private ItemActionListener listener;
    private int height;
    private int width;
    private float radius;
    private int categoryId;
    private String tag;
    private RequestOptions glideOptions;
    /**
     * Created on the first click that needs it, from the activity current at that time, and reused
     * afterwards.
     */
    private PageNavigator pageNavigator;
    private int type;

    public void bindItem(@NonNull TemplateHolder holder, int position) {
        if (glideOptions == null) {
            Logger.debug("==>", radius + "");
            glideOptions = ImageLoader.options(true)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .optionalFitCenter()
                    .override(width, height)
                    .transform(new GlideRoundTransform(radius));
        }

        // Focus targets and the badge are reset before binding because holders are recycled
        // between items and the "more" tile.
        holder.itemView.setNextFocusRightId(View.NO_ID);
        holder.itemView.setNextFocusLeftId(View.NO_ID);
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> onItemFocus(position, holder, v, hasFocus));
        holder.badge.setVisibility(View.GONE);
        // Positions 0 to size-1 are items. With 3 items, positions 0 to 2 bind data and position 3
        // binds the "more" tile.
        if (position <= items.size() - 1) {
            T t = items.get(position);
            if (t instanceof ResVo) {
                ResVo vo = (ResVo) t;
                if (!TextUtils.isEmpty(vo.getImage())) {
                    Glide.with(holder.itemView.getContext()).load(ImageLoader.url(vo.getImage())).apply(glideOptions).into(holder.image);
                } else {
                    holder.image.setImageResource(R.mipmap.img_default);
                }
                holder.subtitle.setText(vo.getArtistName());
                holder.name.setText(vo.getName());
                // INVISIBLE keeps the title area's space in the layout when the name is missing.
                holder.titleLayout.setVisibility(TextUtils.isEmpty(vo.getName()) ? View.INVISIBLE : View.VISIBLE);
            }
            if (t instanceof ElementVo) {
                ElementVo vo = (ElementVo) t;
                if (!TextUtils.isEmpty(vo.getImageVA())) {
                    Glide.with(holder.itemView.getContext()).load(ImageLoader.url(vo.getImageVA())).apply(glideOptions).into(holder.image);
                } else {
                    holder.image.setImageResource(R.mipmap.img_default);
                }
                holder.name.setText(vo.getImgDesA());
                holder.titleLayout.setVisibility(TextUtils.isEmpty(vo.getImgDesA()) ? View.INVISIBLE : View.VISIBLE);
            }
            holder.itemView.setOnClickListener(v -> onItemClick(t, position, v));
            // The first item keeps left focus on itself and the "more" tile keeps right focus on
            // itself, so the D-pad cannot leave either end of the row.
            if (position == 0) {
                holder.itemView.setNextFocusLeftId(holder.itemView.getId());
            }
        } else {
            // trailing "more" item
            holder.titleLayout.setVisibility(View.INVISIBLE);
            // Clearing cancels any Glide request still aimed at this recycled image view, so it
            // cannot replace the icon set next.
            Glide.with(holder.itemView.getContext()).clear(holder.image);
            holder.image.setImageResource(type == 4 ? R.drawable.ic_more_singer : R.drawable.ic_more);
            holder.itemView.setOnClickListener(v -> onMoreClick(v));
            holder.itemView.setNextFocusRightId(holder.itemView.getId());
        }
    }

    private void onItemFocus(int position, TemplateHolder holder, View v, boolean hasFocus) {
        // The badge shows only while a ResVo with klok equal to 1 has focus. The "more" tile and
        // ElementVo items skip this check.
        if (position < items.size()) {
            T t = items.get(position);
            if (t instanceof ResVo) {
                if (hasFocus) {
                    ResVo resVo = (ResVo) t;
                    holder.badge.setVisibility(resVo.getKlok() == 1 ? View.VISIBLE : View.GONE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
        }

        holder.name.setMyFocus(hasFocus);
        // Reports the adapter's type as the focus area and 0 as the position.
        listener.onItemFocusChanged(type, v, hasFocus, 0);
    }

    private void onItemClick(Object t, int position, View v) {
        if (pageNavigator == null) {
            pageNavigator = new PageNavigator(ActivityStack.getInstance().getCurrentActivity());
        }

        // An ElementVo item navigates by its own element type, value and resource type. A ResVo
        // item opens the "tag" page for the value set by setTag, with the clicked position.
        if (t instanceof ElementVo) {
            ElementVo vo = (ElementVo) t;
            pageNavigator.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
        } else if (t instanceof ResVo) {
            pageNavigator.skip("tag", tag, 1, position);
        }
    }

    private void onMoreClick(View v) {
        // Type 4 opens artist info through the shared navigator; any other type starts
        // MvListActivity at categoryId.
        if (type != 4) {
            MvListActivity.startAtPosition(ActivityStack.getInstance().getCurrentActivity(), categoryId);
        } else {
            if (pageNavigator == null) {
                pageNavigator = new PageNavigator(ActivityStack.getInstance().getCurrentActivity());
            }
            pageNavigator.openArtistInfo();
        }
    }

    public void setItems(List<T> items) {
        // A null list is ignored: the current items stay and no change is notified.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public TemplateAdapter(ItemActionListener listener, int width, int height, float radius, int type, int categoryId) {
        this.listener = listener;
        this.height = height;
        this.width = width;
        this.radius = radius;
        this.type = type;
        this.categoryId = categoryId;
    }

    public TemplateHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout.
        int resId = R.layout.item_template_1;
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new TemplateHolder(view);
    }

    public void setTag(String title) {
        this.tag = title;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((TemplateHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    class TemplateHolder extends RecyclerView.ViewHolder {

        View titleLayout;
        View badge;
        ImageView image;
        ScrollTextView name;
        TextView subtitle;

        public TemplateHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.ll_title);
            badge = itemView.findViewById(R.id.iv_klaok);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
