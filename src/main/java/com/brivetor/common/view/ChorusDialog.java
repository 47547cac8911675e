package com.brivetor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The chorus screens' small pop-up. showAt places it over a view; the style (type) picks the
 * variant, of which there is one so far.
 */
public class ChorusDialog extends Dialog {

    protected final TextView textView;
    private int style;

    public ChorusDialog(Context context) {
        super(context);
        textView = new TextView(context);
        setContentView(textView);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        setStyle(type);
    }

    public void showAt(View view) {
        showAt(view, 1f);
    }

    /** Shows the dialog at the view's place on screen, its size taken times scale. */
    public void showAt(View view, float scale) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1];
        params.width = (int) (view.getWidth() * scale);
        params.height = (int) (view.getHeight() * scale);
        getWindow().setAttributes(params);
        show();
    }
}
