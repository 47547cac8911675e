package com.brivetor.common.view.dialog;

import android.content.Context;

import com.brivetor.common.R;

/**
 * Asks before clearing the favourites or the history: clear (onOK) or cancel.
 */
public class ClearDialog extends BaseDialog {

    public ClearDialog(Context context, int themeResId) {
        super(context, null, themeResId);
        leftButton.setText(R.string.clear);
    }
}
