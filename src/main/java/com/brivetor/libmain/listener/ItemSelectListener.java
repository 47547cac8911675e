package com.brivetor.libmain.listener;

import android.view.View;

/**
 * 列表item移动和焦点变化的回调
 */
public interface ItemSelectListener {
    /**
     * 在移动item的时候，传入移动前的position和移动后的position
     *
     * @param view view
     * @param from 移动前的position
     * @param to   移动后的position
     */
    void onItemMove(View view, int from, int to);

    /**
     * item焦点变化时的回调
     *
     * @param view       view
     * @param hasFocused 是否有焦点
     * @param position   position
     * @param selected   选中项
     */
    void onItemFocus(View view, boolean hasFocused, int position, int selected);
}
