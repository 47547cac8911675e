/*
 * Drives a fixed 60-position home grid for a RecyclerView. getSpanConfig maps each position to a
 * view type, a span width and a section, and view-type, span-size and fallback-title logic all
 * read from it. onCreateViewHolder builds a holder per type, and bindItem sends each position to a
 * bind method. That method pulls the position's item from the FirstState given to setDataSource,
 * and falls back to a default image or a built-in section title when data is missing.
 * onAttachedToRecyclerView installs the span lookup on a GridLayoutManager, refreshItemRange
 * rebinds visible positions in place, and the footer's button calls back into the owning
 * FirstFragment.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.FirstState;
import com.brivetor.libmain.lxyyhome.fragment_first.view.FirstFragment;
import com.brivetor.libmain.lxyyhome.fragment_first.view.RotateView;
import com.brivetor.libmain.lxyyhome.view.LxyyBottomView;
import com.brivetor.libmain.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no item list of its own: the count is fixed and content comes from dataSource, so the grid
 * skeleton with placeholders shows even before any data is set.
 */
public class HomeFirstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = HomeFirstAdapter.class.getSimpleName();

    /**
     * The _ALT constants share values with the named ones (1 with TITLE, 2 with IMAGE_TWO, 3 with
     * IMAGE_TEXT, 4 with IMAGE_TEXT_ALT, 6 with SIX, 12 with TWELVE). So the FOUR_ALT items from
     * getSpanConfig are created and bound as IMAGE_TEXT_ALT.
     */
    public static final int VIEW_TYPE_ONE_ALT = 1;
    public static final int VIEW_TYPE_TWO_ALT = 2;
    public static final int VIEW_TYPE_THREE_ALT = 3;
    public static final int VIEW_TYPE_FOUR_ALT = 4;
    public static final int VIEW_TYPE_SIX_ALT = 6;
    public static final int VIEW_TYPE_TWELVE_ALT = 12;
    public static final int VIEW_TYPE_IMAGE_TWO = 2;
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_ROTATE_ITEM = 41;
    public static final int VIEW_TYPE_ROTATE = 43; //轮播整体类型
    public static final int VIEW_TYPE_SIX = 6;
    public static final int VIEW_TYPE_IMAGE_TEXT = 3;
    public static final int VIEW_TYPE_IMAGE_TEXT_ALT = 4;
    public static final int VIEW_TYPE_NINE = 9;
    public static final int VIEW_TYPE_TWELVE = 12;
    /**
     * Returned by getSpanConfig only for position 59, the last one.
     */
    public static final int VIEW_TYPE_BOTTOM = 13;

    /**
     * May be null until setDataSource is called; every bind method checks it and falls back to
     * default image or title.
     */
    private FirstState dataSource;

    //0-5 轮播区
    //6-10 免费专区
    //11-17 精选推荐
    //18-26 猜你喜欢
    //27-31 精选专题
    //32-40 流行速递
    //41-49 童之声
    //50-58 岁月留声
    //59 底部

    int itemCount = 60;
    /**
     * Returns element 1 of getSpanConfig; it takes effect only once onAttachedToRecyclerView
     * installs it on a GridLayoutManager.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return getSpanConfig(position)[1];
        }
    };
    /**
     * Built once in the constructor and shared by every image load: default image as placeholder
     * and on error, corners rounded by the height_6 dimension.
     */
    com.bumptech.glide.request.RequestOptions glideOptions;

    List<String> pageTitles = new ArrayList<>();
    private FirstFragment fragment;

    public HomeFirstAdapter(Context context, FirstFragment fragment) {
        // Used only by the footer button's click handler.
        this.fragment = fragment;
        //Glide配置
        glideOptions = ImageLoader.createOptions(true)
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_default)
                .transform(new GlideRoundTransform((int) context.getResources().getDimension(R.dimen.height_6)));
    }


    public FirstState getDataSource() {
        return dataSource;
    }

    /**
     * Only stores the reference; nothing is redrawn until the caller notifies the adapter or calls
     * refreshItemRange for the affected positions.
     */
    public void setDataSource(FirstState dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Must create the holder class that bindItem later casts to for the same type. Both branch on
     * the same constants, so the two chains have to change together.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;
        // The footer and the carousel views are built in code rather than inflated; the footer
        // gets width_300 side margins and width_80 top and bottom margins.
        if (viewType == VIEW_TYPE_BOTTOM) {
            LxyyBottomView bottomView = new LxyyBottomView(parent.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int margin_80 = (int) parent.getContext().getResources().getDimension(R.dimen.width_80);
            int margin_300 = (int) parent.getContext().getResources().getDimension(R.dimen.width_300);
            layoutParams.setMargins(margin_300, margin_80, margin_300, margin_80);
            bottomView.setLayoutParams(layoutParams);
            viewHolder = new BottomViewHolder(bottomView);
        } else if (viewType == VIEW_TYPE_ROTATE_ITEM) { //第一行的
            View view = inflater.inflate(R.layout.item_recycle_home_first_type_4_1, parent, false);
            viewHolder = new LargeImageHolder(view);
        } else if (viewType == VIEW_TYPE_ROTATE) { //第一行的
            // The carousel gets a fixed height_540 height, width_10 margins and width_3 padding on
            // all sides.
            RotateView rotateView = new RotateView(parent.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) parent.getContext().getResources().getDimension(R.dimen.height_540));
            int margin_10 = (int) parent.getContext().getResources().getDimension(R.dimen.width_10);
            int padding_3 = (int) parent.getContext().getResources().getDimension(R.dimen.width_3);
            layoutParams.setMargins(margin_10, margin_10, margin_10, margin_10);
            rotateView.setLayoutParams(layoutParams);
            rotateView.setPadding(padding_3, padding_3, padding_3, padding_3);
            viewHolder = new RotateViewHolder(rotateView);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View view = inflater.inflate(R.layout.item_recycle_home_first_type_1, parent, false);
            viewHolder = new TextHolder(view);
        } else if (viewType == VIEW_TYPE_IMAGE_TWO) {
            View view = inflater.inflate(R.layout.item_recycle_home_first_type_2, parent, false);
            viewHolder = new ImageHolder(view);
        } else if (viewType == VIEW_TYPE_IMAGE_TEXT) {
            View view = inflater.inflate(R.layout.item_recycle_home_first_type_3, parent, false);
            viewHolder = new ImageTextHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_recycle_home_first_type_4, parent, false);
            viewHolder = new ImageTextFallbackHolder(view);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every normal bind is logged under the dev tag; refreshItemRange calls bindItem directly,
        // so those rebinds skip this log.
        Log.i("dev", "onBindViewHolder: position = " + position);
        bindItem(holder, position);
    }

    //=====================>绑定Item开始======================
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position instead of reading the holder's type. That works
        // because the position-to-type mapping is fixed, so the cast below matches what
        // onCreateViewHolder built.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_BOTTOM) {
            bindBottom((BottomViewHolder) holder, position);
        } else if (type == VIEW_TYPE_ROTATE_ITEM) {
            bindLargeImage((LargeImageHolder) holder, position);
        } else if (type == VIEW_TYPE_ROTATE) {
            bindRotate((RotateViewHolder) holder, position);
        } else if (type == VIEW_TYPE_TITLE) {
            // Only the title path passes the holder's adapter position; in a normal bind it equals
            // position. If it were -1, getSpanConfig would give index 0 and no fallback title
            // would be set.
            bindTitle((TextHolder) holder, holder.getAdapterPosition());
        } else if (type == VIEW_TYPE_IMAGE_TWO) {
            bindImage((ImageHolder) holder, position);
        } else if (type == VIEW_TYPE_IMAGE_TEXT) {
            bindImageText((ImageTextHolder) holder, position);
        } else if (type == VIEW_TYPE_IMAGE_TEXT_ALT) {
            bindImageTextFallback((ImageTextFallbackHolder) holder, position);
        }
    }

    /**
     * Each bind attaches a new listener, replacing any earlier one on the reused view; position is
     * not used.
     */
    public void bindBottom(@NonNull BottomViewHolder holder, int position) {
        ((LxyyBottomView) holder.itemView).backTopButton.setOnClickListener(this::onBottomClick);
    }

    private void onBottomClick(View view) {
        // Delegates to the owning fragment, the only use of the fragment reference.
        fragment.focusFirstItem(true);
    }

    public void bindRotate(@NonNull RotateViewHolder holder, int position) {
        // With no list available the carousel is left as it was, so a reused view keeps its
        // earlier items.
        if (dataSource != null && dataSource.getLevelItem(position) != null
                && dataSource.getLevelItem(position).elementVos != null) {
            holder.rotateView.setElementVos(dataSource.getLevelItem(position).elementVos);
        }
    }

    public void bindLargeImage(@NonNull LargeImageHolder holder, int position) {
        // A null url stays null when data is missing, and loadImage then shows the default image.
        String url = null;
        if (dataSource != null && dataSource.getLevelItem(position) != null
                && dataSource.getLevelItem(position).elementVo != null) {
            url = dataSource.getLevelItem(position).elementVo.getImageVA();
        }
        loadImage(holder.image, url);
    }

    public void bindImageTextFallback(@NonNull ImageTextFallbackHolder holder, int position) {
        String url = null;
        String text = null;
        // The element's image and description take priority; the resource is used only when the
        // item has no element.
        if (dataSource != null && dataSource.getLevelItem(position) != null) {
            ElementVo elementVo = dataSource.getLevelItem(position).elementVo;
            ResVo resVo = dataSource.getLevelItem(position).resVo;

            if (elementVo != null) {
                url = elementVo.getImageVA();
                text = elementVo.getImgDesA();
            } else if (resVo != null) {
                url = resVo.getImage();
                // For example name Song and artist Singer give the label Song-Singer.
                text = resVo.getName() + "-" + resVo.getArtistName();
            }
        }
        loadImage(holder.image, url);
        // Visibility is set on both branches because holders are reused, and a view hidden for one
        // item must reappear for the next.
        if (!TextUtils.isEmpty(text)) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(text);
        } else {
            holder.text.setVisibility(View.GONE);
        }
    }

    public void bindImageText(@NonNull ImageTextHolder holder, int position) {
        String url = null;
        String text = null;
        if (dataSource != null && dataSource.getLevelItem(position) != null) {
            ElementVo elementVo = dataSource.getLevelItem(position).elementVo;
            if (elementVo != null) {
                url = elementVo.getImageVA();
                text = elementVo.getImgDesA();
            }
        }
        loadImage(holder.image, url);
        // Same show-or-hide reset as the fallback cell, since this holder is also reused across
        // positions.
        if (!TextUtils.isEmpty(text)) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(text);
        } else {
            holder.text.setVisibility(View.GONE);
        }
    }


    public void bindImage(@NonNull ImageHolder holder, int position) {
        String url = null;
        if (dataSource != null && dataSource.getLevelItem(position) != null) {
            ElementVo elementVo = dataSource.getLevelItem(position).elementVo;
            if (elementVo != null) {
                url = elementVo.getImageVA();
            }
        }
        loadImage(holder.image, url);
    }

    /**
     * An empty or null url sets the default image directly instead of calling Glide, so a reused
     * view never keeps a previous item's picture.
     */
    public void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(url, imageView, glideOptions);
        } else {
            imageView.setImageResource(R.mipmap.img_default);
        }
    }

    private void bindTitle(@NonNull TextHolder holder, int position) {
        String title = null;
        if (dataSource != null && dataSource.getLevelItem(position) != null) {
            title = dataSource.getLevelItem(position).title;
        }

        // A title from data wins; otherwise the section index from getSpanConfig picks a built-in
        // heading.
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
        } else {
            // Title positions 6, 11, 18, 27, 32, 41 and 50 map to indices 2 through 8, so one
            // branch below always matches. Position 27, for instance, gives index 5.
            int index = getSpanConfig(position)[2];
            if (index == 2) {
                holder.titleText.setText("免费专区|好东西都在这");
            } else if (index == 3) {
                holder.titleText.setText("精选推荐|最新最棒的都在这");
            } else if (index == 4) {
                holder.titleText.setText("猜你喜欢|总有一个是你喜欢");
            } else if (index == 5) {
                holder.titleText.setText("精选专题|最新最棒的都集合在这");
            } else if (index == 6) {
                holder.titleText.setText("流行速递|最IN的时尚音乐");
            } else if (index == 7) {
                holder.titleText.setText("童之声|最清澈可人的声音");
            } else if (index == 8) {
                holder.titleText.setText("岁月留声|最值得回忆的过去");
            }
        }
    }
    //=====================>绑定Item结束======================


    @Override
    public int getItemViewType(int position) {
        // Element 0 of getSpanConfig; onCreateViewHolder and bindItem both branch on this value.
        return getSpanConfig(position)[0];
    }

    @Override
    public int getItemCount() {
        // Fixed at 60 to match getSpanConfig, whose last configured position is 59; a higher count
        // would give the extra positions an all-zero config.
        return itemCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup1 = gridLayoutManager.getSpanSizeLookup();
            // Swaps in this adapter's lookup unless the current one is null or is already this
            // one. Other layout managers are left untouched.
            if (spanSizeLookup1 != null && spanSizeLookup1 != spanSizeLookup) {
                gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
            }
        }
    }

    public void refreshItemRange(RecyclerView firstVerticalView, int positionStart, int itemCount) {
        // Rebinds in place instead of notifying changes, so holders are not rebuilt or animated. A
        // position with no attached holder is skipped and picks up data at its next ordinary bind.
        for (int i = 0; i < itemCount; i++) {
            final int position = positionStart + i;
            RecyclerView.ViewHolder viewHolderForAdapterPosition = firstVerticalView.findViewHolderForAdapterPosition(position);
            Log.i(TAG, "myNotifyItemRangeChanged: position = " + position + ", viewHolderForAdapterPosition = " + viewHolderForAdapterPosition);
            // findViewHolderForAdapterPosition returns null for positions not currently laid out,
            // which is the skip case.
            if (viewHolderForAdapterPosition != null && viewHolderForAdapterPosition.itemView != null) {
                bindItem(viewHolderForAdapterPosition, position);
            }
        }
    }

    // 返回 {viewType, spanSize, 区块序号, 区块起始位置, 区块结束位置}
    public static int[] getSpanConfig(int position) {
        // Stays all zeros for any position outside 0 to 59, so such a position would get type 0
        // and span 0.
        int[] spanConfig = new int[]{0, 0, 0, 0, 0};
        // Span sizes in each row add up to 12, so rows fill completely when the grid has 12 spans:
        // here 3 plus 9, then four cells of 3.
        if (position >= 0 && position <= 5) { //第一行
            if (position == 0) {//第一行中的第一个
                spanConfig[0] = VIEW_TYPE_ROTATE_ITEM;
                spanConfig[1] = 3;
            } else if (position == 1) { //第一行中的第二个
                spanConfig[0] = VIEW_TYPE_ROTATE;
                spanConfig[1] = 9;
            } else {
                spanConfig[0] = VIEW_TYPE_FOUR_ALT;
                spanConfig[1] = 3;
            }
            spanConfig[2] = 1;
            spanConfig[3] = 0;
            spanConfig[4] = 5;
        } else if (position >= 6 && position <= 10) { //第二行 免费专区
            if (position == 6) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_FOUR_ALT;
                spanConfig[1] = 3;
            }
            spanConfig[2] = 2;
            spanConfig[3] = 6;
            spanConfig[4] = 10;
        } else if (position >= 11 && position <= 17) { //第三行 精选推荐
            if (position == 11) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_THREE_ALT;
                spanConfig[1] = 4;
            }
            spanConfig[2] = 3;
            spanConfig[3] = 11;
            spanConfig[4] = 17;
        } else if (position >= 18 && position <= 26) { //第四行 猜你喜欢
            if (position == 18) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_FOUR_ALT;
                spanConfig[1] = 3;
            }
            spanConfig[2] = 4;
            spanConfig[3] = 18;
            spanConfig[4] = 26;
        } else if (position >= 27 && position <= 31) { //第五行 精选专题
            if (position == 27) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_TWO_ALT;
                spanConfig[1] = 6;
            }
            spanConfig[2] = 5;
            spanConfig[3] = 27;
            spanConfig[4] = 31;
        } else if (position >= 32 && position <= 40) { //第六行 流行速递
            if (position == 32) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_FOUR_ALT;
                spanConfig[1] = 3;
            }
            spanConfig[2] = 6;
            spanConfig[3] = 32;
            spanConfig[4] = 40;
        } else if (position >= 41 && position <= 49) { //第七行 童之声
            if (position == 41) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_FOUR_ALT;
                spanConfig[1] = 3;
            }
            spanConfig[2] = 7;
            spanConfig[3] = 41;
            spanConfig[4] = 49;
        } else if (position >= 50 && position <= 58) { //第八行 岁月留声
            if (position == 50) { //标题
                spanConfig[0] = VIEW_TYPE_ONE_ALT;
                spanConfig[1] = 12;
            } else {
                spanConfig[0] = VIEW_TYPE_FOUR_ALT;
                spanConfig[1] = 3;
            }
            spanConfig[2] = 8;
            spanConfig[3] = 50;
            spanConfig[4] = 58;
        } else if (position == 59) {
            spanConfig[0] = VIEW_TYPE_BOTTOM;
            spanConfig[1] = 12;
            spanConfig[2] = 9;
            spanConfig[3] = 59;
            spanConfig[4] = 59;
        }

        return spanConfig;
    }


    static class BottomViewHolder extends RecyclerView.ViewHolder {

        BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class RotateViewHolder extends RecyclerView.ViewHolder {

        RotateView rotateView;

        RotateViewHolder(View itemView) {
            super(itemView);
            // onCreateViewHolder always passes a RotateView here, so the field is set whenever
            // bindRotate uses it.
            if (itemView instanceof RotateView) {
                rotateView = (RotateView) itemView;
            }
        }
    }

    static class LargeImageHolder extends RecyclerView.ViewHolder {

        ImageView image;

        LargeImageHolder(View itemView) {
            super(itemView);
            // The item layouts share the iv_img and sctv_text ids, so the image holders look them
            // up the same way.
            image = itemView.findViewById(R.id.iv_img);
        }
    }

    static class ImageTextFallbackHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        ImageTextFallbackHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            text = itemView.findViewById(R.id.sctv_text);
        }
    }

    static class ImageTextHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        ImageTextHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            text = itemView.findViewById(R.id.sctv_text);
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
        }
    }

    static class TextHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        TextHolder(View itemView) {
            super(itemView);
            // The title layout uses its own tv_text id, separate from the image cells' text id.
            titleText = itemView.findViewById(R.id.tv_text);
        }
    }
}
