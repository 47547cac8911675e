/*
 * Holds the cover image and the scrolling title of one item and exposes them through getters, so
 * the caller fills in the content. Its only behaviour of its own is passing focus to the title.
 */
package tv.prisazo.cn.artistinfo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.view.ScrollTextView;

import tv.prisazo.cn.artistinfo.R;

public class SimilarityArtViewHolder extends RecyclerView.ViewHolder {
    private ImageView mImageView;

    private ScrollTextView mTextView;

    public SimilarityArtViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_similarity_cover);
        mTextView = itemView.findViewById(R.id.tv_similarity_title);
        // Focus is read from the gfl_similarity container, not from the image or the title.
        // setMyFocus lets the title react while the whole item is focused.
        itemView.findViewById(R.id.gfl_similarity).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextView.setMyFocus(hasFocus);
            }
        });
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }


}
