/*
 * Shows category entries as text tiles and reports clicks and focus to an ItemActionListener. Each
 * bound view gets an id from MenuIdMapper by its position, and the two ends of the row trap left
 * and right focus. The adapter itself is the focus listener for every tile it inflates.
 */
package com.brivetor.libmain.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.libmain.R;
import com.brivetor.libmain.delegate.MenuIdMapper;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener {

    private List<ElementVo> items = new ArrayList<>();
    private ItemActionListener listener;

    public CategoryAdapter(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        view.setOnFocusChangeListener(this);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        holder.itemView.setId(MenuIdMapper.getMenuId(position));
        // Both directions are reset first because views are recycled. Then only the first tile
        // keeps left focus on itself and only the last keeps right focus on itself. With a single
        // item only the left side is blocked, because position 0 takes the first branch.
        holder.itemView.setNextFocusLeftId(View.NO_ID);
        holder.itemView.setNextFocusRightId(View.NO_ID);
        if (position == 0) {
            holder.itemView.setNextFocusLeftId(holder.itemView.getId());
        } else if (position == getItemCount() - 1) {
            holder.itemView.setNextFocusRightId(holder.itemView.getId());
        }

        ElementVo bean = items.get(position);
        CategoryHolder category = (CategoryHolder) holder;

        category.title.setText(bean.getImgDesA());

        category.itemView.setOnClickListener(view->onItemClick(position, view));

    }

    private void onItemClick(int position, View view) {
        // Clicks whose captured position lies beyond the current list are ignored.
        if (position<=items.size()-1)
            listener.onItemClicked(items.get(position), position);
    }

    public void setItems(List<ElementVo> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it bypass change notifications.
     */
    public List<ElementVo> getItems() {
        return items;
    }

    class CategoryHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_category);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        listener.onItemFocusChanged(1, v, hasFocus, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
