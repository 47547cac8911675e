/*
 * Holds one titled horizontal row of the home list. The nested grid and title view are found by id
 * at construction, while the adapter stays null until setAdapter is called.
 */
package com.brivetor.libmain.lxyyhome.viewholder;

import android.view.View;
import android.widget.TextView;

import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.libmain.R;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

/**
 * Item数据类型为GridViewHolder的ViewHolder
 */
public class GridViewHolder extends BaseViewHolder {

    public PrisazoHorizontalGridView recyclerView; //内部还需嵌套RecyclerView
    public TextView titleView; //每个列表的TitleView
    /**
     * Set by the code that binds this row; getAdapter returns null before that.
     */
    public BaseRecyclerAdapter adapter; //每个列表对应的adapter

    public GridViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        titleView = itemView.findViewById(R.id.tv_title);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
}
