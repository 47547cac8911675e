/*
 * Draws a row of numbered page dots whose selected dot slides to a neighbour as a stretched blob:
 * a shrinking main circle, a growing support circle and a closed path of two quadratic curves
 * joining them. Progress arrives either from a ViewPager through onPageScrolled or from
 * setPointTo, which runs a repeating CallbackAnimation whose frames reach onApplyTrans. Both
 * routes call setProgress, which splits 0..1 into two half-range steps and, by mDrection, rebuilds
 * the geometry with moveToNext or moveToPrivous before invalidating. onDraw paints the shapes
 * those methods left in the fields, plus a 1-based number at every slot. mSelectedIndex is the
 * slot each move starts from; it changes when a scroll settles, a page is selected or the
 * animation finishes.
 */
package com.brivetor.libmain.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brivetor.libmain.R;

public class BezierBannerDot extends View implements ViewPager.OnPageChangeListener, CallbackAnimation.TransformationListener {
    private static final String TAG = "tag";
    public static final int DEFAULT_DURATION = 150;
    /**
     * Direction codes stored in mDrection; setProgress treats any value other than DIRECTION_RIGHT
     * as a move to the previous slot.
     */
    public static int DIRECTION_LEFT = 1;
    public static int DIRECTION_RIGHT = 2;
    private Path mPath = new Path();
    private Path mPath2 = new Path();
    /**
     * Gap between neighbouring dots in pixels, added once per gap in both onMeasure and
     * getCenterPointAt.
     */
    private float distance = 80;
    private float mRadius = 30;
    private float textSize = 30;
    private float mNomarlRadius = 20;
    private boolean autoMove = false;
    /**
     * Radius of the main circle leaving mSelectedIndex, eased from mRadius down to 0 over the
     * whole move.
     */
    private float mChangeRadius;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private float mChangeBgRadius;
    /**
     * Radius of the support circle arriving at the neighbour, eased from 0 up to mRadius.
     */
    private float mSupportChangeRadius;
    /**
     * Slot the current move starts from; the move methods read its neighbour at +1 or -1.
     */
    private int mSelectedIndex = 0;
    /**
     * Step-one fraction: 0..1 while raw progress runs 0..0.5, then held at 1.
     */
    private float mProgress = 0;
    /**
     * Step-two fraction: 0 until raw progress passes 0.5, then 0..1.
     */
    private float mProgress2 = 0;
    /**
     * Number of slots, set by attachToViewpager or setBannerDot and used for measuring and for the
     * labels.
     */
    private int count;
    private float mSupport_Next_ChangeRadius;
    private int mSelectedColor;
    private int mUnSelectedColor;
    /**
     * Raw progress last accepted by setProgress; it drives the radii through the interpolator and
     * the control points linearly.
     */
    private float mOriginProgress;
    /**
     * Target slot for setPointTo, or the page a ViewPager selected; it is also the slot whose
     * label onDraw paints white.
     */
    private int _position;

    public BezierBannerDot(Context context) {
        this(context, null);
    }

    public BezierBannerDot(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierBannerDot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initattrs(attrs);
        initPaint();
    }

