/*
 * Builds a full-size, untitled dialog with a transparent window from dialog_logout_layout and
 * hands clicks on its two image buttons to listeners supplied by the caller, along with the dialog
 * and BUTTON_NEGATIVE or BUTTON_POSITIVE. The Builder holds the listeners until create() inflates
 * the layout, wires the buttons and focuses the positive one. Neither button closes the dialog
 * itself; the listener decides whether to dismiss it.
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

public class LogoutDialog extends Dialog {

    public LogoutDialog(Context context) {
        super(context);
    }

    public LogoutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LogoutDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * One builder can create several dialogs, and all of them share its listener fields, while the
     * button fields always point at the most recently created dialog.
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
         * The listener is stored and read at click time, so a call after create() replaces what
         * the existing dialog's positive button invokes.
         */
        public Builder setPositionButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public LogoutDialog create() {

            final LogoutDialog dialog = new LogoutDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_logout_layout, null);
            // Requested before setContentView, since window features cannot be added once the
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            btn_negative_custom_dialog = layout.findViewById(R.id.btn_negative_custom_dialog);
            btn_positive_custom_dialog = layout.findViewById(R.id.btn_positive_custom_dialog);

            (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));// 设置dialog窗口背景透明

            // Clicking calls the listener with no fallback, so both listeners need to be set
            // before the dialog is shown.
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
