package com.brivetor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetor.common.R;

/**
 * The wait dialog HttpUtils shows while a request runs: a spinner and a tip. Cancelling it cancels
 * the context's requests; the callback dismisses it when the answer comes.
 */
public class LoadingDialog extends Dialog {
    private final TextView tipView;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        tipView = new TextView(context);
        layout.addView(tipView);
        setContentView(layout);
    }

    public void setLoadingTip(String tip) {
        tipView.setText(tip);
    }
}
