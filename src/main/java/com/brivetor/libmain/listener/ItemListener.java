package com.brivetor.libmain.listener;

import android.view.View;

/**
 * <p/>
 * onItemSelect是 当选中游标发生变化时候的回调。
 * onFocusChange 当焦点发生变化的时候回调，当为true时，是列表获取焦点。
 * <p/>
 * onItemClick item 被点击的时候回调
 * onClear被调用的时候，选中游标被清除。
 */
public interface ItemListener {
    /**
     * Called with the item view and its position when the selection cursor moves.
     */
    void onItemSelect(View view, int position);

    void onFocusChange(boolean hasFocused, int focus, int origin);

    void onItemClick(View view, int position);

    void onClear();
}
