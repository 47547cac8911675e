/*
 * Holds one cell's image, scrolling name and focusable container, and passes the container's focus
 * to the name. Callers fill the views through the getters.
 */
package com.brivetor.libmain.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;

    private ScrollTextView nameView;

    private View container;

    public ItemViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        nameView = (ScrollTextView) itemView.findViewById(R.id.tv_name);
        container = itemView.findViewById(R.id.gfl_container);

        container.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        nameView.setMyFocus(hasFocus);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns the ScrollTextView typed as a plain TextView.
     */
    public TextView getNameView() {
        return nameView;
    }

    public View getContainer() {
        return container;
    }
}
