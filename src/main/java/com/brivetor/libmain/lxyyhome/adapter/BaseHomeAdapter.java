/*
 * Base adapter for home-page grids. Content sits in a SparseArray keyed by adapter position, so
 * rows may be filled in any order and gaps read as null. Each view type picks a layout in
 * inflateViewHolder and a share of the grid's spans in getSpanSize2. Binding puts focus and click
 * handlers on each item's glf_container and fills its optional title, image and name views. A
 * click opens a column when isColumnEnabled allows, and otherwise navigates from the item's data
 * through a PageNavigator.
 */
package com.brivetor.libmain.lxyyhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.listener.ItemListener;
import com.brivetor.libmain.lxyyhome.layout.HomeColumnListener;
import com.brivetor.libmain.lxyyhome.view.LxyyBottomView;
import com.brivetor.libmain.views.GlideRoundTransform;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

public abstract class BaseHomeAdapter extends RecyclerView.Adapter implements HomeColumnListener {
    /**
     * View types 1 to 7, shared by inflateViewHolder and getSpanSize2; the two 4-column types use
     * the same layout and the same span width.
     */
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_2COLUMN = 2;
    public static final int VIEW_TYPE_4COLUMN = 3;
    public static final int VIEW_TYPE_4COLUMN_ALT = 4;
    public static final int VIEW_TYPE_3COLUMN_TYPE1 = 5;
    public static final int VIEW_TYPE_3COLUMN_TYPE2 = 6;
    public static final int VIEW_TYPE_BOTTOM = 7;

    protected RecyclerView recyclerView;

    private ItemListener itemListener;

    //all item data datas
    protected SparseArray<Object> items = new SparseArray<Object>();

    private String logTag = "BaseHomeAdapter";
    //spanCount值
    private int spanCount;

    private LayoutInflater inflater;
    private View inflatedView;

    //跳转处理器
    private PageNavigator elementJumper;

    private com.bumptech.glide.request.RequestOptions imageOptions;
    private float cornerRadius;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The corner radius comes from whatever activity is current when the adapter is built; with
     * none, the constructor returns early and images get a radius of 0.
     */
    public BaseHomeAdapter() {
        Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        cornerRadius = activity.getResources().getDimension(R.dimen.height_6);
    }

