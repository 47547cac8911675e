package com.brivetor.common.base;

import android.content.Context;

/**
 * The PageNavigator calls under the names the video player uses.
 */
public class PageOpener extends PageNavigator {

    public PageOpener(Context context) {
        super(context);
    }

    /** Opens karaoke on the given song, ready to sing. */
    public void openKtv(String code) {
        openKtvPoint(code);
    }
}
