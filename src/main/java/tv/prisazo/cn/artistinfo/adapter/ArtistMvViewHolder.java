/*
 * Holds the cover image, the scrolling title and the focusable frame of one item_artist_mv row.
 * Focus on the frame switches title scrolling on and off. setIdDynamically gives the frame a view
 * id and an up-focus target based on its position, so D-pad navigation from the first row can
 * reach the tab layout.
 */
package tv.prisazo.cn.artistinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.view.ScrollTextView;

import tv.prisazo.cn.artistinfo.R;

class ArtistMvViewHolder extends RecyclerView.ViewHolder {
    private ImageView mImageView;
    private final View mFrameLayout;
    private ScrollTextView mTextView;

    ArtistMvViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_mv_cover);
        mTextView = itemView.findViewById(R.id.tv_mv_title);
         mFrameLayout  = itemView.findViewById(R.id.gfl_mv);
         // The title scrolls only while the frame has focus; setMyFocus receives each focus gain
         // and loss.
         itemView.findViewById(R.id.gfl_mv).setOnFocusChangeListener((v, hasFocus) ->{
             mTextView.setMyFocus(hasFocus);
         });
    }

    public View getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * Position 0 gets artist_item_start and all other positions share biv_image. Positions 0 to 3
     * are treated as the first row and send up-focus to tab_layout. Position 4 and later get
     * NO_ID, which leaves the choice to default focus search.
     */
    public void setIdDynamically(int position,boolean defaultFocus) {
        if (position == 0) {
            mFrameLayout.setId(R.id.artist_item_start);
        } else {
            mFrameLayout.setId(R.id.biv_image);
        }
        if (position < 4) {//小于4 第一行
            if (defaultFocus){
                mFrameLayout.setNextFocusUpId(R.id.tab_layout);
            }else {
                mFrameLayout.setNextFocusUpId(R.id.tab_layout);
            }
        } else {
            mFrameLayout.setNextFocusUpId(View.NO_ID);
        }
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
