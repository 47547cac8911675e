package com.brivetor.libmain.lxyyhome.layout;

import android.content.Context;

/**
 * 列表中某一项的控制Listener
 */
public interface HomeColumnListener {
    /**
     * 列是否可用
     */
    public boolean isColumnEnabled(int type);

    /**
     * 列被点击监听
     */
    public void onColumnClicked(Context context, int type);
}
