package com.brivetor.common.view.dialog;

import android.content.Context;

import com.brivetor.common.R;
import com.brivetor.common.view.ChorusDialog;

/**
 * The chorus home's "start" pop-up.
 */
public class SingDialog extends ChorusDialog {

    public SingDialog(Context context) {
        super(context);
        textView.setText(R.string.chorus_sing);
    }
}
