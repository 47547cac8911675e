package com.brivetor.common.view.dialog;

import android.content.Context;

/**
 * Asks to confirm a deletion. Either button closes the dialog, then tells the callback.
 */
public class ConfirmDialog extends BaseDialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    private ConfirmCallback callback;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, null, themeResId);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onOK() {
        dismiss();
        if (callback != null) callback.onConfirm();
    }

    @Override
    protected void onCancel() {
        dismiss();
        if (callback != null) callback.onCancel();
    }

    public void setConfirmText(String text) {
        setLeftButton(text);
    }

    public void setCancelText(String text) {
        setRightButton(text);
    }

    public void setHintText(String text) {
        setTitleMsg(text);
    }

    public void setTitleText(String text) {
        setTitleMsg(text);
    }
}
