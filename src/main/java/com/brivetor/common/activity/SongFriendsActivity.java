/*
 * Shows the FriendsAdapter items in a horizontally scrolling grid of two rows spaced by width_20,
 * and opens a ChorusDialog over any item that is clicked.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivetor.common.R;
import com.brivetor.common.adapter.FriendsAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.listener.ItemClickListener;
import com.brivetor.common.transformer.GridItemSpacingDecoration;
import com.brivetor.common.view.ChorusDialog;

public class SongFriendsActivity extends BaseActivity implements ItemClickListener{

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_friends);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // With HORIZONTAL orientation, the span count of 2 sets the number of rows, and the grid
        // scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.width_20)));
        FriendsAdapter friendsAdapter = new FriendsAdapter();
        friendsAdapter.setItemClickListener(this);
        recyclerView.setAdapter(friendsAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        System.out.println(position);
        // A new dialog is built on each click and shown anchored to the clicked view, using style
        // 0 and the factor 1.05.
        final ChorusDialog dialog = new ChorusDialog(SongFriendsActivity.this);
        dialog.setStyle(0);
        if (!dialog.isShowing()) {
            dialog.showAt(view, 1.05f);
        } else {
            dialog.dismiss();
        }
    }

}
