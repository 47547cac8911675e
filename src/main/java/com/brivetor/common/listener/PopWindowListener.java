package com.brivetor.common.listener;

/**
 * The T9 keyboard's letter pop-up opening and closing.
 */
public interface PopWindowListener {

    void onShow();

    void onHide();
}
