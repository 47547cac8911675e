/*
 * Gives a FrameLayout the same focus effect as the bordered image view, drawn on top of its
 * children. While focused it paints a focus drawable over its bounds, sweeps a faint diagonal
 * gradient across a rounded rectangle or circle every 25 ms, and scales itself up once; when
 * unfocused it scales back to 1. Child clipping is turned off so children can draw outside the
 * layout's bounds. onLayout caches the size and the sweep start that drawBorder reads.
 */
package tv.prisazo.cn.artistinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.prisazo.cn.artistinfo.R;

/**
 * <b>功能描述：</b>继承该类可让其子类拥有动态改变边框圆角的特性。 \n
 * <p>
 * <b>使用方法：</b>按以下顺序使用：
 * 1.在布局文件中设置gflBorderRadius属性，使其不等于0；
 * 2.动态设置圆角的值必须使用setRadius方法；
 * 3.刷新圆角值必须使用invalidate方法；
 * <p>
 */

public class ArtistGleamFrameLayout extends FrameLayout {

    /**
     * Corner radius of the sweep rectangle, defaulting to the width_66 dimension. It affects only
     * the gradient overlay, not the children or the focus drawable.
     */
    private float mBorderRadius;
    /**
     * 0 selects the rectangle; any other value selects the circle.
     */
    private int mType;
    private float width;
    private float height;
    private float translateX;
    private float translateY;
    private @DrawableRes
    int mCircleRes = R.drawable.artist_focus_shape_3;
    private @DrawableRes
    int mRectangleRes = R.drawable.artist_focus_shape_1;
    /**
     * Read through the ArtistBorderImageView attributes. A null drawable falls back to
     * mRectangleRes or mCircleRes at draw time.
     */
    private Drawable mRectangle;
    private Drawable mCircle;
    private Matrix matrix;
    private Paint mShapePaint = null;
    /**
     * Resting scale that the unfocused branch animates back to; init sets it to 1.
     */
    private float mScale;//缩放效果的缩放比例
    private boolean isFirstAnimate;//是否执行放大动画.
    private float mScaleRatio;//缩放效果的缩放比例
    private int mAnimateTime;//缩放动画的时间.毫秒单位

    public ArtistGleamFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ArtistGleamFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtistGleamFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化参数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void init(Context context, AttributeSet attrs) {
        //设置可扩展的布局
        setClipChildren(false);
        setClipToPadding(false);

        // Without clearing this flag, the layout may skip its own draw and go straight to
        // dispatchDraw, which would also skip the overridden draw that paints the border.
        setWillNotDraw(false);

        //获取xml的radius，type
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArtistGleamFrameLayout);
        // One AttributeSet is read twice: this layout's own attributes supply radius, ratio, type
        // and time, and ArtistBorderImageView's attributes supply the focus drawables.
        mBorderRadius = a.getDimension(R.styleable.ArtistGleamFrameLayout_gflBorderRadius, getPx(R.dimen.width_66));
        mScaleRatio = a.getFloat(R.styleable.ArtistGleamFrameLayout_gflScaleRatio, 1.1f);
        mType = a.getInt(R.styleable.ArtistGleamFrameLayout_gflType, 0);
        mAnimateTime = a.getInt(R.styleable.ArtistGleamFrameLayout_gflAnimateTime, 100);
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.ArtistBorderImageView);
        if (mType == 0) {
            mRectangle = b.getDrawable(R.styleable.ArtistBorderImageView_RectangleRes);
        } else {
            mCircle = b.getDrawable(R.styleable
                    .ArtistBorderImageView_CircleRes);
        }
        b.recycle();
        // Only stores the radius and requests a redraw, so calling it while a is still open is
        // fine.
        setRadius(mBorderRadius);
        a.recycle();

        mScale = 1.0f;
        mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
    }

    /**
     * 设置背景圆角值。
     *
     * @param dp the new radius value
     */
    public void setRadius(float dp) {
        mBorderRadius = dp;
        invalidate();
    }

    @Override
    public void invalidate() {

        super.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Background and children are drawn first, so the border and sweep land on top of them.
        super.draw(canvas);
        if (canvas != null) {
            // Any exception from border drawing is caught and printed, so it cannot abort the
            // layout's draw pass.
            try {
                if (mType == 0) {
                    drawBorder(mRectangle, canvas, mType);
                } else {
                    drawBorder(mCircle, canvas, mType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制渐变的边界，focus状态显示
     *
     * @param canvas
     */
    private void drawBorder(Drawable border, Canvas canvas, int type) {
        // Runs on every draw pass, in the same order as the image view's version: focus drawable,
        // then sweep band, then frame scheduling and the one-time scale-up.
        if (isFocused()) {
            final float radius;
            if (border == null) {
                if (type == 0) {
                    border = getContext().getResources().getDrawable(mRectangleRes);
                } else {
                    border = getContext().getResources().getDrawable(mCircleRes);
                }
            }
            // Uses the size cached in onLayout, which is 0x0 before the first layout.
            border.setBounds(new Rect(0, 0, (int) width, (int) height));
            border.draw(canvas);
            //绘制渐变的边框.
            LinearGradient linearGradient = new LinearGradient(
                    translateX,//x0 渐变的起始x坐标
                    translateY,//y0 渐变的起始y坐标
                    width,//x1
                    height,//y1
                    new int[]{0x00ffffff, 0x17f2f2f2, 0x00ffffff},
                    new float[]{0, 0.5f, 1f},
                    Shader.TileMode.CLAMP
            );
            mShapePaint.setShader(linearGradient);
            matrix.setTranslate(translateX, translateY);
            // The matrix shifts the gradient by the offset again, so in layout space it spans
            // (2·translateX, 2·translateY) to (width+translateX, height+translateY).
            linearGradient.setLocalMatrix(matrix);
            if (type == 0) {
                RectF rectF = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mShapePaint);
            } else {
                radius = (width > height ? height : width) / 2;
                canvas.drawCircle(width / 2, height / 2, radius, mShapePaint);
            }
            // For example, width 300 and height 200 step translateX from -300 by 30 until it
            // reaches 300, about 20 frames 25 ms apart; the offset then resets without posting
            // another frame.
            translateX += width / 10;
            translateY += height / 10;

            if (width > height) {
                if (translateX < width) {
                    postInvalidateDelayed(25);
                } else {
                    translateX = -width;
                    translateY = -height;
                }
            } else {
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
            // Runs on every unfocused draw, animating back to mScale over mAnimateTime ms.
            animate().scaleX(mScale).scaleY(mScale).setDuration(mAnimateTime).start();
            isFirstAnimate = false;
            translateX = -width;
            translateY = -height;
        }
    }

    /**
     * Applies the next time focus begins; a layout that is already enlarged keeps its scale.
     */
    public void setmScaleRatio(float scaleRatio) {
        this.mScaleRatio = scaleRatio;
    }

    /**
     * Applies to the next scale animation in either direction.
     */
    public void setmAnimateTime(int mAnimateTime) {
        this.mAnimateTime = mAnimateTime;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caches the size for drawBorder and parks the sweep one full size up and to the left, so
        // it starts off the layout.
        width = getWidth();
        height = getHeight();
        translateX = -width;
        translateY = -height;
    }

    /**
     * 获取尺寸资源对应的像素值
     *
     * @param resId 资源Id
     * @return 像素值
     */
    public float getPx(@DimenRes int resId) {
        // Returns the resource dimension in pixels as an unrounded float.
        return getResources().getDimension(resId);
    }
}
