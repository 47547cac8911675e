/*
 * Callback for a click on a resource item, giving its position, ResVo and view.
 */
package com.brivetor.libmain.listener;

import android.view.View;

import com.dr.iptv.msg.vo.ResVo;

public interface ResClickListener {

    void onResClick(int position, ResVo resId, View view);

}
