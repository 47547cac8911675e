/*
 * Scroll view that reports each scroll change to one optional listener after NestedScrollView has
 * handled it, so a caller can react to the current and previous offsets. Setting a listener
 * replaces the previous one, and passing null stops the callbacks.
 */
package com.brivetor.libmain.fragment.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MyScrollerView extends NestedScrollView {

    private OnScrollChangedListener listener;

    public void setOnMyScrollerViewListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public MyScrollerView(@NonNull Context context) {
        super(context);
    }

    public MyScrollerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged2(this, l, t, oldl, oldt);
        }

    }

    public interface OnScrollChangedListener {
        /**
         * Receives the view itself, the new left and top offsets, and then the old ones.
         */
        void onScrollChanged2(MyScrollerView scrollView, int l, int t, int oldl, int oldt);
    }
}
