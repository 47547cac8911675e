/*
 * Callbacks the adapters use to report item focus changes, selections, clicks and play requests to
 * their host.
 */
package com.brivetor.libmain.adapter;

import android.view.View;

import com.dr.iptv.msg.vo.ElementVo;

public interface ItemActionListener {

    void onItemFocusChanged(int focusPosition, View v, boolean hasFocus, int position);

    void onItemSelected(ElementVo bean);

    void onItemClicked(ElementVo vo, int position);

    void onItemPlay(ElementVo vo, int position);
}
