/*
 * Drives a fixed five-row home screen for a focus-driven UI: two single-row image strips, two
 * titled two-row grids and a bottom button bar. Each content row holds a nested grid whose inner
 * BaseRecyclerAdapter is built anew on every bind from one of four backing lists. The public
 * setters refill those lists from page or list responses and then ask for just that row to be
 * rebound. Card binding shares cached dimensions and one image-options object across all rows, and
 * records the first card of the top row so callers can move focus there. Clicks go to the hosting
 * activity's key handler, to MvListActivity, or to the Callback given at construction.
 */
package com.brivetor.libmain.lxyyhome.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.viewholder.BottomViewHolder;
import com.brivetor.libmain.lxyyhome.viewholder.GridViewHolder;
import com.brivetor.libmain.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType: rows 0 and 1 use the first, rows 2 and 3 the second
     * (the layout that has a title view), and row 4 the bottom bar.
     */
    private static final int TYPE_TREND_2COLUMN = 0;
    private static final int TYPE_TREND_4COLUMN = 1;
    private static final int TYPE_BOTTOM = 2;

    /**
     * Backing list for row 0; setTopPage fills it with the first two page records.
     */
    private List<ElementVo> topElements = new ArrayList<>();
    /**
     * Backing list for row 1; setTopPage fills it with page records 2 to 5.
     */
    private List<ElementVo> bottomElements = new ArrayList<>();
    /**
     * Backing list for row 2, holding ResVo items in the interleaved order built by setMvData.
     */
    private List<Object> mvItems = new ArrayList<>();
    /**
     * Backing list for row 3; setSecondPage fills it with every record after the first.
     */
    private List<Object> secondItems = new ArrayList<>();

    /**
     * Default heading for row 2 until setMvData replaces it.
     */
    private String firstTitle = "潮流速递";
    /**
     * Default heading for row 3 until setSecondPage replaces it with the first record's
     * description.
     */
    private String secondTitle = "一首首经典好歌，唱起来";

    /**
     * Container of the first card in row 0, captured while that card binds; it stays null until
     * row 0 has bound its first child.
     */
    private View firstFocusView;

    private Callback listener;
    /**
     * Card sizes in pixels, read from resources on the first bind; itemSpacing being zero is what
     * marks them as not yet loaded.
     */
    private int itemSpacing;
    private int itemWidth;
    private int itemHeight;
    private int smallItemWidth;
    private int smallItemHeight;
    private int wideItemWidth;
    private int wideItemHeight;

    /**
     * One Glide options object shared by every card in every row; it is created lazily and resized
     * before each image load.
     */
    private com.bumptech.glide.request.RequestOptions options;
    private float radius;

    /**
     * Playlist id from setMvData, passed on when a row-2 card is clicked; it stays null until
     * setMvData is called.
     */
    private String listId;

    /**
     * The listener receives clicks on the first bottom-bar button, so it must not be null if that
     * button can be pressed.
     */
    public HomeAdapter(Callback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TREND_2COLUMN:
                return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
            case TYPE_TREND_4COLUMN:
                return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_4title, parent, false));
            case TYPE_BOTTOM:
                return new BottomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_bottom_layout, parent, false));
            default:
                return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loads every size once, from the first holder bound, and keeps them for all later binds;
        // without this the card sizes and row heights would all be zero.
        if (itemSpacing == 0 && holder.itemView != null) {
            itemSpacing = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.width_20);
            itemWidth = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.width_868);
            itemHeight = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.height_341);
            smallItemWidth = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.width_414);
            smallItemHeight = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.height_234);
            wideItemWidth = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.width_560);
            wideItemHeight = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.height_313);
            radius = holder.itemView.getContext().getResources().getDimension(R.dimen.height_6);

        }
        // Binding depends on the row index, not on the view type. Rows 0 and 1 are single-row
        // strips, rows 2 and 3 are titled two-row grids, and row 4 is the button bar.
        switch (holder.getAdapterPosition()) {
            case 0:
            case 1:
                GridViewHolder viewHolder = (GridViewHolder) holder;

                int layout = R.layout.item_trend_2column_layout;
                switch (holder.getAdapterPosition()) {
                    case 0:
                        viewHolder.recyclerView.setNumRows(1);
                        // Each row is one card tall plus the spacing; for example, row 0 gets
                        // itemHeight plus itemSpacing, while row 1 uses the smaller card height
                        // instead.
                        viewHolder.recyclerView.setRowHeight(itemHeight + itemSpacing);
                        layout = R.layout.item_trend_2column_layout;
                        break;
                    case 1:
                        viewHolder.recyclerView.setNumRows(1);
                        viewHolder.recyclerView.setRowHeight(smallItemHeight + itemSpacing);
                        layout = R.layout.item_trend_4column_layout;
                        break;
                }
                ((PrisazoGridLayoutManager) viewHolder.recyclerView.getLayoutManager()).setFocusScrollStrategy(1);
                ((PrisazoGridLayoutManager) viewHolder.recyclerView.getLayoutManager()).setFocusOutAllowed(true,true);
                // A fresh inner adapter is set on every bind, so notifyItemChanged on this row is
                // enough to show refilled list contents; row 0 reads topElements and row 1 reads
                // bottomElements.
                viewHolder.recyclerView.setAdapter(new BaseRecyclerAdapter<ElementVo>(holder.itemView.getContext(),
                        holder.getAdapterPosition() == 0 ? topElements : bottomElements, layout) {

                    @Override
                    protected void convert(BaseViewHolder itemHolder, ElementVo item, int position, List<Object> payloads) {
                        View itemView = itemHolder.itemView.findViewById(R.id.glf_container);
                        // Only the first card of row 0 is kept, as the target for
                        // requestFirstFocus and getFocusView.
                        if (position == 0 && holder.getAdapterPosition() == 0) {
                            firstFocusView = itemView;
                        }
                        // Pressing up from row 0 moves focus to the view with id tab_bt_2; cards
                        // in row 1 clear any preset up target.
                        if (holder.getAdapterPosition() == 0) {
                            if (itemView != null) {
                                itemView.setNextFocusUpId(R.id.tab_bt_2);
                            }
                        } else if (itemView != null) {
                            itemView.setNextFocusUpId(View.NO_ID);
                        }


                        ScrollTextView nameView = itemHolder.itemView.findViewById(R.id.tv_name);
                        if (itemView != null && nameView != null) {
                            if (nameView != null) {
                                nameView.setText(item.getImgDesA());
                                // An empty description hides the label but keeps its space, so the
                                // card layout does not shift.
                                if (!TextUtils.isEmpty(item.getImgDesA())) {
                                    nameView.setVisibility(View.VISIBLE);
                                } else {
                                    nameView.setVisibility(View.INVISIBLE);
                                }
                            }
                            itemView.setOnClickListener(v -> {
                                onItemClick(position, item, v);
                            });
                            itemView.setOnFocusChangeListener((v, isFocused) -> {
                                onFocusChange(nameView, holder, v, isFocused);
                            });
                        }

                        if (options == null) {
                            options = ImageLoader.createOptions(true)
                                    .placeholder(R.mipmap.img_default)
                                    .error(R.mipmap.img_default);
                        }

                        // The shared options are resized just before each load, so the image is
                        // requested at the size of the row being bound: the large size in row 0
                        // and the small size in row 1.
                        if (holder.getAdapterPosition() == 0) {
                            options = options.override(itemWidth, itemHeight).transform(new GlideRoundTransform(radius));
                        } else {
                            options = options.override(smallItemWidth, smallItemHeight).transform(new GlideRoundTransform(radius));
                        }

                        ImageView imageView = itemHolder.itemView.findViewById(R.id.iv_image);
                        if (imageView != null) {
                            ImageLoader.loadImage(ImageLoader.getImageUrl(item.getImageVA()), imageView, options);
                        }
                    }

                    // Opens the element through the activity's key handler. The card at index 3
                    // instead opens a page with a null argument; only row 1, which holds four
                    // elements, reaches that index. The context must be a BaseActivity or the cast
                    // fails.
                    private void onItemClick(int position, ElementVo item, View v) {
                        if (position != 3) {
                            BaseActivity act = (BaseActivity) context;
                            act.keyHandler.openElement(item.getEleType(), item.getEleValue(), item.getResType());
                        } else {
                            BaseActivity act = (BaseActivity) context;
                            act.keyHandler.openPage(null);
                        }
                    }

                    // Starts or stops the label's focus state and switches its background between
                    // the focused gradient and the dark bottom-cornered shape.
                    private void onFocusChange(ScrollTextView nameView, @NonNull RecyclerView.ViewHolder holder, View v, boolean isFocused) {
                        nameView.setMyFocus(isFocused);
                        if (isFocused) {
                            nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
                        } else {
                            nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
                        }

                        holder.getAdapterPosition();
                    }
                });
                break;
            case 2:
            case 3:
                GridViewHolder gridViewHolder = (GridViewHolder) holder;

                int layoutId = R.layout.item_trend_4column_type2_layout;
                // Rows 2 and 3 are both two rows tall. Row 2 uses small-height rows, the
                // four-column card layout and firstTitle, and row 3 uses wide cards, the
                // three-column layout and secondTitle.
                switch (position) {
                    case 2:
                        gridViewHolder.recyclerView.setNumRows(2);
                        gridViewHolder.recyclerView.setRowHeight(smallItemHeight + itemSpacing);
                        gridViewHolder.titleView.setText(firstTitle);
                        layoutId = R.layout.item_trend_4column_type2_layout;
                        break;
                    case 3:
                        gridViewHolder.recyclerView.setNumRows(2);
                        gridViewHolder.recyclerView.setRowHeight(wideItemHeight + itemSpacing);
                        gridViewHolder.titleView.setText(secondTitle);
                        layoutId = R.layout.item_trend_3column_type2_layout;
                        break;
                }

                // Row 2 reads mvItems and row 3 reads secondItems; items are typed Object because
                // row 2 holds ResVo and row 3 holds ElementVo, and convert branches on the type.
                gridViewHolder.recyclerView.setAdapter(new BaseRecyclerAdapter<Object>(holder.itemView.getContext(), position == 2 ? mvItems : secondItems, layoutId) {

                    @Override
                    protected void convert(BaseViewHolder itemHolder, Object item, int position, List<Object> payloads) {
                        if (options == null) {
                            options = ImageLoader.createOptions(true)
                                    .placeholder(R.mipmap.img_default)
                                    .error(R.mipmap.img_default);
                        }
                        // Row 2 requests images at the large item size and row 3 at the wide item
                        // size, again by resizing the shared options just before the load.
                        if (holder.getAdapterPosition() == 2) {
                            options = options.override(itemWidth, itemHeight).transform(new GlideRoundTransform(radius));
                        } else {
                            options = options.override(wideItemWidth, wideItemHeight).transform(new GlideRoundTransform(radius));
                        }

                        ImageView imageView = itemHolder.itemView.findViewById(R.id.iv_image);
                        View itemView = itemHolder.itemView.findViewById(R.id.glf_container);
                        ScrollTextView nameView = itemHolder.itemView.findViewById(R.id.tv_name);

                        if (item instanceof ElementVo) {
                            ElementVo elementVo = (ElementVo) item;
                            if (nameView != null) {
                                nameView.setText(elementVo.getImgDesA());
                                if (!TextUtils.isEmpty(elementVo.getImgDesA())) {
                                    nameView.setVisibility(View.VISIBLE);
                                } else {
                                    nameView.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (imageView != null) {
                                ImageLoader.loadImage(ImageLoader.getImageUrl(elementVo.getImageVA()), imageView, options);
                            }
                            if (itemView != null) {
                                itemView.setOnClickListener(v -> onElementClick(elementVo, v));
                                itemView.setOnFocusChangeListener((v, isFocused) -> onElementFocus(nameView, v, isFocused));
                            }
                        } else if (item instanceof ResVo) {
                            ResVo resVo = (ResVo) item;
                            if (nameView != null) {
                                // ResVo labels read as name, a hyphen and artist name, but whether
                                // the label shows is decided by the name alone.
                                nameView.setText(resVo.getName() + "-" + resVo.getArtistName());
                                if (!TextUtils.isEmpty(resVo.getName())) {
                                    nameView.setVisibility(View.VISIBLE);
                                } else {
                                    nameView.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (imageView != null) {
                                ImageLoader.loadImage(ImageLoader.getImageUrl(resVo.getImage()), imageView, options);
                            }

                            if (itemView != null) {
                                itemView.setOnClickListener(v -> onResClick(resVo, v));
                                itemView.setOnFocusChangeListener((v, isFocused) -> onResFocus(nameView, v, isFocused));
                            }
                        }
                    }

                    // Element cards open through the key handler in the same way as the top
                    // strips, with no special-case index.
                    private void onElementClick(ElementVo elementVo, View v) {
                        BaseActivity act = (BaseActivity) context;
                        act.keyHandler.openElement(elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType());
                    }

                    private void onElementFocus(ScrollTextView nameView, View v, boolean isFocused) {
                        nameView.setMyFocus(isFocused);
                        if (isFocused) {
                            nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
                        } else {
                            nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
                        }
                    }

                    // Plays the list stored by setMvData starting at the item's sort value. That
                    // value is its index in the server response, so it stays correct after
                    // setMvData reorders the items.
                    private void onResClick(ResVo resVo, View v) {
                        BaseActivity act = (BaseActivity) context;
                        act.keyHandler.playList("tag", listId, 1, resVo.getSort());
                    }

                    private void onResFocus(ScrollTextView nameView, View view, boolean isFocused) {
                        nameView.setMyFocus(isFocused);
                        if (isFocused) {
                            nameView.setBackgroundResource(R.drawable.shape_blue_gradient_2);
                        } else {
                            nameView.setBackgroundResource(R.drawable.bg_shape_bottom_corner_black);
                        }
                    }
                });
                ((PrisazoGridLayoutManager) gridViewHolder.recyclerView.getLayoutManager()).setFocusOutAllowed(true,true);
                ((PrisazoGridLayoutManager) gridViewHolder.recyclerView.getLayoutManager()).setFocusScrollStrategy(1);
                break;
            case 4:
                // Wires the three bottom-bar buttons to onMoreClick, openMvList and onTabClick, in
                // that order.
                BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
                bottomViewHolder.bottomView.itemOne.setOnClickListener(v -> onMoreClick(v));
                bottomViewHolder.bottomView.itemTwo.setOnClickListener(v -> openMvList(holder, v));
                bottomViewHolder.bottomView.itemThree.setOnClickListener(v -> onTabClick(holder, v));
                break;
        }
    }

    /**
     * Forwards the first bottom-bar button to the Callback given at construction.
     */
    private void onMoreClick(View v) {
        listener.onAction();
    }

    /**
     * Launches MvListActivity from the row's context, passing an empty string, 0 and true.
     */
    private static void openMvList(@NonNull RecyclerView.ViewHolder holder, View v) {
        MvListActivity.launch(holder.itemView.getContext(), "", 0, true);
    }

    /**
     * Opens menu 1 through the activity's key handler; the row's context must be a BaseActivity.
     */
    private static void onTabClick(@NonNull RecyclerView.ViewHolder holder, View v) {
        BaseActivity act = (BaseActivity) holder.itemView.getContext();
        act.keyHandler.openMenu(1);
    }

    /**
     * Needs at least six layout records, or neither top row changes. Records 0 and 1 go to row 0,
     * records 2 to 5 go to row 1, and any further records are ignored. For example, eight records
     * fill row 0 with indices 0 and 1 and row 1 with indices 2 to 5.
     */
    public void setTopPage(PageResponse data) {
        if (data != null) {
            if (data.getPage() != null && data.getPage().getLayrecs() != null) {
                if (data.getPage().getLayrecs().size() >= 6) {
                    topElements.clear();
                    topElements.addAll(data.getPage().getLayrecs().subList(0, 2));
                    notifyItemChanged(0);

                    bottomElements.clear();
                    bottomElements.addAll(data.getPage().getLayrecs().subList(2, 6));
                    notifyItemChanged(1);
                }
            }
        }
    }

    /**
     * Expects data and its pb to be non-null. With fewer than eight items mvItems keeps its old
     * contents, but the title and listId are still replaced and row 2 is still rebound.
     */
    public void setMvData(MvListResponse data, String title, String listId) {
        if (data.getPb().getDataList().size() >= 8) {
            List<ResVo> adjusted = new ArrayList<>();
            int sort = 0;
            // Sort is stamped before reordering, so each item keeps its position in the response;
            // of a list of ten items, all ten get a sort value even though only the first eight
            // are shown.
            for (ResVo item : data.getPb().getDataList()) {
                item.setSort(sort);
                sort++;
            }
            // Interleave the first four and the next four items for the two-row grid
            adjusted.add(data.getPb().getDataList().get(0));
            // After this sequence the order is 0,4,1,5,2,6,3,7: for example, the second slot holds
            // response item 4, whose sort is 4.
            adjusted.add(data.getPb().getDataList().get(4));

            adjusted.add(data.getPb().getDataList().get(1));
            adjusted.add(data.getPb().getDataList().get(5));

            adjusted.add(data.getPb().getDataList().get(2));
            adjusted.add(data.getPb().getDataList().get(6));

            adjusted.add(data.getPb().getDataList().get(3));
            adjusted.add(data.getPb().getDataList().get(7));

            mvItems.clear();
            mvItems.addAll(adjusted);
        }
        firstTitle = title;
        this.listId = listId;
        notifyItemChanged(2);
    }

    /**
     * Does nothing until row 0 has bound its first card.
     */
    public void requestFirstFocus() {
        if (firstFocusView != null) {
            firstFocusView.requestFocus();
        }
    }

    public View getFocusView() {
        return firstFocusView;
    }

    /**
     * Needs at least two records. The first record supplies row 3's heading through its
     * description and the rest become the cards; for example, five records give one title and four
     * cards. Otherwise row 3 and its title stay as they were.
     */
    public void setSecondPage(PageResponse data) {
        if (data != null) {
            if (data.getPage() != null) {
                if (data.getPage().getLayrecs() != null && data.getPage().getLayrecs().size() > 1) {
                    secondItems.clear();
                    secondTitle = data.getPage().getLayrecs().get(0).getImgDesA();
                    secondItems.addAll(data.getPage().getLayrecs().subList(1, data.getPage().getLayrecs().size()));
                    notifyItemChanged(3);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at five whatever the backing lists hold; empty lists just give
        // empty inner grids.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0 to 4 never occur with five rows, but they would fall back to the
        // first grid type.
        switch (position) {
            case 0:
            case 1:
                return TYPE_TREND_2COLUMN;
            case 2:
            case 3:
                return TYPE_TREND_4COLUMN;
            case 4:
                return TYPE_BOTTOM;
        }
        return TYPE_TREND_2COLUMN;
    }

    /**
     * Receives the press of the first bottom-bar button.
     */
    public interface Callback {
        void onAction();
    }
}
