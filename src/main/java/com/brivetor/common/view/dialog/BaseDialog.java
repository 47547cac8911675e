package com.brivetor.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivetor.common.R;

/**
 * A question with two buttons: the left one answers onOK, the right one onCancel. Closing the
 * dialog is left to the listener.
 */
public class BaseDialog extends Dialog {

    public interface OnClickListener {
        void onOK();

        void onCancel();
    }

    protected final TextView titleView;
    protected final Button leftButton;
    protected final Button rightButton;
    protected OnClickListener listener;

    public BaseDialog(Context context, OnClickListener listener, int themeResId) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_base);
        titleView = (TextView) findViewById(R.id.tv_title);
        leftButton = (Button) findViewById(R.id.btn_ok);
        leftButton.setText(android.R.string.ok);
        rightButton = (Button) findViewById(R.id.btn_cancel);
        rightButton.setText(android.R.string.cancel);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOK();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        leftButton.requestFocus();
    }

    protected void onOK() {
        if (listener != null) listener.onOK();
    }

    protected void onCancel() {
        if (listener != null) listener.onCancel();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setTitleMsg(String title) {
        titleView.setText(title);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }
}
