/*
 * Builds one row of the pick-song list from a layout and moves a small cursor inside it for
 * remote-control use. When the row gains focus, the singer text is hidden, the pick and collect
 * icons are shown, and the remembered slot is selected. When focus is lost, this is undone. D-pad
 * left and right move focusIndex among the name (0), pick icon (1) and collect icon (2) through
 * selectIndex. Clicks and focus changes go to the optional listeners, and a click carries the
 * current slot.
 */
package com.brivetor.videoplay.karaok.picksong;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.libvideoplay.R;

public class PickSongItemHolder {

    private Context context;
    private ViewGroup parent;
    View itemView;
    TextView numText;
    TextView nameText;
    TextView singerText;
    ImageView pickIcon;
    ImageView collectIcon;

    ItemFocusListener focusListener;
    ItemClickListener clickListener;

    /**
     * Kept when focus is lost, so when the row regains focus it reselects the slot that was last
     * used instead of going back to the name.
     */
    int focusIndex = 0;
    /**
     * Mirrors the row's focus state, so D-pad keys move the cursor only while this row holds
     * focus.
     */
    boolean focused = false;

    public PickSongItemHolder(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        initView();
    }

    public View getView() {
        return itemView;
    }

    /**
     * 加载布局并绑定控件
     */
    public void initView() {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller attaches getView() itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_recycle_pick_song_list, parent, false);
        numText = itemView.findViewById(R.id.tv_num);
        nameText = itemView.findViewById(R.id.tv_song_name);
        singerText = itemView.findViewById(R.id.tv_singer_name);
        pickIcon = itemView.findViewById(R.id.iv_pick);
        collectIcon = itemView.findViewById(R.id.iv_collect);
        // The row itself takes focus; the three slots are only marked as selected and never
        // receive focus themselves.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);

        nameText.setBackgroundResource(R.drawable.select_shape_bg_4);
        singerText.setBackgroundResource(R.drawable.select_shape_bg_4);

        // Listeners are set before resetViews, which leaves the unfocused state: name and singer
        // shown, both icons hidden.
        itemView.setOnFocusChangeListener(focusHandler);
        itemView.setOnKeyListener(keyHandler);
        itemView.setOnClickListener(clickHandler);
        resetViews();
    }


    public void resetViews() {
        nameText.setVisibility(View.VISIBLE);
        singerText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the icons' space, so showing them on focus does not
        // shift the row's layout.
        pickIcon.setVisibility(View.INVISIBLE);
        collectIcon.setVisibility(View.INVISIBLE);
    }


    public View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Passing focusIndex lets the receiver tell which slot was activated by the same
                // click on the row.
                clickListener.onClick(PickSongItemHolder.this, view, focusIndex);
            }
        }
    };
    View.OnKeyListener keyHandler = (view, keyCode, event) -> handleKey(view, keyCode, event);

    private boolean handleKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Right moves 0 to 1 to 2. At slot 2 it returns false, so the key is not consumed and
            // normal focus search can leave the row.
            if (focused && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (focusIndex == 0) {
                    selectIndex(true, 1);
                    return true;
                } else if (focusIndex == 1) {
                    selectIndex(true, 2);
                    return true;
                }
                return false;
            } else if (focused && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (focusIndex == 1) {
                    selectIndex(true, 0);
                    return true;
                } else if (focusIndex == 2) {
                    selectIndex(true, 1);
                    return true;
                }
                return false;
            }
        }
        // Key-up events and all other keys are left unconsumed.
        return false;
    }

    /**
     * Indexes outside 0..2 are ignored. Selecting a new index first clears the old slot, so at
     * most one of the three views is selected. Example: with focusIndex 0, selectIndex(true, 2)
     * clears nameText, selects collectIcon and sets focusIndex to 2. Deselecting leaves focusIndex
     * unchanged.
     */
    public void selectIndex(boolean select, int index) {
        if (index > 2 || index < 0) {
            return;
        }
        if (select && index != focusIndex) {
            selectIndex(false, focusIndex);
        }
        View target = null;
        if (index == 1) {
            target = pickIcon;
        } else if (index == 2) {
            target = collectIcon;
        } else {
            target = nameText;
        }
        if (select) {
            target.setSelected(true);
            focusIndex = index;
        } else {
            target.setSelected(false);
        }
    }

    View.OnFocusChangeListener focusHandler = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // The external listener runs before focused is updated, so a callback that reads the
            // holder still sees the previous state.
            if (focusListener != null) {
                focusListener.onFocusChange(PickSongItemHolder.this, view, b);
            }
            focused = b;
            if (b) {
                singerText.setVisibility(View.INVISIBLE);
                pickIcon.setVisibility(View.VISIBLE);
                collectIcon.setVisibility(View.VISIBLE);
                selectIndex(true, focusIndex);
            } else {
                singerText.setVisibility(View.VISIBLE);
                pickIcon.setVisibility(View.INVISIBLE);
                collectIcon.setVisibility(View.INVISIBLE);
                selectIndex(false, focusIndex);
            }
        }
    };

    public void setFocusListener(ItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface ItemFocusListener {
        public void onFocusChange(PickSongItemHolder holder, View view, boolean b);
    }

    public interface ItemClickListener {
        public void onClick(PickSongItemHolder holder, View view, int focusIndex);
    }

}
