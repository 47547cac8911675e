/*
 * Gives every RecyclerView item a fixed bottom gap taken from the height_32 dimension resource;
 * the other sides get no offset.
 */
package tv.prisazo.cn.artistinfo.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.prisazo.cn.artistinfo.R;

public class ArtistInfoDivider extends RecyclerView.ItemDecoration {
    private float VERTICAL_SPACE;
    private float HORIZONTAL_SPACE;

    public ArtistInfoDivider(Context context) {
        VERTICAL_SPACE = context.getResources().getDimension(R.dimen.height_32);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getDimension yields pixels as a float, and the cast drops any fraction.
        outRect.bottom = (int) VERTICAL_SPACE;
    }
}
