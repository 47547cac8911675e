/*
 * Backs a RecyclerView home grid with 23 fixed rows plus any appended rows. getItemViewType
 * chooses a layout from the row position, createItemViewHolder inflates it, and ItemViewHolder
 * looks up the views that layout has. bindItemData reads rows below 23 from the sparse items map
 * and later rows from extraItems, then fills images, names or titles and attaches focus and click
 * handlers. Focus is reported to the listener; clicks open pages through a lazily created
 * PageNavigator. putItems stores data and rebinds the visible holders directly, so setRecyclerView
 * must be called before putItems or any focus change.
 */
package com.brivetor.libmain.lxyyhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.GleamFrameLayout;
import com.brivetor.libmain.R;
import com.brivetor.libmain.adapter.MvViewHolder;
import com.brivetor.libmain.lxyyhome.view.LxyyBottomView;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class ChildAdapter2 extends RecyclerView.Adapter {
    private final String tag = "ChildAdapter";

    private Context context;
    private PageNavigator pageJumper;
    private RecyclerView recyclerView;
    private OnItemActionListener listener;
    /**
     * Only release touches this; it clears it without disposing of the container.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Keyed by adapter position 0 to 22. A key that was never put reads back as null. Rows 6 and
     * 15 hold title Strings, and other rows hold ResVo or ElementVo.
     */
    private SparseArray<Object> items = new SparseArray<>();
    /**
     * Holds rows 23 onward, at index position minus 23.
     */
    private final List<Object> extraItems = new ArrayList<>();
    /**
     * When non-null, this replaces the resource's own code in openResource.
     */
    private String eleValue = null;
    private Drawable focusDrawable, normalDrawable;

    /**
     * Shows the default placeholder and rounds the corners by the height_6 dimension.
     */
    private com.bumptech.glide.request.RequestOptions imageOptions;

    private LayoutInflater inflater;
    private View currentView;

    /**
     * The int argument is the adapter position of the row.
     */
    public interface OnItemActionListener {
        void onItemFocus(View view, int i);

        void onItemClick(View view, int i);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast matches.
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        bindItem(holder1, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ChildAdapter2(Context context) {
        this.context = context;
        float radius = context.getResources().getDimension(R.dimen.height_6);
        imageOptions = ImageLoader.options(true)
                .placeholder(R.mipmap.img_default)
                .transform(new GlideRoundTransform(radius));
        focusDrawable = this.context.getResources().getDrawable(R.drawable.shape_blue_gradient_2);
        normalDrawable = this.context.getResources().getDrawable(R.drawable.bg_shape_bottom_corner_black);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }



    /**
     * The value is sent with every later resource click until it is changed.
     */
    public void setEleValue(String value) {
        eleValue = value;
        Log.e(tag, " mEleValue = " + eleValue);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        // The types come from getItemViewType: 1 is a title row, 2 two columns, 4 four columns, 5
        // three columns and 6 the bottom row. getItemViewType never returns 3, which shares its
        // layout with 5.
        switch (viewType){
            case 1:
                currentView = inflater.inflate(R.layout.fragment_text, parent, false);
                break;
            case 2:
                currentView = inflater.inflate(R.layout.item_trend_2column_layout, parent, false);
                break;
            case 3:
                currentView = inflater.inflate(R.layout.item_trend_3column_type2_layout, parent, false);
                break;
            case 4:
                currentView = inflater.inflate(R.layout.item_trend_4column_layout, parent, false);
                break;
            case 5:
                currentView = inflater.inflate(R.layout.item_trend_3column_type2_layout, parent, false);
                break;
            case 6:
                currentView = inflater.inflate(R.layout.item_common_bottom_layout, parent, false);
                break;
            default:
                break;
        }
        return new ItemViewHolder(currentView, viewType);

    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        bindItemData(holder, position);
    }

    /**
     * Binds straight into holders that are attached now, without notifying. A row that is off
     * screen returns a null holder and is skipped; it is bound later through onBindViewHolder from
     * the stored data. For example, start 7 and count 8 rebinds positions 7 to 14.
     */
    public void rebindRange(RecyclerView recyclerView, int start, int count) {
        for (int i = 0; i < count; i++) {
            int position = start + i;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.itemView != null) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                bindItemData(viewHolder, position);
            }
        }
    }

    private void bindItemData(ItemViewHolder holder, int position) {
        ResVo resVo;
        ElementVo elementVo;
        String name;

        // Runs while items is empty, even if rows were appended. Title rows get their default
        // text, and every other row gets a placeholder image and focus reporting only.
        if (items.size() == 0) {
            if (6 == position) {
                holder.titleView.setText("潮流速递");
            } else if (15 == position){
                holder.titleView.setText("一首首经典好歌，唱起来");
            } else {
                ImageLoader.load("", holder.imageView, imageOptions);
                holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                    onTextFocusChange(position, view, hasFocus);
                });
            }
            return;
        }

        // For example, position 25 reads extraItems.get(2), and an unset position 10 reads null.
        Object object = position < 23 ? items.get(position) : extraItems.get(position - 23);
        if (object instanceof ResVo) {
            resVo = (ResVo) object;
            if(resVo == null) {
                return;
            }
            String image = resolveResImage(resVo);
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.load(image, holder.imageView, imageOptions);
            } else {
                holder.imageView.setImageResource(R.mipmap.img_default);
            }
            name = resVo.getName();
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(name + "-" + resVo.getArtistName());
                holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind because recycled holders keep the previous
            // row's handlers.
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                onResFocusChange(holder, position, view, hasFocus);
            });
            holder.itemView.setOnClickListener(view -> {
                onResClick(resVo, position, view);
            });

        } else if (object instanceof ElementVo){
            elementVo = (ElementVo) object;
            if(elementVo == null) {
                return;
            }
            String image = resolveElementImage(elementVo);
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.load(image, holder.imageView, imageOptions);
            } else {
                holder.imageView.setImageResource(R.mipmap.img_default);
            }
            // Elements show their description in the name strip rather than a title and artist.
            String desc = elementVo.getImgDesA();
            if (!TextUtils.isEmpty(desc)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(desc);
                holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                onElementFocusChange(holder, position, view, hasFocus);
            });
            holder.itemView.setOnClickListener(view -> {
                onElementClick(position, elementVo, view);
            });
        }else if (object instanceof String){
            String text = (String) object;
            if (6 == position){
                if (!TextUtils.isEmpty(text)){
                    holder.titleView.setText(text);
                }else {
                    holder.titleView.setText("潮流速递");
                }
            }else if (15 == position){
                if (!TextUtils.isEmpty(text)){
                    holder.titleView.setText(text);
                }else {
                    holder.titleView.setText("一首首经典好歌，唱起来");
                }
            }
        } else if (object == null && holder.imageView != null) {
            holder.imageView.setImageResource(R.mipmap.img_default);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                onTextFocusChange(position, view, hasFocus);
            });
        }

        // The bottom row's back-to-top button reports a click at position 22 to the listener.
        if (22 == position) {
            if (holder.bottomView != null) {
                holder.bottomView.backTopButton.setOnClickListener(view -> {
                    onItemClick(position, view);
                });
            }
        }
    }

    /**
     * Acts only when focus is gained. It requests a redraw of the list and then reports the
     * focused row.
     */
    private void onTextFocusChange(int position, View view, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.postInvalidate();
            if (listener != null) {
                listener.onItemFocus(view, position);
            }
        }
    }

    /**
     * Uses the blue gradient strip while the row is focused and the dark bottom-corner strip
     * otherwise, which matches what binding sets.
     */
    private void onResFocusChange(ItemViewHolder holder, int position, View view, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.postInvalidate();
            holder.nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
            if (listener != null) {
                listener.onItemFocus(view, position);
            }
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
        }
    }

    private void onResClick(ResVo resVo, int position, View view) {
        // The tag is the row's offset from row 7. For example, row 7 gives 0, row 14 gives 7 and
        // row 16 gives 9.
        openResource(resVo, position - 7);
    }

    private void onElementFocusChange(ItemViewHolder holder, int position, View view, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.postInvalidate();
            holder.nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
            if (listener != null) {
                listener.onItemFocus(view, position);
            }
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
        }
    }

    private void onElementClick(int position, ElementVo elementVo, View view) {
        // Row 5 clears the activity's keyHandler value instead of navigating, so context must be a
        // BaseActivity here.
        if (5 == position){
            ((BaseActivity) context).keyHandler.setValue(null);
        }else {
            openElement(elementVo);
        }
    }

    private void onItemClick(int position, View view) {
        if (listener != null) {
            Logger.d("==>","--" + position);
            listener.onItemClick(view, position);
        }
    }

    /**
     * Climbs parents until a view has RecyclerView.LayoutParams, that is, a direct child of a
     * RecyclerView. If none is found, it returns the topmost ancestor.
     */
    public View findItemRoot(View view) {
        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            return view;
        }
        View item;
        while (view.getParent() != null) {
            item = (View) view.getParent();
            if (item.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                return item;
            }
            view = item;
        }
        return view;
    }

    private String resolveElementImage(ElementVo eleVo) {
        String image = eleVo.getImageVA();
        if (!TextUtils.isEmpty(image) && !"null".equalsIgnoreCase(image)) {
            image = TextUtils.isEmpty(image) ? "" : image;
            if (!image.startsWith("http")) {
                image = Okhttps_host.Host_img + image;
            }
        } else {
            image = null;
        }
        return image;
    }

    /**
     * Follows the same rules as resolveElementImage, applied to the resource image.
     */
    private String resolveResImage(ResVo resVo) {
        String image = resVo.getImage();
        if (!TextUtils.isEmpty(image) && !"null".equalsIgnoreCase(image)) {
            image = TextUtils.isEmpty(image) ? "" : image;
            if (!image.startsWith("http")) {
                image = Okhttps_host.Host_img + image;
            }
        } else {
            image = null;
        }
        return image;
    }

    /**
     * The navigator is created from whichever activity is current on the first click and then
     * reused for later clicks.
     */
    private void openElement(ElementVo eleVo) {
        if (pageJumper == null) {
            Activity activity = ActivityStack.getInstance().getCurrentActivity();
            if (activity != null) {
                pageJumper = new PageNavigator(activity);
            }
        }
        pageJumper.skip(eleVo.getEleType(), eleVo.getEleValue(), 1);
    }

    private void openResource(ResVo resVo, int resTag) {
        if (pageJumper == null) {
            Activity activity = ActivityStack.getInstance().getCurrentActivity();
            if (activity != null) {
                pageJumper = new PageNavigator(activity);
            }
        }
        // Opens a "tag" page with eleValue, or the resource code when eleValue is null, plus the
        // row offset from onResClick.
        pageJumper.skip("tag", eleValue != null ? eleValue : resVo.getCode(), 1, resTag);
    }

    /**
     * With no artist, the name is used alone. With no name, the artist is used alone. Otherwise
     * the result is "name-artist"; for example, "Song" and "Singer" give "Song-Singer".
     */
    private void bindTitle(@NonNull MvViewHolder mvHolder, ResVo resVo) {
        String title = resVo.getName();
        String artistName = resVo.getArtistName();
        if (!TextUtils.isEmpty(artistName)) {
            if (TextUtils.isEmpty(title)) {
                title = artistName;
            } else {
                title = String.format("%s-%s", title, artistName);
            }
        }
        mvHolder.getTitle().setText(title);
    }

    /**
     * The context parameter isn't used.
     */
    public void release(Context context) {
        disposables.clear();
    }


    @Override
    public int getItemCount() {
        // The first 23 rows are fixed whatever data has been stored. Positions beyond 22 show the
        // appended items.
        return 23 + extraItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks map position to type as follows: 0 and 1 give 2, 16 to 21 give 5, 22 gives 6,
        // and 6 and 15 give 1. Every other row, including appended rows 23 and up, gives 4.
        if (position == 0 || position == 1) {
            return 2;
        } else if (position >= 16 && position <= 21) {
            return 5;
        } else if (position == 22){
            return 6;
        } else if (position == 6 || position == 15){
            return 1;
        } else {
            return 4;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private GleamFrameLayout container;
        private ImageView imageView;
        private TextView nameView;
        private LxyyBottomView bottomView;

        /**
         * Title rows get only titleView, and types 2 to 5 get the image, name and container.
         * bottomView is looked up for every type and is null where the layout lacks it.
         */
        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                titleView = itemView.findViewById(R.id.itv_name);
            } else if (viewType == 2 ) {
                container = itemView.findViewById(R.id.glf_container);
                imageView = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            } else if (viewType == 3){
                container = itemView.findViewById(R.id.glf_container);
                imageView = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            } else if (viewType == 4) {
                container = itemView.findViewById(R.id.glf_container);
                imageView = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            } else if (viewType == 5){
                container = itemView.findViewById(R.id.glf_container);
                imageView = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            }
            bottomView = itemView.findViewById(R.id.lxyy_bottom_view);
        }
    }


    /**
     * 更新指定位置文本数据
     */
    public void updateText(int position, String text) {
        // Unlike putItems, this goes through a normal change notification, so the row rebinds even
        // when it isn't on screen.
        items.put(position, text);
        notifyItemRangeChanged(position, 1);
    }


    /**
     * 从指定位置起设置数据，并重新绑定当前可见的对应条目
     */
    public <T> void putItems(int position, List<T> itemList) {
        // A null or empty list changes nothing and triggers no rebinding.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            // For example, position 7 with a list of 8 fills keys 7 to 14, replacing any earlier
            // values there.
            this.items.put(i + position, itemList.get(i));
        }
        this.rebindRange(this.recyclerView, position, itemList.size());
    }

    /**
     * 在数据末尾追加新数据
     */
    public void appendItems(List<Object> items) {
        // prevLastIndex + 1 is the old size. For example, with 4 rows already appended, adding 3
        // inserts at 27 with a count of 3.
        int prevLastIndex = extraItems.size() - 1;
        extraItems.addAll(items);
        notifyItemRangeInserted(23 + prevLastIndex + 1, items.size());
    }

}
