/*
 * Builds one focusable song row with a song name, a singer name and three action icons, and tracks
 * which of four controls is selected inside the row. The row itself holds focus. Left and right
 * keys move selectedIndex between position 0 (song name) and positions 1 to 3 (top, collect,
 * delete) by toggling each view's selected state, without moving real focus. Focus gain shows the
 * icons and reselects the remembered position, and focus loss hides them; both are reported to the
 * ItemFocusListener before the row updates itself. A click reports the row and selectedIndex to
 * the ItemClickListener.
 */
package com.brivetor.videoplay.karaok.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.libvideoplay.R;

/**
 * 文 件 名: SongItemView <br/>
 * 功      能: K歌歌曲项视图 <br/>
 */
public class SongItemView {

    // region 定义接口

    public interface ItemFocusListener {
        /**
         * 项获取或失去焦点监听
         *
         * @param itemView 项视图
         * @param optView  选中的控件视图
         * @param hasFocus 是否获取焦点
         */
        void onItemFocusChange(SongItemView itemView, View optView, boolean hasFocus);
    }

    public interface ItemClickListener {
        /**
         * 项点击监听
         *
         * @param itemView 项视图
         * @param optView  操作的控件视图
         * @param optPos   操作位置
         */
        void onClick(SongItemView itemView, View optView, int optPos);
    }

    // endregion 定义接口

    // region 定义变量

    /** 选中的项 */
    int selectedIndex = 0;
    /**
     * Mirrors the row's focus state, as set by focusChangeListener; handleKeyEvent ignores arrow
     * keys while it is false.
     */
    boolean hasFocus = false;

    // endregion 定义变量

    // region 定义属性

    View itemView;
    TextView numberText, songNameText, singerNameText;
    ImageView topButton, collectButton, deleteButton;
    /**
     * Playing-marker image, shown and filled by the adapter.
     */
    ImageView gifView;

    ItemFocusListener focusListener;
    ItemClickListener itemClickListener;

    public View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != itemClickListener) {
                // The reported view is the clicked row itself, since only the row has this
                // listener, and the position is the control selected at the moment of the click.
                itemClickListener.onClick(SongItemView.this, view, selectedIndex);
            }
        }
    };

    /**
     * Returning true consumes the key, so focus stays in the row while the selection moves.
     */
    View.OnKeyListener keyListener = (view, i, keyEvent) -> {
        return handleKeyEvent(view, i, keyEvent);
    };

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (null != focusListener) {
                // The listener runs before selectPosition below, so it can change selectedIndex
                // and have the new value selected on focus gain.
                focusListener.onItemFocusChange(SongItemView.this, v, hasFocus);
            }
            SongItemView.this.hasFocus = hasFocus;
            if (hasFocus) {
                // While the row has focus, the singer name gives way to the three icons; INVISIBLE
                // keeps the row's layout fixed.
                singerNameText.setVisibility(View.INVISIBLE);
                topButton.setVisibility(View.VISIBLE);
                collectButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                selectPosition(true, selectedIndex);
            } else {
                singerNameText.setVisibility(View.VISIBLE);
                topButton.setVisibility(View.INVISIBLE);
                collectButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                // Clears the selected state but keeps selectedIndex, so regaining focus restores
                // the same control.
                selectPosition(false, selectedIndex);
            }
        }
    };

    // endregion 定义属性

    // region 自定义函数

    private Context context;
    private ViewGroup parent;

    public SongItemView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        initViews();
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Inflated without attaching; the RecyclerView attaches the row.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_recycle_ktv_play_list, parent, false);
        numberText = itemView.findViewById(R.id.tv_num);
        songNameText = itemView.findViewById(R.id.tv_song_name);
        singerNameText = itemView.findViewById(R.id.tv_singer_name);
        topButton = itemView.findViewById(R.id.iv_top);
        collectButton = itemView.findViewById(R.id.iv_collect);
        deleteButton = itemView.findViewById(R.id.iv_delete);
        gifView = itemView.findViewById(R.id.iv_gif);
        // Focusable in touch mode too, so the row can take focus on touch as well as from the
        // D-pad.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        songNameText.setBackgroundResource(R.drawable.select_shape_bg_4);
        singerNameText.setBackgroundResource(R.drawable.select_shape_bg_4);
        // The row, not its children, handles focus, keys and clicks.
        itemView.setOnFocusChangeListener(focusChangeListener);
        itemView.setOnKeyListener(keyListener);
        itemView.setOnClickListener(viewClickListener);// 设置点击事件
        // Starts in the unfocused layout.
        resetIconVisibility();
    }

    /**
     * 重置图标视图可见性
     */
    public void resetIconVisibility() {
        songNameText.setVisibility(View.VISIBLE);
        singerNameText.setVisibility(View.VISIBLE);
        topButton.setVisibility(View.INVISIBLE);
        collectButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 处理按键事件
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled; key-up falls through.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (hasFocus && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right steps from 0 to 1 to 2 to 3; at 3 the key is not consumed, so the focus search
            // can leave the row. Left mirrors this down to 0.
            if (selectedIndex == 0) {
                selectPosition(true, 1);
            } else if (selectedIndex == 1) {
                selectPosition(true, 2);
            } else if (selectedIndex == 2) {
                selectPosition(true, 3);
            } else {
                return false;
            }
            return true;
        } else if (hasFocus && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (selectedIndex == 1) {
                selectPosition(true, 0);
            } else if (selectedIndex == 2) {
                selectPosition(true, 1);
            } else if (selectedIndex == 3) {
                selectPosition(true, 2);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    public void selectPosition(boolean select, int position) {
        // Positions outside 0 to 3 are ignored.
        if (position > 3 || position < 0) {
            return;
        }
        View optView = null;
        // Selecting a new position first clears the old control's selected state; moving from 1 to
        // 2 unselects topButton, then selects collectButton.
        if (select && position != selectedIndex) {
            selectPosition(false, selectedIndex);
        }
        if (position == 1) {
            optView = topButton;
        } else if (position == 2) {
            optView = collectButton;
        } else if (position == 3) {
            optView = deleteButton;
        } else {
            // Position 0 maps to the song name text.
            optView = songNameText;
        }
        if (select) {
            optView.setSelected(true);
            // Only a select call updates selectedIndex.
            selectedIndex = position;
        } else {
            optView.setSelected(false);
        }
    }

    public void setFocusListener(ItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // endregion 自定义函数

}
