package com.brivetor.paging.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One cover of a FancyCoverFlow: a focusable frame round the cover's own view.
 */
public class FancyCoverFlowItemWrapper extends FrameLayout {

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        setFocusable(true);
    }
}
