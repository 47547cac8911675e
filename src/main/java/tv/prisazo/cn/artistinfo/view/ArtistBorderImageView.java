/*
 * Draws the view's image through a BitmapShader, clipped either to a rounded rectangle inset by a
 * fixed border or to a centred circle. While the view is focused, drawBorder paints a focus
 * drawable over the full bounds and sweeps a faint diagonal light band across the shape, redrawing
 * every 25 ms. It also scales the view up once per focus period, and when focus is lost it scales
 * back and resets the sweep. onLayout caches the size and the sweep start that onDraw and
 * drawBorder read. loadUrl loads images through Glide at the view's current size.
 */
package tv.prisazo.cn.artistinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivetor.library_base_project.util.ImageLoader;

import tv.prisazo.cn.artistinfo.R;

public class ArtistBorderImageView extends AppCompatImageView {
    private final float mArtistBorderRadius;
    private float mBorderRadius;
    /**
     * 0 selects the rounded rectangle; any other value selects the circle in both onDraw and
     * drawBorder.
     */
    private int mType;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * The constructor reads only the focus drawable that matches mType. A null drawable is
     * replaced at draw time by mRectangleRes or mCircleRes.
     */
    private Drawable mRectangle;
    private Drawable mCircle;
    /**
     * Target of the unfocused scale animation in drawBorder, so losing focus returns the view to
     * this scale (1 by default).
     */
    private float scale = 1f;//缩放效果的缩放比例
    /**
     * Offset of the sweep gradient. It is reset to (-width, -height) on layout, when a sweep ends
     * and when focus is lost, and it grows by a tenth of the size on each focused frame.
     */
    private float translateX;
    private float translateY;
    private float width;
    private float height;
    private @DrawableRes
    int mCircleRes = R.drawable.artist_focus_shape_3;
    private @DrawableRes
    int mRectangleRes = R.drawable.artist_focus_shape_1;
    /**
     * Pixel inset between the view edge and the image, taken from the width_5 dimension. It leaves
     * a ring where only the focus drawable shows.
     */
    private float border = getPx(R.dimen.width_5);
    /**
     * mMatrix and mPaint serve the image shader, while matrix and paint serve the sweep gradient,
     * so neither draw overwrites the other's shader.
     */
    private Matrix mMatrix;
    private Matrix matrix;
    private Paint paint;
    /**
     * Makes the scale-up start only once per focus period; the unfocused branch clears it.
     */
    private boolean isFirstAnimate;//是否执行放大动画.
    private float mScaleRatio;//缩放效果的缩放比例
    private int mAnimateTime;//缩放动画的时间.毫秒单位
    /**
     * Last URL given to loadUrl. It starts empty, so the first non-empty URL always loads.
     */
    private String mUrl = "";

    public ArtistBorderImageView(Context context) {
        this(context, null);
    }

