/*
 * Binds a list of ElementVo page elements to cards inflated from item_autumn, each built around a
 * FocusBmpImageView that holds the image and the title. The fragment fills the list through
 * appendElements, and setElements replaces it; both notify the RecyclerView of the change.
 * bindItem then resolves each element's image url against the image host and falls back to bundled
 * artwork when there is none. It also wires a click that opens the element through a PageNavigator
 * created on first use. Each bind gives the card a random view id and clears its explicit left and
 * right focus targets.
 */
package com.brivetor.libmain.autumn;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.FocusBmpImageView;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ElementAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter; the lists passed in are copied with addAll, so later changes to them
     * do not show here.
     */
    private final List<ElementVo> elements = new ArrayList<>();
    private boolean focused;
    private String pageId;
    private PageNavigator navigator;
    private RequestOptions imageOptions;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        this.bindItem((ElementViewHolder) viewHolder, i);
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // viewType is ignored, so every item uses the same layout.
        return this.createItemHolder(viewGroup, i);
    }

    public void setPageId(String _pageId) {
        this.pageId = _pageId;
    }

    @NonNull
    public ElementViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.item_autumn, parent, false);
        return new ElementViewHolder(itemView);
    }

    public void bindItem(@NonNull ElementViewHolder holder, int i) {
        // The element and the position i are captured by the click listener set below for this
        // bind.
        ElementVo element = this.elements.get(i);
        String imageUrl = this.resolveImageUrl(element);
        // With no usable url, positions 0 to 3 get bundled artwork; other positions get the
        // default image.
        if (TextUtils.isEmpty(imageUrl)) {
            switch (i) {
                case 0:
                    holder.getImageView().setImageResource(R.mipmap.autumn_good1);
                    break;
                case 1:
                    holder.getImageView().setImageResource(R.mipmap.autumn_good2);
                    break;
                case 2:
                    holder.getImageView().setImageResource(R.mipmap.autumn_good3);
                    break;
                case 3:
                    holder.getImageView().setImageResource(R.mipmap.autumn_good4);
                    break;
                default:
                    holder.getImageView().setImageResource(R.mipmap.img_default);
                    break;
            }
        }else {
            // A non-null url has already been made absolute by resolveImageUrl.
            this.loadImage(holder, imageUrl);
        }
        // The click target is the whole FocusBmpImageView, which is also the view that takes
        // focus.
        holder.getFocusView().setOnClickListener(view -> onItemClick(element, i, view));
        this.bindTitle(holder, element);
        // Runs on every bind, so a recycled card gets a new id each time it shows an element.
        holder.resetFocusAndId(holder.getAdapterPosition(), this.getItemCount() - 1);
    }

    private void onItemClick(ElementVo element, int i, View view) {
        this.openElement(element, i);
    }

    private String resolveImageUrl(ElementVo element) {
        String url = element.getImageVA();
        // Null, empty and the literal "null" mean no image, and bindItem then uses bundled
        // artwork. A relative value such as "x.png" becomes Okhttps_host.Host_img + "x.png".
        if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url))
            return null;
        if (TextUtils.isEmpty(url))
            url = "";
        if (!url.startsWith("http"))
            url = Okhttps_host.Host_img + url;
        return url;
    }

    private void loadImage(@NonNull ElementViewHolder holder, String url) {
        // Options are built once per adapter, with img_default as the placeholder while a download
        // runs.
        if (imageOptions == null)
            imageOptions = ImageLoader.createOptions(true)
                    .placeholder(R.mipmap.img_default);
        ImageLoader.load(url, holder.getImageView(), imageOptions);
    }

    private void openElement(ElementVo elementVo, int i) {
        // The navigator is built from the current activity on the first click and reused
        // afterwards.
        if(navigator == null){
            Activity activity = ActivityStack.getInstance().getCurrentActivity();
            if(activity != null)
            {
                navigator = new PageNavigator(activity);
            }
        }
        // Passes "res", the element's eleValue and 1 to PageNavigator.skip.
        navigator.skip("res", elementVo.getEleValue(), 1);
    }

    private void bindTitle(@NonNull ElementViewHolder holder, ElementVo elementVo) {
        String title = elementVo.getImgDesA();
        // The title comes from the element's imgDesA field.
        holder.getTitleView().setText(title);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    public void setElements(List<ElementVo> elements) {
        // Replaces the whole list, and null just clears it; the full change notice rebinds every
        // visible item.
        this.elements.clear();
        if (elements != null) {
            this.elements.addAll(elements);
        }
        this.notifyDataSetChanged();
    }

    public void appendElements(List<ElementVo> incoming) {
        // Items go after the current ones. With 3 present and 4 incoming, positions 3 to 6 are
        // reported as inserted, so existing cards are not rebound.
        int originalSize = this.elements.size();
        this.elements.addAll(incoming);
        this.notifyItemRangeInserted(originalSize, incoming.size());
    }

    public class ElementViewHolder extends RecyclerView.ViewHolder {

        private FocusBmpImageView focusImage;
        private ImageView imageView;
        private ScrollTextView titleView;

        public ElementViewHolder(View itemView) {
            super(itemView);
            focusImage = itemView.findViewById(R.id.iv_con);
            // The image and title views are taken from the FocusBmpImageView's own fields, not
            // looked up by id in the item layout.
            imageView = focusImage.imageView;
            titleView = focusImage.tv_mv_title;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setFocused(boolean focused) {
            // The highlight is drawn by FocusBmpImageView.setImageViewBg; the holder keeps no
            // focus state of its own.
            focusImage.setImageViewBg(focused);
        }

        private int randomInRange(int min, int max) {
            Random random = new Random();
            // The result lies in [min, max): nextInt(max - min) gives 0 to max - min - 1, and min
            // is then added. When max is not above min, it returns 0.
            if (max > min)
                return random.nextInt(max - min) + min;
            else
                return 0;
        }

        public View getFocusView() {
            return focusImage;
        }

        public void resetFocusAndId(int position, int count) {
            // -1 equals View.NO_ID, which clears any explicit right or left focus target and
            // leaves the choice to the normal focus search.
            focusImage.setNextFocusRightId(-1);
            focusImage.setNextFocusLeftId(-1);
            // randomInRange(1000000, 2000000) yields an id from 1000000 to 1999999, which replaces
            // the layout id iv_con on this card's view.
            int i = randomInRange(1000000, 2000000);
            focusImage.setId(i);

        }
    }
}
