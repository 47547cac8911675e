package com.brivetor.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.R;
import com.brivetor.common.listener.ItemClickListener;
import com.brivetor.common.view.BorderFrameLayout;

/**
 * The chorus friends grid. Nothing hands it friends, so it holds a fixed number of empty friend
 * cells, each a focusable BorderFrameLayout, and reports a click on one with its position.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendHolder> {

    private static final int FRIEND_COUNT = 10;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BorderFrameLayout cell = new BorderFrameLayout(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.width_240);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setFocusable(true);
        cell.setBackgroundResource(R.drawable.bg_song_friends);
        return new FriendHolder(cell);
    }

    @Override
    public void onBindViewHolder(final FriendHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return FRIEND_COUNT;
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        FriendHolder(View itemView) {
            super(itemView);
        }
    }
}
