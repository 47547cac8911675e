package com.brivetor.common.base;

import android.content.Context;
import android.os.Bundle;

/**
 * The PageNavigator calls under the names the menu, artist and photo-wall pages use.
 */
public class ActivityNavigator extends PageNavigator {

    public ActivityNavigator(Context context) {
        super(context);
    }

    /** Plays a list from the given position (see skip). */
    public void startPlay(String eleType, String eleValue, int resType, int position, boolean typeIsPoint) {
        skip(eleType, eleValue, resType, position, typeIsPoint);
    }

    public void openPlaylist(String eleType, String eleValue, int resType, int position, boolean typeIsPoint) {
        skip(eleType, eleValue, resType, position, typeIsPoint);
    }

    /** Opens what a tile points at (see skip). */
    public void openElement(String eleType, String eleValue, int resType) {
        skip(eleType, eleValue, resType);
    }

    public void openPage(String eleType, String eleValue, int resType) {
        skip(eleType, eleValue, resType);
    }

    public void navigate(String eleType, String eleValue, int resType) {
        skip(eleType, eleValue, resType);
    }

    public void openAction(String action) {
        openAction(action, null);
    }

    public void startActivity(String activityClass, Bundle bundle) {
        openAction(activityClass, bundle);
    }
}
