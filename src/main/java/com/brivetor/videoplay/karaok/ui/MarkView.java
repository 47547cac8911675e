/*
 * Builds a darkened card entirely in code, showing a cover image, a mic icon over it, a scrolling
 * name and a status line. All constructors route through initView, which adds the children in a
 * fixed order; the setters then fill in the content. setOriginal stores the flag and starts
 * animateIcon, whose listener picks the drawable from that stored flag once the scale phase
 * begins.
 */
package com.brivetor.videoplay.karaok.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libvideoplay.R;

public class MarkView extends FrameLayout {

    private ImageView cover;
    private ScrollTextView name;
    private TextView status;
    private ImageView micIcon;
    /**
     * Selects the mic drawable: true maps to ic_mic_off and false to ic_mic; it starts false to
     * match the drawable set in initMicIcon.
     */
    private boolean original = false;
    /**
     * Both interpolators are created once and shared by every animation this view starts; a
     * tension of 4 makes the scale-up overshoot harder than the default of 2.
     */
    private AccelerateInterpolator accelerator = new AccelerateInterpolator();
    private OvershootInterpolator overshooter = new OvershootInterpolator(4);

    public MarkView(@NonNull Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public MarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public MarkView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarkView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Children are added in this order, so the mic icon, added after the cover in the same left
     * slot, draws on top of it.
     */
    private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        setupBackground();
        initCover(context);
        initMicIcon(context);
        initName(context);
        initStatus(context);
    }

    private void setupBackground() {
        setBackgroundColor(getResources().getColor(R.color.black_99000000));
    }

    private void initCover(@NonNull Context context) {
        cover = new ImageView(context);
        addView(cover);
        LayoutParams coverLp = new LayoutParams(getDimenPx(R.dimen.width_230), LayoutParams.MATCH_PARENT);
        cover.setLayoutParams(coverLp);
    }

    private void initMicIcon(@NonNull Context context) {
        micIcon = new ImageView(context);
        addView(micIcon);
        // Uses the same width as the cover so the icon sits centred over it; CENTER_INSIDE keeps
        // the drawable from being scaled up beyond its own size.
        LayoutParams micIconLp = new LayoutParams(getDimenPx(R.dimen.width_230), LayoutParams.MATCH_PARENT);
        micIcon.setLayoutParams(micIconLp);
        micIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        micIcon.setImageResource(R.drawable.ic_mic);
    }

    private void initName(@NonNull Context context) {
        name = new ScrollTextView(context);
        name.setTextColor(Color.WHITE);
        name.setMyFocus(true);
        name.setFocusable(false);
        // A limit of -1 repeats the marquee without end, so long names keep scrolling.
        name.setMarqueeRepeatLimit(-1);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPx(R.dimen.width_28));
        LayoutParams nameLp = new LayoutParams(getDimenPx(R.dimen.width_145), LayoutParams.WRAP_CONTENT);
        // Offsets the name into the column beside the cover; the status line uses the same margin
        // so the two lines align.
        nameLp.leftMargin = getDimenPx(R.dimen.width_250);
        nameLp.topMargin = getDimenPx(R.dimen.height_24);
        name.setLayoutParams(nameLp);
        addView(name);
    }


    private void initStatus(Context context) {
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPx(R.dimen.width_24));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the status line to the bottom edge, while the name is held at the top.
        lp.gravity = Gravity.BOTTOM;
        lp.leftMargin = getDimenPx(R.dimen.width_250);
        lp.bottomMargin = getDimenPx(R.dimen.height_12);
        status.setLayoutParams(lp);
        addView(status);
    }

    private int getDimenPx(@DimenRes int dimenResId) {
        // A pixel offset truncates the scaled dimension to an int, which the layout sizes and text
        // sizes here use directly.
        return getResources().getDimensionPixelOffset(dimenResId);
    }


    public void setCover(String coverUrl) {
        ImageLoader.loadImage(coverUrl, cover, true);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setStatus(String s) {
        status.setText(s);
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        // Setting the current value again returns without animating or changing the icon.
        if (this.original == original) return;
        Animation oldAnimation = micIcon.getAnimation();
        if (oldAnimation != null)
            oldAnimation.cancel();
        animateIcon(micIcon, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // This runs when the scale phase begins, after the rotation, and by then the field
                // has already been assigned below, so it reads the new value: going from false to
                // true, the icon spins as ic_mic and then grows in as ic_mic_off.
                int res = MarkView.this.original ? R.drawable.ic_mic_off : R.drawable.ic_mic;
                micIcon.setImageResource(res);
            }
        });
        this.original = original;
    }

    /**
     * Rotates the image one full turn in 350 ms, then scales both axes from 0.2 to 1 together over
     * another 350 ms, about 700 ms in all; the listener sits only on the Y scale, so it fires once
     * per run.
     */
    public void animateIcon(ImageView img, AnimatorListenerAdapter animatorListenerAdapter) {
        AnimatorSet fullSet = new AnimatorSet();
        ObjectAnimator rotator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);
        rotator.setDuration(350);
        rotator.setInterpolator(accelerator);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(img, "scaleX", 0.2f, 1f);
        scaleXAnimator.setDuration(350);
        scaleXAnimator.setInterpolator(overshooter);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(img, "scaleY", 0.2f, 1f);
        scaleYAnimator.setDuration(350);
        scaleYAnimator.setInterpolator(overshooter);
        scaleYAnimator.addListener(animatorListenerAdapter);
        fullSet.play(scaleXAnimator).with(scaleYAnimator).after(rotator);
        fullSet.start();
    }
}