    public ArtistBorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults are radius 0, scale ratio 1.1, type 0 and 100 ms.
     */
    public ArtistBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArtistBorderImageView, defStyleAttr, 0);
        mArtistBorderRadius = a.getDimension(R.styleable
                .ArtistBorderImageView_BorderRadius, getPx(R.dimen.width_5));
        mBorderRadius = a.getDimension(R.styleable.ArtistBorderImageView_BorderRadius, 0);
        mScaleRatio = a.getFloat(R.styleable
                .ArtistBorderImageView_ScaleRatio, 1.1f);
        mType = a.getInt(R.styleable
                .ArtistBorderImageView_Type, 0);
        mAnimateTime = a.getInt(R.styleable
                .ArtistBorderImageView_AnimateTime, 100);
        if (mType == 0) {
            mRectangle = a.getDrawable(R.styleable.ArtistBorderImageView_RectangleRes);
        } else {
            mCircle = a.getDrawable(R.styleable
                    .ArtistBorderImageView_CircleRes);
        }

        a.recycle();
        mMatrix = new Matrix();
        matrix = new Matrix();
        mPaint = new Paint();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //开启抗锯齿
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    /**
     * 获取尺寸资源对应的像素值
     *
     * @param resId 资源Id
     * @return 像素值
     */
    public float getPx(@DimenRes int resId) {
        return getResources().getDimension(resId);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caches the size used for drawing and parks the sweep one full size up and to the left,
        // so each sweep starts off the view.
        width = getWidth();
        height = getHeight();
        translateX = -width;
        translateY = -height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until an image is set, neither the image nor the focus border is drawn.
        if (getDrawable() == null) {
            return;
        }

        // A BitmapDrawable's own bitmap is reused; any other drawable is rendered into a new
        // bitmap on every draw.
        Bitmap bitmap = drawableToBitamp(getDrawable());
        //初始化BitmapShader，传入bitmap对象
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //计算缩放比例
        float scale = 1.0f;
        // Takes the larger ratio so the bitmap covers the view on both axes, scaled from the
        // top-left without centring. For example, a 100x50 bitmap in a 200x200 view gives max(2,
        // 4) = 4.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }

        mMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(mMatrix);
        //设置shader
        mPaint.setShader(bitmapShader);
        if (mType == 0) {
            // Insets the image by border on every side. For example, a 200x100 view with border 5
            // draws from (5,5) to (195,95).
            mRectF.left = border;
            mRectF.top = border;
            mRectF.right = width - border;
            mRectF.bottom = height - border;
            canvas.drawRoundRect(mRectF, mBorderRadius, mBorderRadius, mPaint);
            drawBorder(mRectangle, canvas, mType);
        } else {
            // The shorter side minus border is halved for drawCircle. For example, 200x100 with
            // border 5 gives (100-5)/2 = 47.5, centred at (100,50).
            float radius = (width > height ? height : width) - border;
            canvas.drawCircle(width / 2, height / 2, radius / 2, mPaint);
            drawBorder(mCircle, canvas, mType);
        }
    }

    /**
     * 获取bitmap
     *
     * @param drawable
     * @return Bitmap
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        //如果这个Drawable是BitmapDrawable的话，就直接将其转为Bitmap
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        //否则的话，我们生成一个Bitmap，将其画到Bitmap上面然后返回
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);

        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 绘制渐变的边界，focus状态显示
     *
     * @param canvas
     */
    private void drawBorder(Drawable border, Canvas canvas, int type) {
        // Runs on every onDraw. When focused it draws the focus drawable, then the sweep band,
        // then schedules the next frame and starts the one-time scale-up; otherwise it scales back
        // and resets the sweep.
        if (isFocused()) {
            final float radius;
            // Only the local variable is replaced here, so the fallback resource is looked up
            // again on each frame.
            if (border == null) {
                if (type == 0) {
                    border = getContext().getResources().getDrawable(mRectangleRes);
                } else {
                    border = getContext().getResources().getDrawable(mCircleRes);
                }
            }
            // The focus drawable covers the full bounds, including the border ring left around the
            // image.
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
            // The local matrix shifts the gradient by the offset a second time. In view space it
            // therefore spans (2·translateX, 2·translateY) to (width+translateX,
            // height+translateY); at the start offset (-width, -height) that is (-2·width,
            // -2·height) to (0, 0), so the band begins off the top-left corner.
            paint.setShader(linearGradient);
            matrix.setTranslate(translateX, translateY);
            linearGradient.setLocalMatrix(matrix);
            if (type == 0) {
                RectF rectF = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, paint);
            } else {
                radius = (width > height ? height : width) / 2;
                canvas.drawCircle(width / 2, height / 2, radius, paint);
            }
            // Each step adds a tenth of the size. Along the longer side the offset needs about 20
            // steps to go from -size to size, roughly half a second at 25 ms. After that it resets
            // and no further frame is posted, so the sweep only replays on a later redraw.
            translateX += width / 10;
            translateY += height / 10;

            // The longer side decides when the sweep ends; a square view uses the height check.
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
            // Runs on every unfocused draw, not only when focus is lost, and animates back to
            // scale over mAnimateTime ms.
            animate().scaleX(scale).scaleY(scale).setDuration(mAnimateTime).start();
            isFirstAnimate = false;
            translateX = -width;
            translateY = -height;
        }
    }

    /**
     * A request is skipped only when a non-empty URL equals the last one, so an empty or null URL
     * always starts a new load. Requests are sized to the view's current width and height.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && TextUtils.equals(url, mUrl)) {
            return;
        }
        // Recorded before the load starts, whether or not the load succeeds.
        mUrl = url;
        RequestOptions options = ImageLoader.getRequestOptions(true)
                .placeholder(R.mipmap.ic_default_artist)
                .override(getWidth(), getHeight());
        Glide.with(getContext())
                .load(ImageLoader.getImageUrl(url))
                .apply(options)
                .into(this);
    }


    /**
     * 设置圆形焦点样式
     *
     * @param mCircle
     */
    public void setCircleDrawable(Drawable mCircle) {
        // Takes effect on the next draw, since no redraw is requested here.
        this.mCircle = mCircle;
    }

    /**
     * 设置矩形焦点样式
     *
     * @param mRectangle
     */
    public void setRectangle(Drawable mRectangle) {
        // Takes effect on the next draw, since no redraw is requested here.
        this.mRectangle = mRectangle;
    }

    /**
     * 0矩形，1圆形
     *
     * @param mType
     */
    public void setType(int mType) {
        // Does not redraw. If the type changes after construction, the drawable for the new shape
        // was never read from XML and falls back to the built-in resource unless a setter supplies
        // one.
        this.mType = mType;
    }

    /**
     * 设置矩形的圆角半径
     *
     * @param mBorderRadius
     */
    public void setBorderRadius(float mBorderRadius) {
        // Used only by the rectangle shape, for both the image and the sweep band.
        this.mBorderRadius = mBorderRadius;
    }

    /**
     * 设置缩放比例
     *
     * @param scaleRatio
     */
    public void setScaleRatio(float scaleRatio) {
        // Takes effect the next time focus begins; a view that is already enlarged keeps its
        // current scale.
        this.mScaleRatio = scaleRatio;
    }
}
