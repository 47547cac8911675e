/*
 * Drives a home list of 23 fixed rows plus appended rows, where each row's layout depends only on
 * its position. Rows first bind with built-in titles and empty image requests. Callers then push
 * titles through updateItem, and ResVo or ElementVo lists through updateRange, into a
 * position-keyed cache. bindItem reads that cache, or the appended list for positions past 22, on
 * every bind. Focus on a row is reported through ItemListener, item clicks open a page through a
 * lazily created PageNavigator, and the bottom row's back-to-top button is reported as a click.
 * setRecyclerView must be called before updateRange or any focus event, because both use the
 * stored RecyclerView.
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
import com.brivetor.common.application.ActivityStack;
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

/**
 * Adapter for 23 fixed rows and any appended items. Each row's layout comes from its position
 * alone. Data arrives later into a position-keyed cache, so rows show defaults until it is filled.
 */
public class ChildAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;

    private final String TAG = "ChildAdapter";

    private Context context;

    /**
     * Receives focus gains and the back-to-top click; every call is null-checked, so it may stay
     * unset.
     */
    private ItemListener listener;

    /**
     * Created on the first click from the activity on top of ActivityStack, then reused for every
     * later click.
     */
    private PageNavigator dialog;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Used by updateRange, which rebinds visible rows directly, and by each focus handler, which
     * redraws the list.
     */
    private RecyclerView recyclerView;

    private Drawable gradientBg, blackBg;

    private com.bumptech.glide.request.RequestOptions options;

    /**
     * When set, every ResVo click opens this code instead of the clicked item's own code.
     */
    private String eleValue = null;

    private View currentView;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setEleValue(String eleValue) {
        this.eleValue = eleValue;
        Log.e(TAG, " mEleValue = " + eleValue);
    }

    public ChildAdapter(Context context) {
        this.context = context;
        // The corner radius of every loaded image comes from the height_6 dimension, and the same
        // options supply the placeholder.
        float roudValue = context.getResources().getDimension(R.dimen.height_6);
        options = ImageLoader.defaults(true)
                .placeholder(R.mipmap.img_default)
                .transform(new GlideRoundTransform(roudValue));

        gradientBg = this.context.getResources().getDrawable(R.drawable.shape_blue_gradient_2);
        blackBg = this.context.getResources().getDrawable(R.drawable.bg_shape_bottom_corner_black);
    }

    @Override
    public int getItemViewType(int position) {
        // The position map is 0–1 type 2, 6 and 15 title type 1, 16–21 type 5, 22 bottom type 6,
        // and 2–5, 7–14 and appended rows type 4. It must stay in step with getItemCount (23 fixed
        // rows), the title positions in bindItem and the offset in onResClick.
        if (position == 0 || position == 1) {
            //迷你板块
            return 2;
        } else if (position >= 16 && position <= 21) {
            //cell
            return 5;
        } else if (position == 22) {
            // 底部按钮
            return 6;
        } else if (position == 6 || position == 15) {
            // 标题
            return 1;
        } else {
            // 图列表
            return 4;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChildViewHolder) holder, position);
    }

    public void bindHolder(@NonNull ChildViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    private void bindItem(ChildViewHolder holder, final int position) {
        // Before any data arrives, title rows get their built-in text, and image rows get an empty
        // image request and a focus listener that only reports focus. Returning here means
        // appended items and the back-to-top listener wait until the cache holds at least one
        // entry.
        if (cache.size() == 0) {
            if (position == 6) {
                holder.title.setText("童之声|最清澈可人的声音");
            } else if (position == 15) {
                holder.title.setText("彩色童谣，伴你成长");
            } else {
                if (holder.image != null) {
                    ImageLoader.load("", holder.image, options);
                }
                holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                    onItemFocus(position, v, hasFocus);
                });
            }
            return;
        }
        // SparseArray.get gives null for a position never filled; such an image row is reset
        // below. Positions past 22 show the appended items.
        Object obj = position < 23 ? cache.get(position) : items.get(position - 23);

        // ResVo rows show the image or the default, a caption of name and artist joined by a dash,
        // and a click opens a play list; onResFocus swaps the caption background.
        if (obj instanceof ResVo) {
            final ResVo resVo = (ResVo) obj;
            if (resVo == null) return;

            String imgUrl = getResImageUrl(resVo);
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.load(imgUrl, holder.image, options);
            } else {
                holder.image.setImageResource(R.mipmap.img_default);
            }

            /* 设置名字*/
            String name = resVo.getName();
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setVisibility(View.VISIBLE);
                String artistName = resVo.getArtistName();
                holder.nameView.setText(name + "-" + artistName);
                holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                onResFocus(holder, position, v, hasFocus);
            });
            holder.itemView.setOnClickListener(v -> {
                onResClick(resVo, position, v);
            });
        } else if (obj instanceof ElementVo) {
            // ElementVo rows use the element's image and description, and a click hands its type
            // and value to the navigator.
            final ElementVo vo = (ElementVo) obj;
            if (vo == null) return;

            String imgUrl = getElementImageUrl(vo);
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.load(imgUrl, holder.image, options);
            } else {
                holder.image.setImageResource(R.mipmap.img_default);
            }

            String elementName = vo.getImgDesA();
            if (!TextUtils.isEmpty(elementName)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(elementName);
                holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                onElementFocus(holder, position, v, hasFocus);
            });

            holder.itemView.setOnClickListener(v -> {
                onElementClick(vo, v);
            });
        } else if (obj instanceof String) {
            // Strings come from updateItem, and only positions 6 and 15 use them; an empty string
            // falls back to the same built-in title as the empty-cache case.
            String title = (String) obj;
            if (position == 6) {
                if (!TextUtils.isEmpty(title)) {
                    holder.title.setText(title);
                } else {
                    holder.title.setText("童之声|最清澈可人的声音");
                }
            } else if (position == 15) {
                if (!TextUtils.isEmpty(title)) {
                    holder.title.setText(title);
                } else {
                    holder.title.setText("彩色童谣，伴你成长");
                }
            }
        } else if (obj == null && holder.image != null) {
            // A row with no cached entry is reset, so a recycled holder does not keep a previous
            // item's image, caption and click listener; title and bottom rows have no image and
            // skip this.
            holder.image.setImageResource(R.mipmap.img_default);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                onItemFocus(position, v, hasFocus);
            });
        }

        // The click is reported with position 22; this is the only path that reaches the
        // listener's onItemClick.
        if (position == 22 && holder.bottomView != null) {
            holder.bottomView.backTopButton.setOnClickListener(v -> {
                onSpecialClick(position, v);
            });
        }
    }

    /**
     * Handles rows without data: on a focus gain it redraws the list and then reports; a focus
     * loss does nothing.
     */
    private void onItemFocus(final int index, View v, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.postInvalidate();
            if (listener != null) {
                listener.onItemFocusChange(v, index);
            }
        }
    }

    /**
     * Sets the caption to the blue gradient while focused and back to the dark bottom-corner shape
     * when focus leaves; only the gain is reported.
     */
    private void onResFocus(ChildViewHolder holder, int position, View v, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.postInvalidate();
            holder.nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
            if (listener != null) {
                listener.onItemFocusChange(v, position);
            }
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
        }
    }

    /**
     * Counts from the row after the first title: position 7 gives index 0 and position 14 gives 7.
     */
    private void onResClick(final ResVo resVo, int position, View v) {
        openRes(resVo, position - 7);
    }

    /**
     * Same focus handling as onResFocus, applied to element rows.
     */
    private void onElementFocus(ChildViewHolder holder, int position, View v, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.postInvalidate();
            holder.nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
            if (listener != null) {
                listener.onItemFocusChange(v, position);
            }
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
        }
    }

    private void onElementClick(ElementVo elementVo, View v) {
        openElement(elementVo);
    }

    private void onSpecialClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    /**
     * Row data keyed by adapter position, holding String titles, ResVo or ElementVo; positions
     * never written read back as null in bindItem.
     */
    private SparseArray<Object> cache = new SparseArray<>();

    /**
     * Stores a title row's text and lets RecyclerView rebind that single row through
     * onBindViewHolder.
     */
    public void updateItem(int position, String data) {
        cache.put(position, data);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * Writes each element at position plus its index, so position 2 with four items fills 2 to 5.
     * It then rebinds only the rows now laid out; rows off screen pick up the data at their next
     * bind. A null or empty list changes nothing.
     */
    public <T> void updateRange(int position, List<T> list) {
        if (list == null || list.isEmpty()) return;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cache.put(i + position, list.get(i));
        }
        bindRange(recyclerView, position, list.size());
    }

    /**
     * Binds holders directly instead of notifying; positions that are not laid out have no holder
     * and are skipped.
     */
    public void bindRange(RecyclerView recyclerView, int position, int size) {
        for (int i = 0; i < size; i++) {
            int hp = i + position;
            RecyclerView.ViewHolder hd = recyclerView.findViewHolderForAdapterPosition(hp);
            if (hd == null || hd.itemView == null) continue;
            bindItem((ChildViewHolder) hd, hp);
        }
    }

    /**
     * Rows shown after the 23 fixed ones; position 23 reads index 0.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * Reports only the inserted range, so existing rows are not rebound.
     */
    public void appendItems(List<Object> list) {
        int itemCount = items.size();
        int offset = itemCount - 1;
        items.addAll(list);
        // offset + 1 equals the old size, so for 3 existing items the insert is reported at 23 + 3.
        notifyItemRangeInserted(23 + offset + 1, list.size());
    }

    /**
     * Inflates the layout for the view type, and ChildViewHolder looks up the views that layout
     * holds; types 3 and 5 share the three-column layout.
     */
    @NonNull
    public ChildViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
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
        }
        return new ChildViewHolder(currentView, viewType);
    }

    /**
     * Walks up from a focused view to the nearest ancestor whose layout params belong to a
     * RecyclerView, which marks a direct list child. The view itself is returned at once if it has
     * such params, and it is returned unchanged if none is found.
     */
    public View findItemView(View focusView) {
        if (focusView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            return focusView;
        }

        View current = focusView;
        while (true) {
            if (!(current.getParent() instanceof View)) {
                break;
            }
            View ret = (View) current.getParent();
            if (ret.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                return ret;
            }
            current = ret;
        }
        return focusView;
    }

    /**
     * Returns null for an empty value or the literal text null, which makes bindItem show the
     * default image. Any value not starting with http is prefixed with Host_img, so /a.jpg becomes
     * Host_img followed by /a.jpg.
     */
    private String getElementImageUrl(ElementVo vo) {
        String elementImagUrl = vo.getImageVA();
        if (TextUtils.isEmpty(elementImagUrl)) return null;
        if ("null".equalsIgnoreCase(elementImagUrl)) return null;

        String picUrl = elementImagUrl;

        String url = TextUtils.isEmpty(picUrl) ? "" : picUrl;
        if (!url.startsWith("http")) {
            url = Okhttps_host.Host_img + picUrl;
        }
        return url;
    }

    /**
     * Same rules as getElementImageUrl, applied to the ResVo image.
     */
    private String getResImageUrl(ResVo vo) {
        String resImgUrl = vo.getImage();
        if (TextUtils.isEmpty(resImgUrl)) return null;
        if ("null".equalsIgnoreCase(resImgUrl)) return null;

        String picUrl = resImgUrl;

        String url = TextUtils.isEmpty(picUrl) ? "" : picUrl;
        if (!url.startsWith("http")) {
            url = Okhttps_host.Host_img + picUrl;
        }
        return url;
    }

    /**
     * Opens the page described by the element's type and value through the shared navigator.
     */
    private void openElement(final ElementVo vo) {
        if (dialog == null) {
            final Activity activity = ActivityStack.getInstance().getCurrentActivity();
            if (activity != null) {
                dialog = new PageNavigator(activity);
            }
        }
        dialog.skip(vo.getEleType(), vo.getEleValue(), 1);
    }

    /**
     * Opens a play list with the tag type, using eleValue when set and the item's code otherwise,
     * and passes the index from onResClick.
     */
    private void openRes(ResVo vo, int position) {
        if (dialog == null) {
            Activity activity = ActivityStack.getInstance().getCurrentActivity();
            if (activity != null) {
                dialog = new PageNavigator(activity);
            }
        }
        String playListCode = eleValue != null ? eleValue : vo.getCode();
        dialog.skip("tag", playListCode, 1, position);
    }

    /**
     * Joins name and artist as name-artist; with only an artist, the artist alone is shown, and
     * with no artist, the name is shown as is.
     */
    private void bindTitle(@NonNull MvViewHolder holder, ResVo vo) {
        String title = vo.getName();
        String album = vo.getArtistName();

        if (!TextUtils.isEmpty(album)) {
            if (TextUtils.isEmpty(title)) {
                title = album;
            } else {
                title = String.format("%s-%s", title, album);
            }
        }

        holder.getTitle().setText(title);
    }

    public void release(Context context) {
        disposables.clear();
    }

    @Override
    public int getItemCount() {
        // Must match the positions getItemViewType handles: 23 fixed rows plus the appended list.
        return 23 + items.size();
    }

    /**
     * Holds only the views in its type's layout: the title for type 1, and the container, image
     * and caption for types 2 to 5, leaving the others null. The bottom view is looked up for
     * every type and is null where the layout lacks it, and bindItem relies on these nulls.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        private GleamFrameLayout container;

        private ImageView image;

        private TextView title,nameView;

        private LxyyBottomView bottomView;

        public ChildViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                title = itemView.findViewById(R.id.itv_name);
            } else if (viewType == 2) {
                container = itemView.findViewById(R.id.glf_container);
                image = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            } else if (viewType == 3) {
                container = itemView.findViewById(R.id.glf_container);
                image = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            } else if (viewType == 4) {
                container = itemView.findViewById(R.id.glf_container);
                image = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            } else if (viewType == 5) {
                container = itemView.findViewById(R.id.glf_container);
                image = itemView.findViewById(R.id.iv_image);
                nameView = itemView.findViewById(R.id.tv_name);
            }
            bottomView = itemView.findViewById(R.id.lxyy_bottom_view);
        }
    }

    /**
     * onItemFocusChange fires on focus gain for any row with a focus listener; onItemClick fires
     * only for the back-to-top button at position 22.
     */
    public interface ItemListener {
        void onItemFocusChange(View view, int position);

        void onItemClick(View view, int position);
    }
}
