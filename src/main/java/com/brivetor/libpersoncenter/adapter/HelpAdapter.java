package com.brivetor.libpersoncenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.libmain.R;
import com.brivetor.libpersoncenter.activity.HelpCenterActivity;

/**
 * The help centre's menu: hot issues, operating issues, device connection, in the order of its
 * pages. The item that takes the focus shows its page; the page marks the item selected.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ItemHolder> {

    private static final String[] TITLES = {"热门问题", "操作问题", "设备连接"};

    private final HelpCenterActivity activity;

    public HelpAdapter(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
        item.setGravity(Gravity.CENTER);
        item.setTextSize(24);
        item.setTextColor(0xFFFFFFFF);
        item.setBackgroundResource(R.drawable.bg_list_item_select);
        item.setFocusable(true);
        return new ItemHolder(item);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ((TextView) holder.itemView).setText(TITLES[position]);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.selectFragment(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
        }
    }
}
