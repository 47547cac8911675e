/*
 * Binds one artist to a list cell in the same way as ArtistInfoViewHolder: it shows the name and
 * image, brightens the name while the image has focus, and opens the artist's personal page on
 * click. The one difference is the up-focus target of the top row, which here is tab_layout.
 */
package tv.prisazo.cn.artistinfo.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivetor.common.application.ActivityStack;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.activity.ArtistPersonalActivity;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.view.ArtistBorderImageView;
import com.brivetor.common.view.ScrollTextView;

public class SmiliaryArtistViewHolder extends RecyclerView.ViewHolder {

    private ArtistBorderImageView mImageView;
    private ScrollTextView mTextView;


    public SmiliaryArtistViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.biv_image);
        mTextView = itemView.findViewById(R.id.tv_text);
    }

    public void bind(final ArtistVo data, int position) {
        mTextView.setText(data.getName());
        // Reset on each bind so a recycled holder does not keep the opaque white of an item that
        // was focused before.
        mTextView.setTextColor(0X80FFFFFF);
        mImageView.setOnFocusChangeListener((v, hasFocus) -> {
            mTextView.setTextColor(hasFocus ? 0xFFFFFFFF : 0X80FFFFFF);
            mTextView.setMyFocus(hasFocus);
        });
        mImageView.setOnClickListener((v) -> {
            // A null current activity means the click is ignored, not started from the view's
            // context.
            final Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            ArtistPersonalActivity.start(currentActivity, data.getCode());
        });
        // Ids are set before the image loads, and they are set on every bind because holders move
        // between positions.
        setIdDynamically(position);
        mImageView.loadUrl(data.getImage());
    }

    public ArtistBorderImageView getImageView() {
        return mImageView;
    }

    /**
     * 为第一个item设置单独的id，其余item使用默认id
     */
    private void setIdDynamically(int position) {
        // Restoring biv_image for every other position keeps artist_item_start on the first cell
        // only.
        if (position == 0) {
            mImageView.setId(R.id.artist_item_start);
        } else {
            mImageView.setId(R.id.biv_image);
        }
        // 第一行的item向上跳转到tab栏
        if (position < 6) {
            mImageView.setNextFocusUpId(R.id.tab_layout);
        } else {
            // 其余行使用默认的向上焦点查找
            mImageView.setNextFocusUpId(View.NO_ID);
        }
    }

}
