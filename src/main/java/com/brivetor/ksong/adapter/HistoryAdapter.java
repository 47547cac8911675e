/*
 * Shows play-history songs. Each row has one focusable view, mvView, plus four visual buttons that
 * the left and right keys choose between. A single focusIndex from 0 to 3, shared by all rows,
 * decides which button is highlighted and which HistoryActionListener method a click calls.
 * lastPosition remembers the row a delete came from. Later, when that position is bound, or the
 * new last row if the list got shorter, that row takes focus.
 */
package com.brivetor.ksong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.ksong.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ResVo> items = new ArrayList<>();
    private HistoryActionListener listener;
    /**
     * Kept on the adapter rather than per holder, so moving to another row keeps the same button
     * highlighted.
     */
    private int focusIndex = 0;
    /**
     * Position to refocus on a later bind, or -1 once used. Because it starts at 0, the first bind
     * of row 0 takes focus.
     */
    private int lastPosition = 0;
    private Context context;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setListener(HistoryActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lck_history, viewGroup, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ResVo resVo = items.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.getArtistView().setText(resVo.getArtistName());
        viewHolder.getSongNameView().setText(resVo.getName());
        // The sequence text is the raw 0-based position, so the first row shows 0.
        viewHolder.getSeqView().setText(String.valueOf(position));
        viewHolder.getMvView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key down, left and right move focusIndex within 0 to 3, redraw the highlight
                // and consume the key. At either end the key is not consumed, so normal focus
                // search can move out of the row.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (focusIndex > 0) {
                        focusIndex = focusIndex - 1;
                        ((HistoryViewHolder) holder).highlightButton(focusIndex);
                        return true;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (focusIndex < 3) {
                        focusIndex = focusIndex + 1;
                        ((HistoryViewHolder) holder).highlightButton(focusIndex);
                        return true;
                    }
                }
                return false;
            }
        });
        // Gaining focus redraws the current focusIndex highlight, and losing focus returns all
        // four buttons to their normal look.
        viewHolder.getMvView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((HistoryViewHolder) holder).highlightButton(focusIndex);
                } else {
                    ((HistoryViewHolder) holder).resetButtons();
                }
            }
        });
        // An exact match refocuses the row a delete came from, which now holds the next item. For
        // example, deleting position 5 of 6 items leaves 5 items, so no row 5 exists. When row 4,
        // the new last row, is bound with lastPosition 5 > 4, it takes focus instead.
        if (position == lastPosition) {
            ((HistoryViewHolder) holder).focusMvView();
            lastPosition = -1;
        } else if (lastPosition > position && position == items.size() - 1) {
            ((HistoryViewHolder) holder).focusMvView();
            lastPosition = -1;
        }
        if (position == items.size() - 1) { // 如果是最后一个
            // The last row sets its down-focus target to the mvView id. Other rows reset it to
            // NO_ID, so a recycled holder does not keep that link.
            viewHolder.getMvView().setNextFocusDownId(viewHolder.getMvView().getId());
        } else {
            viewHolder.getMvView().setNextFocusDownId(View.NO_ID);
        }
        viewHolder.getMvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows whichever button focusIndex currently selects, not a view
                // that was clicked, because only mvView receives clicks.
                if (focusIndex == 0) {
                    listener.onSongSelected(items.get(position));
                } else if (focusIndex == 1) {

                    listener.onOrderSelected(items.get(position));

                } else if (focusIndex == 2) { // 收藏

                    listener.onCollectSelected(items.get(position));

                } else if (focusIndex == 3) { // 删除
                    // Recorded before the listener runs, so that a later bind can restore focus
                    // near the removed row.
                    lastPosition = position;
                    listener.onDeleteSelected(items.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the owned list, and null clears it. The full notify rebinds every row, which is
     * where lastPosition is checked and reset.
     */
    public void setItems(List<ResVo> items) {
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView leftIcon;
        private ImageView middleIcon;
        private ImageView rightIcon;

        private int pendingIndex = 0;
        private int pendingFlag = 0;
        private int pendingCount = 0;

        private ScrollTextView songNameView;
        private TextView artistView;
        private TextView seqView;

        private LinearLayout ssrLayout;
        private LinearLayout collectLayout;
        private LinearLayout listLayout;
        private LinearLayout removeLayout;

        private final View mvView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            songNameView = (ScrollTextView) itemView.findViewById(R.id.lck_his_song_name);
            artistView = (TextView) itemView.findViewById(R.id.lck_his_artist_name);
            seqView = (TextView) itemView.findViewById(R.id.lck_his_seq);
            ssrLayout = (LinearLayout) itemView.findViewById(R.id.lck_ssr);
            collectLayout = (LinearLayout) itemView.findViewById(R.id.lck_his_collect_ll);
            listLayout = (LinearLayout) itemView.findViewById(R.id.lck_his_list_ll);
            removeLayout = (LinearLayout) itemView.findViewById(R.id.lck_his_remove_ll);
            mvView = itemView.findViewById(R.id.lck_gfl_mv);
        }

        /**
         * Resets all four buttons first, then highlights one: index 0 gets a solid background
         * color and 1 to 3 get focus drawables. Any other value leaves all four in their normal
         * look.
         */
        public void highlightButton(int pressPosition) {
            resetButtons();
            if (pressPosition == 0) {
                ssrLayout.setBackgroundColor(Color.parseColor("#00baff"));
            } else if (pressPosition == 1) {
                listLayout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.lck_res_order_focus));
            } else if (pressPosition == 2) {
                collectLayout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.lck_res_collect_focus));
            } else if (pressPosition == 3) {
                removeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.lck_res_delete_focus));
            }
        }

        /**
         * Restores every button, so highlightButton can call it first and leave only one button
         * highlighted.
         */
        public void resetButtons() {
            ssrLayout.setBackgroundColor(Color.TRANSPARENT);
            listLayout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.lck_res_order_normal));
            collectLayout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.lck_res_collect_normal));
            removeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.lck_res_delete_normal));
        }

        public View getMvView() {
            return mvView;
        }

        public ScrollTextView getSongNameView() {
            return songNameView;
        }

        public TextView getArtistView() {
            return artistView;
        }

        public TextView getSeqView() {
            return seqView;
        }

        /**
         * Clears all four explicit focus targets, including the down link set in onBindViewHolder,
         * before focus is requested.
         */
        public void clearFocusLinks() {
            mvView.setNextFocusDownId(View.NO_ID);
            mvView.setNextFocusRightId(View.NO_ID);
            mvView.setNextFocusUpId(View.NO_ID);
            mvView.setNextFocusLeftId(View.NO_ID);
        }

        /**
         * 焦点移到ivMV控件
         */
        public void focusMvView() {
            clearFocusLinks();
            FocusUtil.requestFocus(mvView);
        }
    }

    /**
     * Each method gets the ResVo of the clicked row; which one is called depends on focusIndex at
     * click time.
     */
    public interface HistoryActionListener {
        void onDeleteSelected(ResVo resVo);

        void onOrderSelected(ResVo resVo);

        void onCollectSelected(ResVo resVo);

        void onSongSelected(ResVo resVo);
    }
}
