/*
 * Holds the cover, the scrolling title and the focusable container of a list tile, and manages the
 * container's sideways focus targets. applyFocusIds is called on each bind with the tile's
 * position and the last index.
 */
package com.brivetor.libmain.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;

import java.util.Random;

public class MvViewHolder extends RecyclerView.ViewHolder {
    private ImageView cover;
    private ScrollTextView title;
    private View container;
    public MvViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_mv_cover);
        title = itemView.findViewById(R.id.tv_mv_title);
        container = itemView.findViewById(R.id.gfl_mv);
    }

    public ImageView getCover() {
        return cover;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Returns a value in [min, max), or 0 when the range is empty.
     */
    private int randomInRange(int min, int max) {
        if (max > min) {
            Random rnd = new Random();
            return rnd.nextInt(max - min) + min;
        }
        return 0;
    }

    public View getContainer() {
        return container;
    }

    /**
     * Both targets are cleared first. With addFocusId, column 0 of each row of four gets a random
     * id and keeps left focus on itself, and column 3 or the last tile keeps right focus on
     * itself. For example, with lastIndex 4, position 4 is both column 0 and the last tile, so it
     * reuses one id and blocks both sides.
     */
    public void applyFocusIds(int position, int lastIndex, boolean addFocusId) {
        container.setNextFocusRightId(View.NO_ID);
        container.setNextFocusLeftId(View.NO_ID);
        if (addFocusId) {
            // edge items of a 4-column row keep focus on themselves
            if (position % 4 == 0) {
                int id = randomInRange(1000000, 2000000);
                this.container.setId(id);
                this.container.setNextFocusLeftId(id);
            }
            if (position % 4 == 3 || position == lastIndex) {
                int id = position % 4 == 0 ? this.container.getId() : randomInRange(1000000, 2000000);
                this.container.setId(id);
                this.container.setNextFocusRightId(id);
            }
        }
    }

}
