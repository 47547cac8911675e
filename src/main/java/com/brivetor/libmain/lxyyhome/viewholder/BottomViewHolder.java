/*
 * Holds the bottom MV-list row of the home list, looking up its LxyyBottomView once by id when the
 * holder is created.
 */
package com.brivetor.libmain.lxyyhome.viewholder;

import android.view.View;

import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.libmain.R;
import com.brivetor.libmain.lxyyhome.view.LxyyBottomView;

/**
 * Item数据类型为BottomViewHolder，mv列表的holder
 */
public class BottomViewHolder extends BaseViewHolder {
    public LxyyBottomView bottomView;

    public BottomViewHolder(View itemView) {
        super(itemView);
        bottomView = itemView.findViewById(R.id.lxyy_bottom_view);
    }
}
