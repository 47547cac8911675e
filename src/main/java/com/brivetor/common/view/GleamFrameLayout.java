package com.brivetor.common.view;

import android.content.Context;
import android.util.AttributeSet;

import tv.prisazo.cn.artistinfo.view.ArtistGleamFrameLayout;

/**
 * The app's name for the gleaming focus frame, which artistinfo holds as ArtistGleamFrameLayout.
 */
public class GleamFrameLayout extends ArtistGleamFrameLayout {

    public GleamFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
