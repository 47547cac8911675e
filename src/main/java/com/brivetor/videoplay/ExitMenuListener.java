/*
 * Callback for selection and focus changes of exit-menu items, by position.
 */
package com.brivetor.videoplay;

public interface ExitMenuListener {
    //处理选中项
    void onItemSelected(int pos);

    //item获取焦点后焦点滚动
    void onItemFocused(int pos, int lastFocusPosition);
}
