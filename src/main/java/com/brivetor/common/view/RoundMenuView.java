/*
 * Draws a round menu of four quarter sectors around a filled centre disc, highlights the selected
 * sector with a gradient, and paints an icon in any sector that has one. The selection lives in
 * selectPosition: D-pad keys set it through setSelectPosition, which tells the change listener and
 * asks for a redraw, and a click hands the current selection to the item-click listener. onLayout
 * derives the radius, disc size and icon size from the measured size, and onDraw and getIconBounds
 * read those fields, so drawing depends on a layout pass having run first.
 */
package com.brivetor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.R;
import com.brivetor.common.listener.OnMenuChangeListener;
import com.brivetor.common.listener.OnMenuItemClickListener;

public class RoundMenuView extends View implements View.OnClickListener {
    private static final int ITEM_COUNT = 4;

    private static final float SWEEP_ANGLE = 90;
    private Paint paint;
    private int radius;
    private int centerRadius;
    /**
     * Sector i spans startAngle + i * 90 for 90 degrees, so index 0 covers -135 to -45 (top), 1
     * the right, 2 the bottom and 3 the left, matching the D-pad mapping in onKeyDown.
     */
    private float startAngle = -135;
    /**
     * -1 means no selection, so no sector is highlighted and neither listener is called.
     */
    private int selectPosition = -1;
    private int selectedColor = Color.parseColor("#3abfdc");
    private int normalColor = Color.parseColor("#262626");
    private int centerColor = Color.parseColor("#28effc");
    private int iconWidth;
    private int iconHeight;
    @DrawableRes
    private int[] drawables = new int[]{R.mipmap.btn_like, 0, R.mipmap.btn_play, 0};
    private LinearGradient gradient;
    private OnMenuChangeListener menuChangeListener;
    private OnMenuItemClickListener menuItemClickListener;

    public RoundMenuView(Context context) {
        this(context, null);
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being focusable and requesting focus lets the view receive the D-pad key events that
        // drive the selection.
        setFocusable(true);
        requestFocus();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setOnClickListener(this);
    }

    /**
     * Any value outside 0 to 3 matches no sector, so nothing is highlighted; negative values also
     * skip the change listener.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        if (menuChangeListener != null && selectPosition >= 0) {
            menuChangeListener.onMenuChange(selectPosition);
        }
        invalidate();
    }

    public void setOnMenuChangeListener(OnMenuChangeListener menuChangeListener) {
        this.menuChangeListener = menuChangeListener;
    }

    public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Copies entry by entry into the existing four-slot array, so the argument needs at least four
     * entries; null keeps the current icons, and new icons appear on the next redraw.
     */
    public void setDrawables(int[] drawables) {
        if (drawables != null) {
            for (int i = 0; i < this.drawables.length; i++) {
                this.drawables[i] = drawables[i];
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //强制给成宽高一致
        final int s = getMeasuredHeight() > getMeasuredWidth() ? widthMeasureSpec : heightMeasureSpec;
        setMeasuredDimension(s, s);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The radius is half the smaller measured side, for example 400 by 300 gives 150; the disc
        // and the icons are then a quarter of that, 150 >> 2 = 37.
        radius = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredHeight() >> 1 : getMeasuredWidth() >> 1;
        centerRadius = radius >> 2;
        iconWidth = radius >> 2;
        iconHeight = radius >> 2;
        super.onLayout(changed, left, top, left + (radius << 1), bottom + (radius << 1));
    }

    private void drawSectors(Canvas canvas, RectF rectF) {
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (i == selectPosition) {
                paint.setColor(selectedColor);
                // 创建渐变色
                if (i % 2 == 0) {
                    gradient = new LinearGradient(radius >> 1, 0, radius * 3 >> 1, 0, new int[]{
                            Color.parseColor("#0098e7"), Color.parseColor("#1dace2"),
                            Color.parseColor("#3abfdc")}, null, Shader.TileMode.CLAMP);
                } else {
                    gradient = new LinearGradient(0, radius >> 1, 0, radius * 3 >> 1, new int[]{
                            Color.parseColor("#0098e7"), Color.parseColor("#1dace2"),
                            Color.parseColor("#3abfdc")}, null, Shader.TileMode.CLAMP);
                }
                paint.setShader(gradient);
                canvas.drawArc(rectF, startAngle + i * SWEEP_ANGLE, SWEEP_ANGLE, true, paint);
            } else {
                paint.setColor(normalColor);
                // The shader has to be cleared here, or a gradient set for a selected sector
                // earlier in the loop would be drawn instead of normalColor.
                paint.setShader(null);
                canvas.drawArc(rectF, startAngle + i * SWEEP_ANGLE, SWEEP_ANGLE, true, paint);
            }

            if (drawables != null && drawables[i] != 0) {
                Drawable drawable = getResources().getDrawable(drawables[i]);
                drawable.setBounds(getIconBounds(i));
                drawable.draw(canvas);
            }

        }
    }

    /**
     * Centres the icon on the sector's axis, using the gap radius - iconWidth - centerRadius. For
     * radius 200 the icon and disc are 50 and the gap is 100: index 0 gives (175, 50, 225, 100),
     * index 2 gives top 300, index 1 gives left 300, and index 3 gives left 50.
     */
    private Rect getIconBounds(int index) {
        int left, top;
        if (index % 2 == 0) {
            left = radius - (iconWidth >> 1);
            if (index == 0) {
                top = (radius - iconWidth - centerRadius) >> 1;
            } else {
                top = (radius << 1) - ((radius - iconWidth - centerRadius));
            }
        } else {
            top = radius - (iconHeight >> 1);
            if (index == 1) {
                left = (radius << 1) - ((radius - iconWidth - centerRadius));
            } else {
                left = (radius - iconWidth - centerRadius) >> 1;
            }
        }
        int bottom = top + iconHeight;
        int right = left + iconWidth;
        return new Rect(left, top, right, bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                setSelectPosition(0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setSelectPosition(1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setSelectPosition(2);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                setSelectPosition(3);
                break;
            default:
                break;
        }


        // The super result is returned after the selection changes, so D-pad keys still reach the
        // default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        drawSectors(canvas, new RectF(0, 0, radius << 1, radius << 1));
        paint.setColor(centerColor);
        paint.setStyle(Paint.Style.FILL);
        // The disc is drawn after the sectors so it covers their shared centre; clearing the
        // shader keeps it a solid centerColor.
        paint.setShader(null);
        canvas.drawCircle(radius, radius, centerRadius, paint);

    }

    @Override
    public void onClick(View v) {
        // A click is only forwarded once a sector has been selected.
        if (menuItemClickListener != null && selectPosition >= 0)
            menuItemClickListener.onMenuItemClick(selectPosition);
    }
}