    /**
     * The circle paint takes the selected colour for the moving blob; the text paint starts with
     * the unselected colour and is recoloured per label in onDraw. Both read fields that initattrs
     * sets, so it must run first.
     */
    private void initPaint() {
        Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(mSelectedColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
        this.mCirclePaint = mCirclePaint;

        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mUnSelectedColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setDither(true);
        this.mTextPaint = mTextPaint;
    }

    /**
     * Reads colours and sizes from the BezierBannerDot styleable, with the field initialisers as
     * dimension defaults; the TypedArray is recycled once read.
     */
    private void initattrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BezierBannerDot);
        mSelectedColor = typedArray.getColor(R.styleable.BezierBannerDot_selectedColor, 0xffFFFFFF);
        mUnSelectedColor = typedArray.getColor(R.styleable.BezierBannerDot_unSelectedColor, 0xffaaaaaa);
        mRadius = typedArray.getDimension(R.styleable.BezierBannerDot_selectedRaduis, mRadius);
        mNomarlRadius = typedArray.getDimension(R.styleable.BezierBannerDot_unSelectedRaduis, mNomarlRadius);
        distance = typedArray.getDimension(R.styleable.BezierBannerDot_spacing, distance);
        textSize = typedArray.getDimension(R.styleable.BezierBannerDot_textSize, textSize);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//宽度测量模式
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//宽度

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //总宽度
        int width = (int) ((mNomarlRadius) * 2 * count+2 * (mRadius - mNomarlRadius) + (count - 1) * distance + getPaddingLeft() + getPaddingRight());
        // Width covers every unselected diameter, the selected dot's extra size and the gaps: with
        // defaults and count 3, 20*2*3 + 2*(30-20) + 2*80 = 300, the last centre 270 plus radius
        // 30. Height is the selected diameter plus padding.
        int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom());
        // EXACTLY keeps the spec size, AT_MOST caps the computed size by it, and UNSPECIFIED takes
        // the computed size.
        widthSize = widthMode == MeasureSpec.EXACTLY ? widthSize : widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, width) : width;
        heightSize = heightMode == MeasureSpec.EXACTLY ? heightSize : heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, height) : height;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shapes are built in content coordinates with the row on y = mRadius, so the canvas is
        // shifted by the left and top padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Support circle, then main circle, then the bridging path; at rest the support radius is
        // 0, so only the main circle shows.
        canvas.drawCircle(mSupportCircleX, mSupportCircleY, mSupportChangeRadius, mCirclePaint);
        canvas.drawCircle(mCenterPointX, mCenterPointY, mChangeRadius, mCirclePaint);
        canvas.drawPath(mPath, mCirclePaint);
        for (int i = 0; i < count; i++) {
            if (i == _position)//选中位置的数字用白色
                mTextPaint.setColor(0xffffffff);
            else
                mTextPaint.setColor(mUnSelectedColor);
            // Labels are 1-based, so slot 0 shows 1.
            String text = String.valueOf(i + 1);
            mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
            float x = getCenterPointAt(i);
            // The baseline sits a third of the text size below the row centre, placing the digits
            // near the dot's middle.
            float y = mRadius + textSize / 3f;
            canvas.drawText(text, x, y, mTextPaint);
        }
        canvas.restore();
    }

    //圆心坐标
    float mCenterPointX;
    float mCenterPointY;
    //起始点
    float mStartX;
    float mStartY;
    float endPointX;
    float endPointY;
    float controlPointX;
    float controlPointY;
    //支持圆
    float mSupportCircleX;
    float mSupportCircleY;
    float mbgNextPointX;
    float mbgNextPointY;
    float mSupport_next_centerX;
    float mSupport_next_centerY;
    private int mDrection;
    /**
     * Step selectors for the int overload of getValue: MOVE_STEP_ONE follows mProgress, any other
     * value mProgress2.
     */
    private int MOVE_STEP_ONE = 1;
    private int MOVE_STEP_TWO = 2;


    /**
     * 设置移动进度，progress不大于0.5时进行第一步，大于0.5时进行第二步
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Zero is ignored and only logged, so the previous geometry and progress stay.
        if (progress == 0) {
            Log.d(TAG, "拦截");
            return;
        }
        mOriginProgress = progress;
        // Example: 0.3 gives mProgress 0.6 and mProgress2 0; 0.75 gives mProgress 1 and mProgress2
        // 0.5.
        if (progress <= 0.5) {
            mProgress = progress / 0.5f;
            mProgress2 = 0;
        } else {
            mProgress2 = (progress - 0.5f) / 0.5f;
            mProgress = 1;
        }
        if (mDrection == DIRECTION_RIGHT) {
            moveToNext();
        } else {
            moveToPrivous();
        }
        invalidate();
    }


    /**
     * Shared by both move methods to ease the radius changes; centres, angles and control points
     * use linear fractions.
     */
    Interpolator accelerateinterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Builds the blob for a move from mSelectedIndex to mSelectedIndex + 1. At zero progress the
     * main circle sits whole on the current slot and the support radius is 0, which is why
     * attachToViewpager, resetBannerDot and setBannerDot call it to show the resting state.
     */
    private void moveToNext() {
        mPath.reset();
        mPath2.reset();
        // Eased fraction for the radii; raw 0.5 gives 0.5 because the curve is symmetric, so both
        // circles then have half of mRadius.
        float value = accelerateinterpolator.getInterpolation(mOriginProgress);//TODO 修改平滑度

        //                                      O
        //                               a b（d）
        //
        //      o                 o
        mCenterPointX = getValue(getCenterPointAt(mSelectedIndex), getCenterPointAt(mSelectedIndex + 1) - mRadius, MOVE_STEP_TWO);//大圆中心点
        // The main centre holds during step one and, in step two, slides to one radius short of
        // the next centre: with defaults from 30 to 120 for slot 0.
        mCenterPointY = mRadius;
        mChangeRadius = getValue(mRadius, 0, value);
        // The start angle narrows from 45 to 0 degrees in step one, so the neck meets the main
        // circle at its very top and bottom before the circle moves.
        double cos1 = Math.toRadians(getValue(45, 0, MOVE_STEP_ONE));
        float sinValueBbezier = (float) (((Math.sin(cos1))) * mChangeRadius);
        float cosValueBbezier = (float) (((Math.cos(cos1))) * mChangeRadius);


        //
        //      o                 o
        //                               a b（d）
        //                                    O
        mSupportCircleX = getValue(getCenterPointAt(mSelectedIndex) + mRadius, getCenterPointAt(mSelectedIndex + 1), MOVE_STEP_ONE);
        // The support centre travels in step one from the current dot's right edge to the next
        // centre, then stays there.
        mSupportCircleY = mRadius;
        mSupportChangeRadius = getValue(0, mRadius, value);
        // Its angle opens from 0 to 45 degrees in step two; cosSuport holds the horizontal offset
        // and sinSuport the vertical one.
        double cos2 = Math.toRadians(getValue(0, 45, MOVE_STEP_TWO));
        float cosSuport = (float) ((Math.sin(cos2)) * mSupportChangeRadius);
        float sinSuport = (float) ((Math.cos(cos2)) * mSupportChangeRadius);

        // Start point on the main circle's upper right; the lower curve ends at the mirror point,
        // twice the vertical offset lower.
        mStartX = mCenterPointX + sinValueBbezier;
        mStartY = mCenterPointY - cosValueBbezier;

        // End point on the support circle's upper left, mirrored below by the lineTo that follows.
        endPointX = mSupportCircleX - cosSuport;
        endPointY = mRadius - sinSuport;

        // The control point moves linearly across the gap between the two facing edges and stays
        // on y = mRadius, pinching the neck toward the centre line.
        controlPointX = getValueForAll(getCenterPointAt(mSelectedIndex) + mRadius, getCenterPointAt(mSelectedIndex + 1) - mRadius);
        controlPointY = mRadius;

        // Closed outline: upper curve to the support circle, straight down its side, lower curve
        // back through the same control point, then up to the start.
        mPath.moveTo(mStartX, mStartY);
        mPath.quadTo(controlPointX, controlPointY, endPointX, endPointY);
        mPath.lineTo(endPointX, mRadius + sinSuport);
        mPath.quadTo(controlPointX, mRadius, mStartX, mStartY + cosValueBbezier * 2);
        mPath.lineTo(mStartX, mStartY);

        //计算两个背景小圆
        mbgNextPointX = getValue(getCenterPointAt(mSelectedIndex + 1), getCenterPointAt(mSelectedIndex) + mNomarlRadius, MOVE_STEP_TWO);
        mbgNextPointY = mRadius;
        mChangeBgRadius = getValue(mNomarlRadius, 0, value);
        double cos3 = Math.toRadians(getValue(45, 0, MOVE_STEP_ONE));
        float sinValueBbezier3 = (float) (((Math.sin(cos3))) * mChangeBgRadius);
        float cosValueBbezier3 = (float) (((Math.cos(cos3))) * mChangeBgRadius);

        //找支持小圆圆心坐标
        mSupport_next_centerX = getValue(getCenterPointAt(mSelectedIndex + 1) - mNomarlRadius, getCenterPointAt(mSelectedIndex), MOVE_STEP_ONE);
        mSupport_next_centerY = mRadius;
        mSupport_Next_ChangeRadius = getValue(0, mNomarlRadius, value);
        double cos4 = Math.toRadians(getValue(0, 45, MOVE_STEP_TWO));
        float cosSuport3 = (float) ((Math.sin(cos4)) * mSupport_Next_ChangeRadius);
        float sinSuport3 = (float) ((Math.cos(cos4)) * mSupport_Next_ChangeRadius);

        float bgStartX = mbgNextPointX - sinValueBbezier3;
        float bgStartY = mbgNextPointY - cosValueBbezier3;

        float bgEndX = mSupport_next_centerX + cosSuport3;
        float endPointY2 = mSupport_next_centerY - sinSuport3;

        float bgControlX = getValueForAll(getCenterPointAt(mSelectedIndex + 1) - mNomarlRadius, getCenterPointAt(mSelectedIndex) + mNomarlRadius);
        float bgControlY = mRadius;

        mPath2.moveTo(bgStartX, bgStartY);
        mPath2.quadTo(bgControlX, bgControlY, bgEndX, endPointY2);
        mPath2.lineTo(bgEndX, mRadius + sinSuport3);
        mPath2.quadTo(bgControlX, bgControlY, bgStartX, bgStartY + cosValueBbezier3 * 2);
        mPath2.lineTo(bgStartX, bgStartY);
    }

    /**
     * Mirror of moveToNext for a move to mSelectedIndex - 1: each neighbour index uses -1 and each
     * horizontal offset changes sign, so the blob stretches leftward.
     */
    private void moveToPrivous() {
        mPath.reset();
        mPath2.reset();
        float value = accelerateinterpolator.getInterpolation(mOriginProgress);//TODO 修改平滑度

        //                                      O
        //                               a b（d）
        //
        //      o                 o
        mCenterPointX = getValue(getCenterPointAt(mSelectedIndex), getCenterPointAt(mSelectedIndex - 1) + mRadius, MOVE_STEP_TWO);//大圆中心点
        // Example with defaults: from slot 2 the main centre slides from 270 to 150 + 30 = 180.
        mCenterPointY = mRadius;
        mChangeRadius = getValue(mRadius, 0, value);
        double cos1 = Math.toRadians(getValue(45, 0, MOVE_STEP_ONE));
        float sinValueBbezier = (float) (((Math.sin(cos1))) * mChangeRadius);
        float cosValueBbezier = (float) (((Math.cos(cos1))) * mChangeRadius);


        //
        //      o                 o
        //                               a b（d）
        //                                    O
        mSupportCircleX = getValue(getCenterPointAt(mSelectedIndex) - mRadius, getCenterPointAt(mSelectedIndex - 1), MOVE_STEP_ONE);
        mSupportCircleY = mRadius;
        mSupportChangeRadius = getValue(0, mRadius, value);
        double cos2 = Math.toRadians(getValue(0, 45, MOVE_STEP_TWO));
        float cosSuport = (float) ((Math.sin(cos2)) * mSupportChangeRadius);
        float sinSuport = (float) ((Math.cos(cos2)) * mSupportChangeRadius);

        mStartX = mCenterPointX - sinValueBbezier;
        mStartY = mCenterPointY - cosValueBbezier;

        endPointX = mSupportCircleX + cosSuport;
        endPointY = mRadius - sinSuport;

        controlPointX = getValueForAll(getCenterPointAt(mSelectedIndex) - mRadius, getCenterPointAt(mSelectedIndex - 1) + mRadius);
        controlPointY = mRadius;

        mPath.moveTo(mStartX, mStartY);
        mPath.quadTo(controlPointX, controlPointY, endPointX, endPointY);
        mPath.lineTo(endPointX, mRadius + sinSuport);
        mPath.quadTo(controlPointX, mRadius, mStartX, mStartY + cosValueBbezier * 2);
        mPath.lineTo(mStartX, mStartY);

        //计算两个背景小圆
        mbgNextPointX = getValue(getCenterPointAt(mSelectedIndex - 1), getCenterPointAt(mSelectedIndex) - mNomarlRadius, MOVE_STEP_TWO);
        mbgNextPointY = mRadius;
        mChangeBgRadius = getValue(mNomarlRadius, 0, value);
        double cos3 = Math.toRadians(getValue(45, 0, MOVE_STEP_ONE));
        float sinValueBbezier3 = (float) (((Math.sin(cos3))) * mChangeBgRadius);
        float cosValueBbezier3 = (float) (((Math.cos(cos3))) * mChangeBgRadius);

        //找支持小圆圆心坐标
        mSupport_next_centerX = getValue(getCenterPointAt(mSelectedIndex - 1) + mNomarlRadius, getCenterPointAt(mSelectedIndex), MOVE_STEP_ONE);
        mSupport_next_centerY = mRadius;
        mSupport_Next_ChangeRadius = getValue(0, mNomarlRadius, value);
        double cos4 = Math.toRadians(getValue(0, 45, MOVE_STEP_TWO));
        float cosSuport3 = (float) ((Math.sin(cos4)) * mSupport_Next_ChangeRadius);
        float sinSuport3 = (float) ((Math.cos(cos4)) * mSupport_Next_ChangeRadius);

        float bgStartX = mbgNextPointX + sinValueBbezier3;
        float bgStartY = mbgNextPointY - cosValueBbezier3;

        float bgEndX = mSupport_next_centerX - cosSuport3;
        float endPointY2 = mSupport_next_centerY - sinSuport3;

        float bgControlX = getValueForAll(getCenterPointAt(mSelectedIndex - 1) + mNomarlRadius, getCenterPointAt(mSelectedIndex) - mNomarlRadius);
        float bgControlY = mRadius;

        mPath2.moveTo(bgStartX, bgStartY);
        mPath2.quadTo(bgControlX, bgControlY, bgEndX, endPointY2);
        mPath2.lineTo(bgEndX, mRadius + sinSuport3);
        mPath2.quadTo(bgControlX, bgControlY, bgStartX, bgStartY + cosValueBbezier3 * 2);
        mPath2.lineTo(bgStartX, bgStartY);
    }

    /**
     * 按第一步或第二步的进度在start和end之间插值
     *
     * @param start
     * @param end
     */
    public float getValue(float start, float end, int step) {
        // Calls with int literals such as getValue(45, 0, MOVE_STEP_ONE) bind to this int
        // overload, not the float one, so the third argument picks a step rather than giving a
        // fraction.
        return step == MOVE_STEP_ONE ? start + (end - start) * mProgress : start + (end - start) * mProgress2;
    }

    /**
     * Interpolates over the whole move by raw progress; used for the control points.
     */
    public float getValueForAll(float start, float end) {
        return start + (end - start) * mOriginProgress;
    }

    /**
     * Centre x of a slot in content coordinates, mRadius + index * (2 * mNomarlRadius + distance);
     * the index-0 branch gives the same value. With defaults slot 1 is at 150 and slot 2 at 270.
     */
    private float getCenterPointAt(int index) {
        if (index == 0) {
            return mRadius;
        }
        return mNomarlRadius + index * 2 * mNomarlRadius + index * distance + (mRadius - mNomarlRadius);
    }



    Rect textBounds = new Rect();

    /**
     * Picks the move method setProgress uses; onPageScrolled and onApplyTrans overwrite it on each
     * event they act on.
     */
    public void setDirection(int direction) {
        this.mDrection = direction;
    }

    /**
     * Clears all three progress fields without rebuilding the paths; the shapes change at the next
     * move-method call.
     */
    public void resetProgress() {
        mProgress = 0;
        mProgress2 = 0;
        mOriginProgress = 0;
    }

    /**
     * 绑定到viewpager，需要实现viewpager的监听，并添加到viewpager
     *
     * @param viewPager
     */
    public void attachToViewpager(ViewPager viewPager) {
        // Without a pager or an adapter nothing is bound and count keeps its value.
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        viewPager.addOnPageChangeListener(this);
        count = viewPager.getAdapter().getCount();
        // Builds the resting shape for mSelectedIndex before any scroll event arrives.
        moveToNext();
        mDrection = DIRECTION_RIGHT;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset 0 means the pager rests on position, which becomes the new start slot with
        // progress cleared.
        if (positionOffset == 0) {
            mSelectedIndex = position;
            resetProgress();
        }
        // Direction comes from the scroll point against the start slot: start 2, position 1,
        // offset 0.7 gives 1.7, so left with progress 1 - 0.7 = 0.3. Equal values do nothing.
        float realposition = position + positionOffset;
        if (realposition - mSelectedIndex > 0) {
            mDrection = DIRECTION_RIGHT;
            // A point more than one slot away only logs and leaves the geometry unchanged.
            if (realposition > mSelectedIndex + 1) {
                Log.d(TAG, "向左快速滑动");
            } else {
                setProgress(positionOffset);
            }
        } else if (realposition - mSelectedIndex < 0) {
            mDrection = DIRECTION_LEFT;
            if (realposition < mSelectedIndex - 1) {
                Log.d(TAG, "向右快速滑动");
            } else {
                setProgress(1 - positionOffset);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updates both the start slot and the white label, even while the pager is still
        // scrolling.
        mSelectedIndex = position;
        _position = position;
    }

    /**
     * Interpolates by an explicit fraction; the move methods pass the eased value here for radii.
     */
    public float getValue(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Moves the start slot to 0 and rebuilds the shape from the current progress fields.
     */
    public void resetBannerDot() {
        mSelectedIndex = 0;
        moveToNext();
        mDrection = DIRECTION_RIGHT;
        invalidate();
    }

    /**
     * requestLayout is needed because the measured width depends on count.
     */
    public void setBannerDot(int count) {
        this.count = count;
        moveToNext();
        mDrection = DIRECTION_RIGHT;
        requestLayout();
        invalidate();
    }



    private CallbackAnimation callbackAnimation;

    /**
     * 移动到指定位置
     *
     * @param position
     */
    public void setPointTo(int position) {
        // Clears progress so motion starts from rest, then stores the target that onApplyTrans
        // compares with mSelectedIndex.
        resetProgress();
        _position = position;
        startAnimation();
    }

    @Override
    public void onApplyTrans(float interpolatedTime) {
        // The final frame makes the target the start slot and clears the repeating animation;
        // stopAnimation is called only here.
        if (interpolatedTime == 1) {
            mSelectedIndex = _position;
            resetProgress();
            stopAnimation();
            return;
        }
        // Progress starts at 0.3 and jumps to 1 once it reaches 0.9: time 0.4 gives 0.7, time 0.6
        // gives 1. The move methods always head for the adjacent slot, even when the target is
        // further away.
        float progress = interpolatedTime + 0.3f;
        // When the target equals the start slot neither branch runs and the shape stays as it is.
        if (_position > mSelectedIndex) {
            mDrection = DIRECTION_RIGHT;
            progress = progress < 0.9f ? progress : 1;
            setProgress(progress);
        } else if (_position < mSelectedIndex) {
            mDrection = DIRECTION_LEFT;
            progress = progress < 0.9f ? progress : 1;
            setProgress(progress);
        }
    }


    /**
     * Removes the view animation and schedules a redraw from any thread.
     */
    private void stopAnimation() {
        clearAnimation();
        postInvalidate();
    }


    private void startAnimation() {
        // One CallbackAnimation is created lazily and reused; infinite repeat keeps frames coming
        // until onApplyTrans sees time 1.
        if (callbackAnimation == null) {
            callbackAnimation = new CallbackAnimation(this);
            callbackAnimation.setDuration(DEFAULT_DURATION);
            callbackAnimation.setInterpolator(new LinearInterpolator());
            callbackAnimation.setRepeatCount(Animation.INFINITE);//无限制
        }
        startAnimation(callbackAnimation);
    }
}
