package com.brivetor.common.view.dialog;

import android.content.Context;

import com.brivetor.common.R;

/**
 * Shown when the network is lost: continue (onOK) or open the network settings (onCancel).
 */
public class NetStateDialog extends BaseDialog {

    public NetStateDialog(Context context, OnClickListener listener, int themeResId) {
        super(context, listener, themeResId);
        titleView.setText(R.string.network_error);
        leftButton.setText(R.string.continue_loader);
        rightButton.setText(R.string.set_network);
    }
}
