/*
 * While focused, paints a two-tone rounded border and a faint sweeping highlight over its
 * children, and scales itself up. Losing focus scales it back and resets the sweep. Every redraw
 * goes through draw, which paints the children first and then calls drawBorder. While focused,
 * drawBorder posts a new invalidation every 25 ms to move the sweep. onLayout caches the size and
 * the sweep's start offset, which drawBorder reads and advances.
 */
package tv.prisazo.cn.photowall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.prisazo.cn.photowall.R;

public class PhotoGleamFrameLayout extends FrameLayout {

    @DrawableRes
    private int mCircleRes = R.drawable.artist_focus_shape_3;
    @DrawableRes
    private int mRectangleRes = R.drawable.artist_focus_shape_1;

    private Drawable mRectangle;
    private Drawable mCircle;
    private Paint mShapePaint = null, mPaint = null,mBlcakPaint = null;
    private float mScale;//缩放比例
    private float mBorderRadius;//圆角
    private float mScaleRatio;//缩放比例
    private float mBorderWidth;//边框宽度
    /**
     * 0 draws a rounded rectangle highlight; any other value draws a circle.
     */
    private int mType;//边框类型，0--矩形 1--圆形
    private int mAnimateTime;//缩放动画时长
    private float width,height;
    private float translateX,translateY;
    private Matrix matrix;

    public PhotoGleamFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PhotoGleamFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public PhotoGleamFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without setWillNotDraw(false) a ViewGroup skips its own drawing, so no border would
        // appear.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PhotoGleamFrameLayout);
        // Defaults are a radius from the width_30 dimension, a scale of 1.05, a 100 ms animation
        // and the rectangle type.
        mBorderRadius = array.getDimension(R.styleable.PhotoGleamFrameLayout_gflBorderRadius, getPx(R.dimen.width_30));
        mScaleRatio = array.getFloat(R.styleable.PhotoGleamFrameLayout_gflScaleRatio,1.05f);
        mType = array.getInt(R.styleable.PhotoGleamFrameLayout_gflType, 0);
        mAnimateTime = array.getInt(R.styleable.PhotoGleamFrameLayout_gflAnimateTime, 100);

        TypedArray shapes = context.obtainStyledAttributes(attrs, R.styleable.PhotoBorderImageView);
        if (mType == 0) {
            mRectangle = shapes.getDrawable(R.styleable.PhotoBorderImageView_RectangleRes);
        } else {
            mCircle = shapes.getDrawable(R.styleable.PhotoBorderImageView_CircleRes);
        }
        shapes.recycle();
        setRadius(mBorderRadius);
        array.recycle();

        mScale = 1.0f;
        initPaint();
        mBorderWidth = getPx(R.dimen.width_3);
        matrix = new Matrix();
    }

    public float getPx(@DimenRes int id) {
        return getResources().getDimension(id);
    }

    public void setRadius(float radius) {
        mBorderRadius = radius;
        invalidate();
    }

    private void initPaint() {
        mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlcakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mBlcakPaint.setColor(Color.BLACK);
        // The black stroke is wider than the coloured one drawn on the same rectangle, so black
        // shows on each side of it.
        mBlcakPaint.setStrokeWidth(getResources().getDimension(R.dimen.width_6));
        mBlcakPaint.setStyle(Paint.Style.STROKE);

        //边框
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFF28EFFC);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.width_3));
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting after super.draw puts the border over the children. Any exception is printed
        // rather than thrown out of drawing.
        super.draw(canvas);
        try {
            if (canvas != null) {
                if (mType == 0) {
                    drawBorder(mRectangle, canvas, mType);
                } else {
                    drawBorder(mCircle, canvas, mType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set once the scale-up has started for the current focus, so it does not restart on every
     * animation frame.
     */
    private boolean isFirstAnimate;

    private void drawBorder(Drawable image, Canvas canvas, int type) {
        if (this.isFocused()) {


            //第一层：边框
            canvas.drawRoundRect(new RectF(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth), mBorderRadius, mBorderRadius, mBlcakPaint);
            // Both strokes use the rectangle inset by mBorderWidth on every side, with the same
            // corner radius.
            canvas.drawRoundRect(new RectF(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth), mBorderRadius, mBorderRadius, mPaint);

            //第二层：动画
            LinearGradient gradient =  new LinearGradient(translateX, translateY, width, height,
                    new int[]{0x00FFFFFF, 0x17F2F2F2, 0x00FFFFFF}, new float[]{0, (float) 0.5, 1}, Shader.TileMode.CLAMP);// 创建线性渐变LinearGradient对象
            mShapePaint.setShader(gradient);
            if (type==0){
                canvas.drawRoundRect(new RectF(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth),mBorderRadius, mBorderRadius, mShapePaint);
            }else {
                // The circle type draws the largest circle centred in the view.
                canvas.drawCircle(width/2,height/2,width>height?height/2:width/2,mShapePaint);
            }

            matrix.setTranslate(translateX,translateY);
            gradient.setLocalMatrix(matrix);
            // Each frame moves the sweep by a tenth of the size. With width 200 and height 100,
            // translateX rises from -200 by 20 per frame and reaches 200 after 20 frames, about
            // 500 ms. It then resets to -200 and posts no further frame. Portrait views test
            // translateY instead.
            translateX += width / 10;
            translateY += height / 10;
            if (width>height){
                if (translateX < width) {
                    postInvalidateDelayed(25);
                } else {
                    translateX = -width;
                    translateY = -height;
                }
            }else {
                if (translateY < height) {
                    postInvalidateDelayed(25);
                } else {
                    translateX = -width;
                    translateY = -height;
                }
            }

            if (!isFirstAnimate) {
                animate().scaleX(mScaleRatio).scaleY(mScaleRatio).setDuration(mAnimateTime).start();
                isFirstAnimate = true;
            }
        } else {
            // Runs on each unfocused draw. mScale stays 1.0, so the view returns to its natural
            // size.
            animate().scaleX(mScale).scaleY(mScale).setDuration(mAnimateTime).start();
            isFirstAnimate = false;
            translateX = -width;
            translateY = -height;
        }
    }


    /**
     * 设置放大倍率
     *
     * @param scaleRatio
     */
    public void setmScaleRatio(float scaleRatio) {
        // Takes effect at the next focus gain, when the scale-up starts.
        this.mScaleRatio = scaleRatio;
    }

    public void setmAnimateTime(int mAnimateTime) {
        this.mAnimateTime = mAnimateTime;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The sweep starts one full width and height above and to the left of the view.
        width = getWidth();
        height = getHeight();
        translateX = -width;
        translateY = -height;
    }


}
