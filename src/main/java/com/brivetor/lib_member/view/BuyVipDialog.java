/*
 * Builds a full-size, untitled dialog with a transparent window from dialog_2vip_layout and routes
 * its two image buttons to listeners supplied by the caller. The Builder collects the listeners.
 * Then create() inflates the layout and wires each button to report BUTTON_NEGATIVE or
 * BUTTON_POSITIVE together with the dialog itself, giving the positive button initial focus. The
 * buttons never dismiss the dialog on their own; a listener must do that through the dialog it
 * receives.
 */
package com.brivetor.lib_member.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brivetor.lib_member.R;

public class BuyVipDialog extends Dialog {

    public BuyVipDialog(Context context) {
        super(context);
    }

    public BuyVipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyVipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each create() call makes a new dialog and rebinds the button fields to that dialog's views,
     * while the listener fields are shared by every dialog this builder creates.
     */
    public static class Builder {

        private ImageButton btn_negative_custom_dialog;
        private ImageButton btn_positive_custom_dialog;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * The stored listener is read only when the button is clicked, so setting it after
         * create() still takes effect.
         */
        public Builder setPositionButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public BuyVipDialog create() {

            final BuyVipDialog dialog = new BuyVipDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_2vip_layout, null);
            // Must come before setContentView, because the platform rejects window features
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            btn_negative_custom_dialog = layout.findViewById(R.id.btn_negative_custom_dialog);
            btn_positive_custom_dialog = layout.findViewById(R.id.btn_positive_custom_dialog);

            (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));// 设置dialog窗口背景透明

            // Both listeners must be set before either button is pressed, because each click calls
            // its listener directly.
            btn_negative_custom_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            btn_positive_custom_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            btn_positive_custom_dialog.requestFocus();
            return dialog;
        }
    }

}
