package com.brivetor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical scroll bar for a paged list: a track with a thumb showing where the selected entries
 * stand among all of them.
 */
public class ProgressImage extends View {

    private int total;
    private int index;
    private int count = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** count entries from index (0-based) are selected out of total. */
    public void setProgress(int total, int index, int count) {
        this.total = total;
        this.index = index;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (total <= 0) {
            return;
        }
        float unit = getHeight() / (float) total;
        float top = Math.min(index, total - 1) * unit;
        paint.setColor(0xFF00E4FF);
        canvas.drawRect(0, top, getWidth(), Math.min(getHeight(), top + Math.max(count, 1) * unit), paint);
    }
}
