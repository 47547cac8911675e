/*
 * A FrameLayout that shows its own focus in how it looks. On each draw pass while it holds focus,
 * it animates to 1.05 scale and applies the focused background. When it lacks focus, it animates
 * back to normal scale with the plain background.
 */
package com.brivetor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivetor.common.R;

public class BorderFrameLayout extends FrameLayout {
    public BorderFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public BorderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BorderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // isFocused is true only when this layout itself holds focus, not when one of its children
        // does.
        if (isFocused()) {
            this.animate().scaleX(1.05f).scaleY(1.05f).start();
            setBackgroundResource(R.drawable.focus_song_friends);
        } else {
            this.animate().scaleX(1).scaleY(1).start();
            setBackgroundResource(R.drawable.bg_song_friends);
        }

        super.onDraw(canvas);
    }

}