    @NonNull
    public BaseViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Made once from the first parent's context and reused for every later view type.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                inflatedView = inflater.inflate(R.layout.item_home_four_title, parent, false);
                break;
            case VIEW_TYPE_2COLUMN:
                inflatedView = inflater.inflate(R.layout.item_trend_2column_layout, parent, false);
                break;
            case VIEW_TYPE_4COLUMN:
                inflatedView = inflater.inflate(R.layout.item_trend_4column_layout, parent, false);
                break;
            case VIEW_TYPE_4COLUMN_ALT:
                inflatedView = inflater.inflate(R.layout.item_trend_4column_layout, parent, false);
                break;
            case VIEW_TYPE_3COLUMN_TYPE1:
                inflatedView = inflater.inflate(R.layout.item_trend_3column_type1_layout, parent, false);
                break;
            case VIEW_TYPE_3COLUMN_TYPE2:
                inflatedView = inflater.inflate(R.layout.item_trend_3column_type2_layout, parent, false);
                break;
            case VIEW_TYPE_BOTTOM:
                Log.i(logTag, "onCreateViewHolder: VIEW_TYPE_ITEM_BUTTOM = 7");
                inflatedView = inflater.inflate(R.layout.item_common_bottom_layout, parent, false);
                break;
            default:
                break;
        }

        return new BaseViewHolder(inflatedView);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only a GridLayoutManager gets the span lookup, and spanCount is captured once here. A
     * PrisazoGridLayoutManager is left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanSize2(position);

                }
            });
        } else if (layoutManager instanceof PrisazoGridLayoutManager) {
            PrisazoGridLayoutManager prisazoGridLayoutManager = (PrisazoGridLayoutManager) layoutManager;
        }
    }

    /**
     * Integer division of the grid's span count sets the width. With spanCount 12, titles and the
     * bottom row take 12, 2-column cells 6, 3-column cells 4 and 4-column cells 3. With spanCount
     * 10, a 3-column cell takes 3, leaving one span unused per row.
     */
    public int getSpanSize2(int position) {
        int res;
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_TITLE:
                res = spanCount;
                break;
            case VIEW_TYPE_2COLUMN:
                res = spanCount / 2;
                break;
            case VIEW_TYPE_3COLUMN_TYPE1:
            case VIEW_TYPE_3COLUMN_TYPE2:
                res = spanCount / 3;
                break;
            case VIEW_TYPE_4COLUMN_ALT:
            case VIEW_TYPE_4COLUMN:
                res = spanCount / 4;
                break;
            case VIEW_TYPE_BOTTOM:
                res = spanCount;
                break;
            default:
                res = spanCount;
                break;
        }
        return res;
    }

    public void bindItem(@NonNull BaseViewHolder holder, int position) {
        bindItemWithPayloads(holder, position, null);
    }

    public void bindItemWithPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        setupItemView(holder, position, payloads);
    }

    /**
     * The navigator is created once with the first clicked item's context. ElementVo data
     * navigates by element type and value, and ResVo data plays the resource by code. String
     * titles and empty positions do nothing.
     */
    private void openItem(Context context, int position) {
        if (elementJumper == null) {
            elementJumper = new PageNavigator(context);
        }
        Object object = items.get(position);
        if (object instanceof ElementVo) {
            ElementVo postVo = (ElementVo) object;

            String type = postVo.getEleType();
            String value = postVo.getEleValue();
            elementJumper.skip(type, value, 1);
        } else if (object instanceof ResVo) {
            ResVo resVo = (ResVo) object;
            elementJumper.play("res", resVo.getCode(), false, 0);
        }
    }

    protected void bindItemData(BaseViewHolder holder, int position, List<Object> payloads) {
        // Before any data arrives nothing is bound, leaving the layout's own defaults on screen.
        if (items.size() == 0) {
            return;
        }
        Object data = items.get(position);
        String title = "";
        String name = "";
        String imageUrl = "";
        if (data != null) {
            if (data instanceof ResVo) {
                ResVo resVo = (ResVo) data;
                imageUrl = resVo.getImage();
                // A name "A" with artist "B" shows as "A-B".
                name = resVo.getName() + "-" + resVo.getArtistName();
            } else if (data instanceof ElementVo) {
                ElementVo pageBean = (ElementVo) data;
                imageUrl = pageBean.getImageVA();
                name = pageBean.getImgDesA();
            } else if (data instanceof String) {
                title = (String) data;
            }
        }

        // At position 18 only, an item with no title also shows its name as the title.
        if (position == 18 && TextUtils.isEmpty(title) && !TextUtils.isEmpty(name)) {
            title = name;
        }
        // the title, image and name views are optional in each item layout
        TextView nameTv = (TextView) holder.getView(R.id.text_view_title);
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
        TextView descTv = (TextView) holder.getView(R.id.tv_name);
        if (nameTv != null && !TextUtils.isEmpty(title)) {
            nameTv.setText(title);
        }

        if (descTv != null) {
            // An empty name hides the view as INVISIBLE, keeping its space, and visibility is
            // changed only when it differs.
            if (TextUtils.isEmpty(name)) {
                if (descTv.getVisibility() != View.INVISIBLE) {
                    descTv.setVisibility(View.INVISIBLE);
                }
            } else {
                if (descTv.getVisibility() != View.VISIBLE) {
                    descTv.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    Logger.log(logTag, "onBindData: " + data);
                }
                descTv.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
                descTv.setText(name);
            }
        }

        // Options are built on the first bind and reused, so the cornerRadius in effect then
        // applies to all images.
        if (imageOptions == null) {
            imageOptions = ImageLoader.createOptions(true)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .transform(new GlideRoundTransform(cornerRadius));
        }

        // A bind with payloads is a partial update and keeps the current image; only full binds
        // load the URL.
        if (ivImage != null && (payloads == null || payloads.isEmpty())) {
            ImageLoader.load(imageUrl, ivImage, imageOptions);
        }
    }

    /**
     * 绑定焦点、点击事件等，并填充数据
     */
    private void setupItemView(BaseViewHolder holder, int position, List<Object> payloads) {

        int type = getItemViewType(position);
        // The bottom row takes no position data; when its view is a LxyyBottomView, it only hands
        // itemListener to the view's top icon with the value 4.
        if (type == VIEW_TYPE_BOTTOM) {
            if (holder.itemView != null && holder.itemView instanceof LxyyBottomView) {
                LxyyBottomView view = (LxyyBottomView) holder.itemView;
                // process top icon click
                view.setTopOnClickListener(itemListener, 4);
            }
        } else {
            if (items.size() == 0) {
                return;
            }
            Logger.log(logTag, "onBindViewHolder: " + position);
            View container = holder.getView(R.id.glf_container);

            // The handlers capture the holder's adapter position at bind time, and data is bound
            // from that same position rather than from the position argument.
            final int finalPos = holder.getAdapterPosition();
            if (container != null) {
                container.setOnFocusChangeListener((v1, hasFocus) -> {
                    onItemFocusChanged(finalPos, holder, v1, hasFocus);
                });
                container.setOnClickListener(v -> {
                    BaseHomeAdapter.this.onItemClicked(finalPos, container, v);
                });
            }

            bindItemData(holder, finalPos, payloads);
        }
    }


    private void onItemFocusChanged(int position, BaseViewHolder holder, View container, boolean hasFocus) {
        if (itemListener != null) {
            // The listener hears both gain and loss, the list is redrawn, and only a gain reports
            // the item as selected.
            itemListener.onFocusChange(hasFocus, position, -1);
        }
        if (recyclerView != null) {
            recyclerView.postInvalidate();
        }
        if (itemListener != null) {
            if (hasFocus) {
                itemListener.onItemSelect(container, position);
            }
        }

        // The name strip turns to a blue gradient while focused and back to the dark bottom-corner
        // shape on loss, the same shape bindItemData sets; a ScrollTextView is also told the focus
        // state.
        TextView textView = (TextView) holder.getView(R.id.tv_name);
        if (textView != null) {
            if (textView instanceof ScrollTextView) {
                ScrollTextView scrollTextView = (ScrollTextView) textView;
                scrollTextView.setMyFocus(hasFocus);
            }
            if (hasFocus) {
                textView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
            } else {
                textView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
            }
        }
    }

    /**
     * The holder parameter is the clicked container view, used only for its context;
     * isColumnEnabled and openColumn come from HomeColumnListener.
     */
    private void onItemClicked(int position, View holder, View v) {
        if (isColumnEnabled(position)) {
            openColumn(holder.getContext(), position);
        } else {
            openItem(holder.getContext(), position);
        }
    }


    public void rebindRange(RecyclerView rv, int startPos, int count) {
        // Positions without a laid-out holder are skipped; RecyclerView binds them from items when
        // they come into view.
        for (int i = 0; i < count; i++) {
            int pos = startPos + i;
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
            if (holder == null || holder.itemView == null) {
                continue;
            }
            setupItemView((BaseViewHolder) holder, pos, null);
        }
    }

    /**
     * Values go to keys startPos to startPos + size - 1, overwriting existing ones: startPos 5
     * with three items fills 5, 6 and 7, then rebinds them. A null or empty list changes nothing,
     * and no notify call is made, so the item count is not refreshed here.
     */
    public <T> void setItems(int startPos, List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            BaseHomeAdapter.this.items.put(i + startPos, item);
        }
        rebindRange(recyclerView, startPos, items.size());
    }

    public void setItemText(int pos, String text) {
        // Stored as a String, which bindItemData shows as the title and getItemCode returns as the
        // code; the notice has no payload, so the row gets a full rebind.
        this.items.put(pos, text);
        notifyItemRangeChanged(pos, 1);
    }

    /**
     * Returns the resource code for ResVo, the element value for ElementVo, the string itself for
     * titles, and null for any other or missing entry.
     */
    protected String getItemCode(int position) {
        Object data = items.get(position);
        String code = null;
        if (data instanceof ResVo) {
            ResVo resVo = (ResVo) data;
            code = resVo.getCode();
        } else if (data instanceof ElementVo) {
            ElementVo pageBean = (ElementVo) data;
            code = pageBean.getEleValue();
        } else if (data instanceof String) {
            code = (String) data;
        }
        return code;
    }

    /**
     * Package-private and abstract, so every subclass must be declared in this package.
     */
    abstract int getViewType(int pos);
}
