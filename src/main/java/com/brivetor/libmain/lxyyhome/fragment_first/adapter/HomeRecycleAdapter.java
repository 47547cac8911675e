/*
 * Lays out a fixed home page of 53 cells in a grid RecyclerView, and one hard-coded table in
 * getSpanConfig gives each position its view type and column span. getItemViewType and the span
 * lookup both read that table, so the layout chosen in onCreateViewHolder and the spans installed
 * by onAttachedToRecyclerView always agree. Binding takes cell content from a FirstState provider
 * for most positions and from a separate ResListResponse for the "guess you like" block at 13..20.
 * Both are set from outside and may be null. refreshRange rebinds cells already on screen once
 * that data arrives.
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
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.FirstState;
import com.brivetor.libmain.views.GlideRoundTransform;

public class HomeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes compared in bindViewHolder. They hold the same values as the ITEM_ constants
     * below, which getSpanConfig and onCreateViewHolder use, so the two sets must stay equal.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SMALL_IMAGE = 2;
    public static final int TYPE_IMAGE_TEXT = 3;
    public static final int TYPE_GRID = 4;

    /**
     * Not read in the shown code; getSpanConfig uses ITEM_FULL_SPAN and ITEM_HALF_SPAN, which
     * carry the same values.
     */
    public static final int SPAN_FULL = 12;
    public static final int SPAN_HALF = 6;

    public static final int ITEM_TITLE = 1;
    public static final int ITEM_SMALL_IMAGE = 2;
    public static final int ITEM_IMAGE_TEXT = 3;
    public static final int ITEM_GRID = 4;

    public static final int ITEM_FULL_SPAN = 12;
    public static final int ITEM_HALF_SPAN = 6;

    /**
     * Built once in the constructor and shared by every image load, so all cells get the same
     * placeholder, error image and rounded corners.
     */
    RequestOptions requestOptions;
    /**
     * Feeds only the "guess you like" cells: entry i of its pb data list fills position 13 + i. A
     * null value resets those cells to the default image.
     */
    private ResListResponse resList;
    /**
     * Supplies elements for positions 1..4, 6..11 and 22..25, resources for the other grid cells,
     * and optional titles for the headers at 26, 35 and 44. When it is null, those cells keep what
     * they already show.
     */
    private FirstState dataProvider;

    /**
     * Fixed and independent of the data. Positions 0..52 are exactly the ones getSpanConfig lists,
     * so a position past 52 would fall to its default grid case.
     */
    int itemCount = 53;
    /**
     * Returns the second entry of getSpanConfig, the number of spans a cell takes. For example,
     * position 0 takes 12, position 22 takes 6 and position 1 takes 3.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return getSpanConfig(position)[1];
        }
    };

    public void setResList(ResListResponse resList) {
        this.resList = resList;
    }

    public FirstState getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(FirstState dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * The context is only used to read the corner radius dimension; it is not kept.
     */
    public HomeRecycleAdapter(Context context) {
        requestOptions = ImageLoader.createOptions(true)
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_default)
                .transform(new GlideRoundTransform((int) (context.getResources().getDimension(R.dimen.height_6))));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than title, small image or image text, ITEM_GRID included, gets the
        // type 4 layout with an ImageTextHolder, which the grid branch of bindViewHolder casts to.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TITLE) {
            View view = layoutInflater.inflate(R.layout.item_recycle_home_first_type_1, parent, false);
            holder = new TitleHolder(view);
        } else if (viewType == ITEM_SMALL_IMAGE) {
            View view = layoutInflater.inflate(R.layout.item_recycle_home_first_type_2, parent, false);
            holder = new ImageHolder(view);
        } else if (viewType == ITEM_IMAGE_TEXT) {
            View view = layoutInflater.inflate(R.layout.item_recycle_home_first_type_3, parent, false);
            holder = new ImageDescHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_recycle_home_first_type_4, parent, false);
            holder = new ImageTextHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Log.i("hmy", "onBindViewHolder: position = " + position);
        bindViewHolder(holder, position);
    }

    /**
     * Public so refreshRange can rebind visible holders directly. When the data for a cell is
     * missing, the holder keeps whatever it showed before, except "guess you like" cells, which
     * are reset to the default image with no text.
     */
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the argument position, so the casts below rely on the holder
        // having been created for that position's type. Data lookups use the holder's adapter
        // position instead.
        int viewType = getItemViewType(position);


        if (viewType == TYPE_TITLE) {
            bindTitle((TitleHolder) holder, holder.getAdapterPosition());
        } else if (viewType == TYPE_SMALL_IMAGE) {
            if (dataProvider != null) {
                ElementVo elementVo = dataProvider.getElementAt(holder.getAdapterPosition());
                if (elementVo != null) {
                    // Small-image cells (22..25) set only the picture, so a null element leaves
                    // the previous picture in place.
                    ImageLoader.load(elementVo.getImageVA(), ((ImageHolder) holder).image, requestOptions);
                }
            }
        } else if (viewType == TYPE_IMAGE_TEXT) {
            if (dataProvider != null) {
                ElementVo elementVo = dataProvider.getElementAt(holder.getAdapterPosition());
                if (elementVo != null) {
                    String image = elementVo.getImageVA();
                    ImageDescHolder holder1 = (ImageDescHolder) holder;
                    ImageLoader.load(image, holder1.image, requestOptions);
                    String desc = elementVo.getImgDesA();
                    // An empty description hides the caption view instead of showing blank text.
                    if (!TextUtils.isEmpty(desc)) {
                        holder1.desc.setVisibility(View.VISIBLE);
                        holder1.desc.setText(desc);
                    } else {
                        holder1.desc.setVisibility(View.GONE);
                    }
                }
            }
        } else if (viewType == TYPE_GRID) {
            // Grid cells draw on three sources: 1..4 read provider elements, 13..20 read the
            // response list, and the remaining grid positions (27..34, 36..43, 45..52) read
            // provider resources.
            if (position >= 1 && position <= 4) {
                if (dataProvider != null) {
                    ElementVo elementVo = dataProvider.getElementAt(holder.getAdapterPosition());
                    if (elementVo != null) {
                        String image = elementVo.getImageVA();
                        ImageTextHolder holder1 = (ImageTextHolder) holder;
                        ImageLoader.load(image, holder1.image, requestOptions);
                        String desc = elementVo.getImgDesA();
                        if (!TextUtils.isEmpty(desc)) {
                            holder1.text.setVisibility(View.VISIBLE);
                            holder1.text.setText(desc);
                        } else {
                            holder1.text.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (position >= 13 && position <= 20) {
                // The "guess you like" block maps positions 13..20 onto list indexes 0..7. For
                // example, position 15 reads entry 2. If the list has fewer entries, the remaining
                // cells show the default image with no text.
                int index = position - 13;
                // Reset first so a recycled holder never keeps an earlier cell's picture or
                // caption when the list has no entry for this index.
                ImageTextHolder cleared = (ImageTextHolder) holder;
                cleared.image.setImageResource(R.mipmap.img_default);
                cleared.text.setVisibility(View.GONE);
                if (resList != null
                        && resList.getPb().getDataList().size() > index) {
                    ResVo resVo = resList.getPb().getDataList().get(index);
                    if (resVo != null) {
                        String image = resVo.getImage();
                        ImageTextHolder holder1 = (ImageTextHolder) holder;
                        ImageLoader.load(image, holder1.image, requestOptions);
                        String desc = resVo.getName();
                        if (!TextUtils.isEmpty(desc)) {
                            holder1.text.setVisibility(View.VISIBLE);
                            // The caption joins name and artist with a dash, for example
                            // "Song-Singer". An empty name hides the caption even when an artist
                            // is present.
                            holder1.text.setText(desc + "-" + resVo.getArtistName());
                        } else {
                            holder1.text.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (dataProvider != null) {
                // Looked up by the raw position, not an offset, so the provider must answer
                // directly for positions such as 27 or 45.
                ResVo resVo = dataProvider.getResourceAt(position);
                if (resVo != null) {
                    String image = resVo.getImage();
                    ImageTextHolder holder1 = (ImageTextHolder) holder;
                    ImageLoader.load(image, holder1.image, requestOptions);
                    String desc = resVo.getName();
                    if (!TextUtils.isEmpty(desc)) {
                        holder1.text.setVisibility(View.VISIBLE);
                        holder1.text.setText(desc + "-" + resVo.getArtistName());
                    } else {
                        holder1.text.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Positions 0, 5, 12 and 21 always show fixed headings. Positions 26, 35 and 44 use the title
     * of the matching provider tag when it is non-empty and otherwise fall back to a fixed
     * heading. Any other position leaves the text unchanged.
     */
    private void bindTitle(@NonNull TitleHolder holder, int position) {
        if (position == 0) {
            holder.title.setText("免费专区|好东西都在这");
        } else if (position == 5) {
            holder.title.setText("精选推荐|最新最棒的都在这");
        } else if (position == 12) {
            holder.title.setText("猜你喜欢|总有一个是你喜欢");
        } else if (position == 21) {
            holder.title.setText("编辑推荐|Pick最火的音乐专题");
        } else if (position == 26) {
            if (dataProvider != null && dataProvider.clsdTag != null && !TextUtils.isEmpty(dataProvider.clsdTag.getTitle())) {
                holder.title.setText(dataProvider.clsdTag.getTitle());
            } else {
                holder.title.setText("流行速递|最IN的时尚音乐");
            }
        } else if (position == 35) {
            if (dataProvider != null && dataProvider.tlyTag != null && !TextUtils.isEmpty(dataProvider.tlyTag.getTitle())) {
                holder.title.setText(dataProvider.tlyTag.getTitle());
            } else {
                holder.title.setText("童之声|最清澈可人的声音");
            }
        } else if (position == 44) {
            if (dataProvider != null && dataProvider.sylsTag != null && !TextUtils.isEmpty(dataProvider.sylsTag.getTitle())) {
                holder.title.setText(dataProvider.sylsTag.getTitle());
            } else {
                holder.title.setText("岁月留声|最值得回忆的过去");
            }
        }
    }

    /**
     * Rebinds positions start..start+count-1 in place. For example, start 13 with count 8
     * refreshes the "guess you like" block. Positions with no laid-out holder are skipped; they
     * get fresh data through onBindViewHolder when they appear. No notify call is made.
     */
    public void refreshRange(RecyclerView rcv, int start, int count) {
        for (int i = 0; i < count; i++) {
            int adapterPosition = start + i;
            RecyclerView.ViewHolder holder = rcv.findViewHolderForAdapterPosition(adapterPosition);
            if (holder != null) {
                bindViewHolder(holder, adapterPosition);
            }
        }
    }

    /***
     *  返回 视图类型 和 占用的列数
     */
    public static int[] getSpanConfig(int position) {
        // The result is {view type, span count}. The initial {4, 3} is the grid default, so
        // positions outside 0..52 also become 3-span grid cells. Headers at 0, 5, 12, 21, 26, 35
        // and 44 span 12, cells 6..11 take 4, and cells 22..25 take 6.
        int[] spanSize = new int[]{ITEM_GRID, ITEM_GRID - ITEM_TITLE};
        switch (position) {
            case 0:
                spanSize[0] = ITEM_TITLE;
                spanSize[1] = ITEM_FULL_SPAN;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                spanSize[0] = ITEM_GRID;
                spanSize[1] = ITEM_GRID - ITEM_TITLE;
                break;
            case 5:
                spanSize[0] = ITEM_TITLE;
                spanSize[1] = ITEM_FULL_SPAN;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                spanSize[0] = ITEM_IMAGE_TEXT;
                spanSize[1] = ITEM_GRID;
                break;
            case 12:
                spanSize[0] = ITEM_TITLE;
                spanSize[1] = ITEM_FULL_SPAN;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                spanSize[0] = ITEM_GRID;
                spanSize[1] = ITEM_GRID - ITEM_TITLE;
                break;
            case 21:
                spanSize[0] = ITEM_TITLE;
                spanSize[1] = ITEM_FULL_SPAN;
                break;
            case 22:
            case 23:
            case 24:
            case 25:
                spanSize[0] = ITEM_SMALL_IMAGE;
                spanSize[1] = ITEM_HALF_SPAN;
                break;
            case 26:
            case 35:
            case 44:
                spanSize[0] = ITEM_TITLE;
                spanSize[1] = ITEM_FULL_SPAN;
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
                spanSize[0] = ITEM_GRID;
                spanSize[1] = ITEM_GRID - ITEM_TITLE;
                break;
            default:
                spanSize[0] = ITEM_GRID;
                spanSize[1] = ITEM_GRID - ITEM_TITLE;
                break;
        }
        return spanSize;
    }

    @Override
    public int getItemViewType(int position) {
        return getSpanConfig(position)[0];
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only a GridLayoutManager gets the lookup; any other layout manager keeps its own sizing.
        // The existing lookup is replaced only when it is non-null and is not this adapter's own.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            if (spanSizeLookup != null && spanSizeLookup != this.spanSizeLookup) {
                gridLayoutManager.setSpanSizeLookup(this.spanSizeLookup);
            }
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_text);
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * Holds the same two view ids as ImageTextHolder, but for the type 3 layout used at positions
     * 6..11.
     */
    static class ImageDescHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView desc;

        ImageDescHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_img);
            this.desc = itemView.findViewById(R.id.sctv_text);
        }
    }

    static class ImageTextHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        ImageTextHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_img);
            this.text = itemView.findViewById(R.id.sctv_text);
        }
    }
}
