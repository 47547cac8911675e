/*
 * Draws an on/off switch by layering four bitmaps in an offscreen layer: a track wider than the
 * frame, a pressed overlay, the frame, and a mask that keeps only the pixels inside its shape.
 * onMeasure scales the bitmaps, computes how far the track can slide, and creates the rects and
 * mask paint that onDraw needs. onDraw picks which window of the track to show from isOn and
 * offset. A click flips the state, while setSwitchOn sets it directly; both notify the listener
 * and schedule a redraw.
 */
package com.brivetor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivetor.common.R;

public class SwitchButton extends View implements View.OnClickListener {
    String tag = SwitchButton.class.getSimpleName();
    private float progress = 0;
    /**
     * 默认为关闭状态
     */
    private boolean isOn = false;
    private Bitmap bottomBitmap;
    private Bitmap pressedBitmap;
    private Bitmap frameBitmap;
    private Bitmap maskBitmap;
    private float position = 0;
    private Rect destRect = null;
    private RectF layerRect = new RectF(destRect);
    private Rect srcRect = null;
    /**
     * Shift in pixels applied to the track window; maxOffset is how far the window can travel, the
     * track width minus the frame width.
     */
    private int offset = 0;
    private int maxOffset;
    private Paint paint = null;

    private OnChangeListener changeListener = null;

    private boolean pressed = false;

    public SwitchButton(Context context) {
        this(context,null);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Loads the four source bitmaps; without an exact width, onMeasure sizes the view from the
     * frame bitmap.
     */
    public void init() {
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_bottom);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_btn_pressed);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_frame);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_mask);
        setOnClickListener(this);
        // Returning false lets every touch go on to the normal click handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            // Without an exact width, the frame's own width plus padding is used and the scale
            // below stays 1.
            width = getPaddingLeft() + (frameBitmap.getWidth()) + getPaddingRight();
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = getPaddingTop() + frameBitmap.getHeight() + getPaddingBottom();
        }
        // With an exact width, every bitmap is scaled so the frame fills the width. Scale is recomputed from the
        // current frame width, so with a 100 px frame and width 150 the first pass scales by 1.5
        // and a repeat pass by 1.
        float scale = widthSpecMode == MeasureSpec.EXACTLY ? width * 1.0f / frameBitmap.getWidth() : 1f;
        bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, (int) (bottomBitmap.getWidth() * scale), (int) (bottomBitmap.getHeight() * scale), true);
        pressedBitmap = Bitmap.createScaledBitmap(pressedBitmap, (int) (pressedBitmap.getWidth() * scale), (int) (pressedBitmap.getHeight() * scale), true);
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, (int) (frameBitmap.getWidth() * scale), (int) (frameBitmap.getHeight() * scale), true);
        maskBitmap = Bitmap.createScaledBitmap(maskBitmap, (int) (maskBitmap.getWidth() * scale), (int) (maskBitmap.getHeight() * scale), true);
        // For example, a 200 px track and a 120 px frame give a maxOffset of 80.
        maxOffset = bottomBitmap.getWidth() - frameBitmap.getWidth();
        destRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        layerRect.set(destRect);
        srcRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(0xff);
        // DST_IN keeps the pixels already in the layer only where the mask is opaque, which trims
        // the track and frame to the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setMeasuredDimension(width, height);

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With offset 0 the on state shows the right end of the track, for example (80, 0, 200, h)
        // in the case above, and the off state shows the left end, (0, 0, 120, h).
        if (offset >= 0 && isOn) {
            if (srcRect != null) {
                srcRect.set(maxOffset - offset,
                        0,
                        bottomBitmap.getWidth() - offset,
                        frameBitmap.getHeight());
            }
        } else if (offset <= 0 && !isOn) {
            if (srcRect != null) {
                srcRect.set(-offset, 0, frameBitmap.getWidth() - offset, frameBitmap.getHeight());
            }
        }

        // saveLayer gives the switch its own buffer, so the DST_IN mask trims only what is drawn
        // here and not what is already on the canvas; restoreToCount then composites the result
        // back.
        int content = canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bottomBitmap, srcRect, destRect, null);
        canvas.drawBitmap(pressedBitmap, srcRect, destRect, null);
        canvas.drawBitmap(frameBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.restoreToCount(content);
    }

    public interface OnChangeListener {
        void onSwitchChanged(SwitchButton switchButton, boolean b);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.changeListener = onChangeListener;
    }

    @Override
    public void onClick(View v) {

        // The listener gets the new state. invalidate only schedules a draw, so offset is back to
        // 0 by the time onDraw runs, and the resting window for the new state is shown.
        isOn = !isOn;
        offset = isOn ? -maxOffset : maxOffset;
        if (changeListener != null) {
            changeListener.onSwitchChanged(this, isOn);
        }
        invalidate();
        offset = 0;
    }

    /**
     * The listener is notified even when the requested state equals the current one.
     */
    public void setSwitchOn(boolean switchOn) {
        isOn = switchOn;
        offset = isOn ? maxOffset : -maxOffset;
        if (changeListener != null) {
            changeListener.onSwitchChanged(this, isOn);
        }
        invalidate();
        offset = 0;
    }
}
