/*
 * Shows history entries in a grid that mixes title rows and poster cards, with each HistoryItem's
 * span type choosing the layout and the span width. setItems copies the list and redraws it, and
 * onAttachedToRecyclerView installs the span lookup on a GridLayoutManager. onBindViewHolder fills
 * each card, wires its click, key and focus handlers, and sets its D-pad neighbours. A click
 * starts playback through PageNavigator from the item's stored position, while certain key presses
 * hand the item's ResVo to the listener set by setOnItemClickListener. One flag, shared across
 * binds, limits the initial focus request to a single time.
 */
package com.brivetor.libmain.fragment.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScaleRelativeLayout;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class HistoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These type constants double as HistoryItem span type values: 1 marks a card and 4 marks a
     * title row.
     */
    private static int TYPE_ITEM = 1;
    private static int TYPE_TITLE = 4;
    /**
     * Spans taken by each kind of row: a title uses 4 spans and a card uses 1.
     */
    private static int SPAN_SIZE_ITEM = 1;
    private static int SPAN_SIZE_TITLE = 4;
    private RequestOptions requestOptions;
    /**
     * Receives the ResVo when key code 82, 76 or 59 goes down on a card; onKey calls it directly,
     * so it must be set before such a key reaches a bound card.
     */
    private HistoryListAdapter.OnHistoryClickListener itemClickListener = null;
    /**
     * Adapter-owned copy filled by setItems; the group of index 0 steers setFocusNeighbors.
     */
    private List<HistoryItem> items = new ArrayList<>();
    /**
     * Set by the first bind at position 1; setItems leaves it set, so the focus request happens
     * once per adapter.
     */
    private boolean initialFocusRequested = false;
    public void setOnItemClickListener(HistoryListAdapter.OnHistoryClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_history, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.item_history_title, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_history, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Cards and titles are told apart by the same lookup that sets span sizes, so the cast
        // below matches the holder made in onCreateViewHolder.
        if (getItemViewType(position) == TYPE_ITEM) {
            ResVo vo = items.get(position).getVo();
            String url = this.getImageUrl(vo);
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            this.loadImage(holder1, url);
            bindName(holder1, items.get(position));
            // The listener captures the bind-time position, and playHistory takes its play index
            // from the HistoryItem at that position.
            holder1.getFocusView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playHistory(vo, position);
                }
            });
            holder1.getFocusView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event is forwarded; returning false lets the view still
                    // handle the key.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == 82 || keyCode == 76 || keyCode == 59)) {
                        itemClickListener.onItemClick(vo);
                    }
                    return false;
                }
            });
            holder1.getFocusView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Passes the focus state to the title view and shows the tip layout only while
                    // the card is focused.
                    ItemViewHolder holder2 = (ItemViewHolder) holder;
                    holder2.onFocusChange2(v, hasFocus);
                }
            });
            // Neighbours are computed from getAdapterPosition, which is the holder's current
            // index.
            setFocusNeighbors(holder1, holder1.getAdapterPosition());
        } else {
            // Title rows only get their text; TitleViewHolder makes their layout unfocusable.
            TitleViewHolder holder2 = (TitleViewHolder) holder;
            holder2.getTitleText().setText(items.get(position).getTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 of getSpanSizes is the view type; getSpanSize below reads index 1 for the same
        // item.
        return getSpanSizes(position)[0];
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            GridLayoutManager gridMgr = (GridLayoutManager) mgr;
            GridLayoutManager.SpanSizeLookup lookup = gridMgr.getSpanSizeLookup();
            // The lookup is swapped in only when the manager already has one and it is not this
            // adapter's, so attaching twice does not reinstall it.
            if (lookup != null && lookup != spanSizeLookup) {
                gridMgr.setSpanSizeLookup(spanSizeLookup);
            }
        }
    }

    // [0] is the view type, [1] the span size
    private int[] getSpanSizes(int position) {
        // The defaults cover any span type that is neither 1 nor 4 and treat it as a one-span
        // card; for example, a spanType of 2 yields {1, 1}.
        int[] sizes = new int[]{TYPE_ITEM, SPAN_SIZE_ITEM};
        HistoryItem historyItem = items.get(position);
        if (historyItem.getSpanType() == TYPE_ITEM) {
            sizes[0] = TYPE_ITEM;
            sizes[1] = SPAN_SIZE_ITEM;
        } else if (historyItem.getSpanType() == TYPE_TITLE) {
            sizes[0] = TYPE_TITLE;
            sizes[1] = SPAN_SIZE_TITLE;
        }
        return sizes;
    }


    /**
     * Kept as a single instance so that onAttachedToRecyclerView can compare it by identity.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return HistoryGridAdapter.this.getSpanSizes(position)[1];
        }
    };


    private void playHistory(ResVo vo, int position) {
        // The page is launched from the top activity of ActivityStack; when there is none, the
        // click is ignored.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The HistoryItem's position field becomes the play index, not the adapter index; for
        // example, a card at adapter index 3 whose item holds position 1 starts playback at 1.
        new PageNavigator(activity).play("plist", "history", false, items.get(position).getPosition());
    }

    private String getImageUrl(ResVo vo) {
        // A null or empty image becomes an empty string, so startsWith is never called on null. A
        // value not starting with http, such as img/a.jpg, is appended to Okhttps_host.Host_img,
        // while anything starting with http, https included, is kept as it is.
        String imageUrl = vo.getImage();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        if (!imageUrl.startsWith("http")) {
            imageUrl = Okhttps_host.Host_img + imageUrl;
        }
        return imageUrl;
    }

    private void loadImage(@NonNull ItemViewHolder holder, String url) {
        // The options are built on the first load and reused for every later card, with the
        // default image as both placeholder and error image.
        if (requestOptions == null) {
            requestOptions = ImageLoader.createOptions(true)
                    .error(R.mipmap.img_default)
                    .placeholder(R.mipmap.img_default);
        }
        ImageLoader.load(url, holder.getPoster(), requestOptions);
    }

    private void bindName(@NonNull ItemViewHolder holder, HistoryItem item) {
        // Joins the two as name-artist when both are present. For name Song and artist Band the
        // text is Song-Band; an empty name shows Band alone, and an empty artist leaves the name
        // unchanged.
        String name = item.getVo().getName();
        String artistName = item.getVo().getArtistName();
        if (!TextUtils.isEmpty(artistName)) {
            if (TextUtils.isEmpty(name)) {
                name = artistName;
            } else {
                name = String.format("%s-%s", name, artistName);
            }
        }
        holder.getTitleView().setText(name);
    }

    public void setItems(List<HistoryItem> items) {
        // The list is copied rather than kept, and a null list empties it; the whole grid is then
        // redrawn.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Card holder whose focusable part, gfl_mv, carries all the listeners and focus neighbours.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View focusView;
        private ImageView poster;
        private FrameLayout tipLayout;
        private ScrollTextView titleView;

        ItemViewHolder(View view) {
            super(view);
            poster = (ImageView) this.itemView.findViewById(R.id.iv_his_photo);
            tipLayout = (FrameLayout) this.itemView.findViewById(R.id.his_tip_rl);
            titleView = (ScrollTextView) this.itemView.findViewById(R.id.tv_his_title);
            focusView = this.itemView.findViewById(R.id.gfl_mv);
        }

        public void onFocusChange2(View v, boolean hasFocus) {
            titleView.setMyFocus(hasFocus);
            tipLayout.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }

        public View getFocusView() {
            return focusView;
        }

        public ImageView getPoster() {
            return poster;
        }

        public void setPoster(ImageView poster) {
            this.poster = poster;
        }

        public ScrollTextView getTitleView() {
            return titleView;
        }

        public void setTitleView(ScrollTextView titleView) {
            this.titleView = titleView;
        }

        public FrameLayout getTipLayout() {
            return tipLayout;
        }

        public void setTipLayout(FrameLayout tipLayout) {
            this.tipLayout = tipLayout;
        }

        private void resetFocusIds() {
            focusView.setNextFocusDownId(-1);
            focusView.setNextFocusRightId(-1);
            focusView.setNextFocusUpId(-1);
            focusView.setNextFocusLeftId(-1);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ScaleRelativeLayout titleLayout;

        TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_text);
            titleLayout = view.findViewById(R.id.his_title);
            // Titles cannot take focus, so D-pad moves skip over them between cards.
            titleLayout.setFocusable(false);
        }

        public TextView getTitleText() {
            return titleText;
        }

        public void setTitleText(TextView titleText) {
            this.titleText = titleText;
        }
    }

    public interface OnHistoryItemClickListener {
        void onItemClick(ResVo vo);
    }


    /**
     * -1 is View.NO_ID. Clearing all four directions first stops a recycled holder from keeping
     * neighbours that were set for an earlier position.
     */
    private void resetFocusIds(ItemViewHolder holder1) {
        holder1.getFocusView().setNextFocusDownId(-1);
        holder1.getFocusView().setNextFocusRightId(-1);
        holder1.getFocusView().setNextFocusUpId(-1);
        holder1.getFocusView().setNextFocusLeftId(-1);
    }

    private void setFocusNeighbors(ItemViewHolder holder1, int position) {
        resetFocusIds(holder1);

        // The group of the first item alone picks the branch. All three recognised groups send
        // positions 1 to 4 up to history_clear, and any other group sets no up target. For
        // example, position 3 goes up to history_clear, while positions 0 and 5 keep the default
        // focus search.
        String group = items.get(0).getGroup();
        // 每天第一张要向上回到清空键
        if (group.equals("today")) {
            if (position <= 4 && position != 0) {
                holder1.getFocusView().setNextFocusUpId(R.id.history_clear);
            }
        } else if (group.equals("week")) {
            if (position <= 4 && position != 0) {
                holder1.getFocusView().setNextFocusUpId(R.id.history_clear);
            }
        } else if (group.equals("longer")) {
            if (position <= 4 && position != 0) {
                holder1.getFocusView().setNextFocusUpId(R.id.history_clear);
            }
        }
        // The item at adapter position 1 requests focus the first time it is bound.
        if (position == 1 && !initialFocusRequested) {
            initialFocusRequested = true;
            FocusUtil.requestFocus(holder1.getFocusView());
        }
        // 最后一张
        if (items.size() - (position) == 1) {
            holder1.getFocusView().setNextFocusRightId(holder1.getFocusView().getId());
        }
        // A card directly before a title row also blocks the right key. With items title, a, b,
        // title, c, card b at index 2 stays put instead of jumping into the next section.
        if (items.size() > (position + 1)) {
            HistoryItem item = items.get(position + 1);
            if (item.getSpanType() == TYPE_TITLE) {
                holder1.getFocusView().setNextFocusRightId(holder1.getFocusView().getId());
            }
        }

    }
}
