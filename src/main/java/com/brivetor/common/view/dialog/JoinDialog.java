package com.brivetor.common.view.dialog;

import android.content.Context;

import com.brivetor.common.R;
import com.brivetor.common.view.ChorusDialog;

/**
 * The chorus home's "join" pop-up.
 */
public class JoinDialog extends ChorusDialog {

    public JoinDialog(Context context) {
        super(context);
        textView.setText(R.string.chorus_join);
    }
}
