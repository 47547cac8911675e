/*
 * Shows ElementVo items as image cards with an optional caption in a three-column grid navigated
 * by focus. Binding loads each image through Glide with rounded corners at a fixed size and sets
 * focus rules so focus does not leave a row through its first or last column. Focus changes are
 * passed to the caption's ScrollTextView and, like clicks, forwarded to the ItemActionListener
 * given at construction.
 */
package com.brivetor.libmain.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter {

    private static final String LOG_TAG = "CategoryAdapter";
    private List<ElementVo> elements = new ArrayList<>();
    private ItemActionListener callback;
    private int selectedPosition = -1;
    /**
     * Size and corner radius for every image; they are fixed at construction and built into
     * glideOptions.
     */
    private int imageWidth, imageHeight;
    private float radius;
    private RequestOptions glideOptions;

    public CategoryAdapter2(ItemActionListener callback, float radius, int imageWidth, int imageHeight) {
        this.callback = callback;
        this.radius = radius;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v(LOG_TAG, "createViewHolder " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_today_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ElementVo vo = elements.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        // An empty description hides the caption so that it takes no space.
        vHolder.nameView.setText(vo.getImgDesA());

        if (!TextUtils.isEmpty(vo.getImgDesA())) {
            vHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            vHolder.nameView.setVisibility(View.GONE);
        }

        // Built once on the first bind and reused for every later item.
        if (glideOptions == null) {
            glideOptions = ImageLoader.getRequestOptions(true)
                    .placeholder(com.brivetor.common.R.mipmap.img_default)
                    .transform(new GlideRoundTransform(radius))
                    .override(imageWidth, imageHeight);
        }

        // Items without an image path clear the view, so a recycled holder does not keep the
        // previous item's picture.
        if (!TextUtils.isEmpty(vo.getImageVA())) {
            Glide.with(vHolder.itemView.getContext())
                    .load(Okhttps_host.Host_img + vo.getImageVA())
                    .apply(glideOptions)
                    .into(vHolder.imageView);
        } else {
            Glide.with(vHolder.itemView.getContext()).clear(vHolder.imageView);
        }

        // The listeners capture position at bind time; setData rebinds every row through
        // notifyDataSetChanged, which keeps them current.
        vHolder.container.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChanged(position, v, hasFocus));

        // 每行3个，行首行尾限制左右焦点移动
        if (position % 3 == 2) {
            vHolder.container.setNextFocusRightId(vHolder.container.getId());
            vHolder.container.setNextFocusLeftId(-1);
        } else if (position % 3 == 0) {
            vHolder.container.setNextFocusRightId(-1);
            vHolder.container.setNextFocusLeftId(vHolder.container.getId());
        } else {
            vHolder.container.setNextFocusLeftId(-1);
            vHolder.container.setNextFocusRightId(-1);
        }

        vHolder.container.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onItemFocusChanged(int position, View v, boolean hasFocus) {
        if (v == null) {
            return;
        }
        ScrollTextView tvName = (ScrollTextView) v.findViewById(R.id.tv_name);
        if (hasFocus) {
            tvName.setMyFocus(true);
        } else {
            tvName.setMyFocus(false);
        }
        callback.onItemFocusChanged(2, v, hasFocus, position);
    }

    private void onItemClicked(int position, View v) {
        callback.onItemSelected(elements.get(position));
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen, then rebinds all rows.
     */
    public void setData(List<ElementVo> list) {
        elements.clear();
        elements.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        ImageView imageView;
        ScrollTextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.gfl_container);
            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
