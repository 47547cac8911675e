/*
 * Drives an ImageSwitcher of two-layer TwoImageView pages over a list of ElementVo items, with a
 * dot indicator, D-pad paging, focus scaling and a timed auto-advance, all scheduled on one
 * Handler. bindData must come first, since it stores the list, the four slide animations and the
 * image sizes that paging and loading read. Key presses and advance both go through showNextPage
 * or showPreviousPage, which move currentIndex, flip the switcher, move the dots and load the
 * item's images through bindElement. stop calls advance, which reposts itself every 5 s (10 s in
 * the first round). start and reset cancel the pending callbacks, and start also clears both
 * pages' images after 500 ms.
 */
package com.brivetor.libmain.delegate;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.keys.KeyEventListener;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.BezierBannerDot;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.libmain.views.TwoImageView;

import java.util.List;

/**
 * 推荐位轮播图，每页由上下两层图片叠加展示
 */
public class BannerCarousel implements KeyEventListener {

    public interface OnPageClickListener {
        void onClick(int position);
    }

    private ImageSwitcher switcher;
    private BezierBannerDot dots;
    private List<ElementVo> elements;
    private RequestOptions requestOptions;
    /**
     * Follows the switcher's focus; key paging only works while it is true, and it picks the
     * scaled or normal look in applyFocusScale.
     */
    private boolean hasFocus;

    /**
     * Bottom margins for the top image on devices older than Lollipop, focused and unfocused, read
     * from dimensions in bindData.
     */
    private int focusedBottomMargin;
    private int normalBottomMargin;
    private View rootView;
    private View layerView;
    private int imageWidth;
    private int imageHeight;
    private float cornerRadius;
    /**
     * Index into elements of the shown page, kept within 0..size-1 by the paging methods; the
     * click listener receives it.
     */
    private int currentIndex;

    /**
     * The next pair is used for forward moves and after a pause ends; the prev pair is used for
     * left presses and for the jump back to the first page.
     */
    private Animation nextInAnim;
    private Animation nextOutAnim;
    private Animation prevOutAnim;
    private Animation prevInAnim;

    private OnPageClickListener clickListener;
    /**
     * True for 300 ms after a key-driven page change; presses in that window are consumed without
     * paging.
     */
    private boolean animating;
    private final Handler handler = new Handler();
    /**
     * Each pending task is removed before it is reposted, so at most one of each kind is queued.
     */
    private Runnable autoPlayRunnable;
    private Runnable resumeRunnable;
    private Runnable animEndRunnable;
    /**
     * Set for 5 s after a key press; ticks in that time still reschedule but do not change page.
     */
    private boolean paused;
    /**
     * While true, showNextPage keeps the index instead of incrementing it and the tick delay is 10
     * s instead of 5 s; the first tick or paging key clears it.
     */
    private boolean firstRound = true;
    /**
     * Set by start and cleared by stop and reset; stop and clearInactiveImages do nothing unless
     * it is true.
     */
    private boolean running = false;
    /**
     * Direction advance pages in; it is flipped at either end of the list.
     */
    private boolean forward = true;
    /**
     * Set on gaining focus, so the first paging key after that is consumed and only clears the
     * flag.
     */
    private boolean suppressKey;
    /**
     * True once both pages were emptied, false once an item is bound; stop passes it to advance as
     * force, so an emptied switcher gets a page at once.
     */
    private boolean viewsClean;
    /**
     * Makes showNextPage keep the index it finds, used when advance jumps back to index 0.
     */
    private boolean wrapped = false;
    /**
     * True when the page just bound going forward is the last item; no preload is scheduled then.
     */
    private boolean atEnd = false;

    /**
     * One instance, so start and stop can remove a pending run before posting again.
     */
    private Runnable clearImagesRunnable=this::clearInactiveImages;

    /**
     * rootView must contain R.id.v_layer and container must contain R.id.bbd; the dots stay hidden
     * until bindData or advance shows them.
     */
    public BannerCarousel(ImageSwitcher imageSwitcher, LinearLayout container, View rootView) {
        this.viewsClean = true;
        this.switcher = imageSwitcher;
        this.rootView = rootView;
        this.layerView = rootView.findViewById(R.id.v_layer);
        dots = (BezierBannerDot) container.findViewById(R.id.bbd);
        dots.setVisibility(View.GONE);
        this.setupListeners();
    }

    /**
     * Only onKeyEvent handles keys; this and onKeyUp always return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only key-down events while focused and bound are handled. At either end of the list it
        // returns false so the key can reach other handlers; with three items at index 2, right
        // returns false and left moves to index 1.
        if (!hasFocus || elements == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            forward = true;
            if (currentIndex < elements.size() - 1) {
                // A press during the animation lock, or the first press after focus, is consumed
                // without paging.
                if (animating || suppressKey) {
                    suppressKey = false;
                    return true;
                }
                switcher.setInAnimation(nextInAnim);
                switcher.setOutAnimation(nextOutAnim);
                // A manual page ends the first round and any wrap, so showNextPage increments;
                // auto-advance then pauses for 5 s.
                firstRound = false;
                wrapped = false;
                startAnimationLock();
                pauseAutoPlay();
                showNextPage();
                return true;
            }
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            forward = false;
            if (currentIndex > 0) {
                if (animating || suppressKey) {
                    suppressKey = false;
                    return true;
                }
                switcher.setInAnimation(prevInAnim);
                switcher.setOutAnimation(prevOutAnim);
                firstRound = false;
                wrapped = false;
                startAnimationLock();
                pauseAutoPlay();
                showPreviousPage();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 设置轮播数据，并加载切换动画与图片尺寸
     */
    public void bindData(Activity activity, List<ElementVo> elements) {
        // The list reference is kept, not copied, so later changes to it affect paging; advance
        // and loadImage read the animations, sizes and radius set here.
        this.elements = elements;
        nextInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_tran_right_in);
        nextOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_tran_left_out);
        prevOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_tran_right_out);
        prevInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_tran_left_in);
        switcher.setInAnimation(nextInAnim);
        switcher.setOutAnimation(nextOutAnim);

        focusedBottomMargin = (int) activity.getResources().getDimension(R.dimen.height_20);
        normalBottomMargin = (int) activity.getResources().getDimension(R.dimen.height_5);

        imageWidth = (int) activity.getResources().getDimension(R.dimen.width_974);
        imageHeight = (int) activity.getResources().getDimension(R.dimen.height_430);
        cornerRadius = activity.getResources().getDimension(R.dimen.width_5);
        showDots(elements.size());
    }

    /**
     * From Lollipop on, focus is shown by the 1.06 scale of the top image alone; older versions
     * also switch its bottom margin between the two stored values. The layer view's selected state
     * follows focus.
     */
    private void applyFocusScale(TwoImageView twoImage) {
        if (hasFocus) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) twoImage.getImageViewTop().getLayoutParams();
                focusParams.bottomMargin = focusedBottomMargin;
                twoImage.getImageViewTop().setLayoutParams(focusParams);
            }
            twoImage.getImageViewTop().animate().scaleX(1.06f).scaleY(1.06f).setDuration(100).start();
            layerView.setSelected(true);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                RelativeLayout.LayoutParams unfocusParams = (RelativeLayout.LayoutParams) twoImage.getImageViewTop().getLayoutParams();
                unfocusParams.bottomMargin = normalBottomMargin;
                twoImage.getImageViewTop().setLayoutParams(unfocusParams);
            }
            twoImage.getImageViewTop().animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            layerView.setSelected(false);
        }
    }

    private void showDots(int count) {
        dots.setVisibility(View.VISIBLE);
        dots.setBannerDot(count);
    }

    private void setupListeners() {
        switcher.setOnFocusChangeListener((v, focused) -> onFocusChanged(v, focused));
        switcher.setOnClickListener(v -> onItemClick(v));
    }

    /**
     * Only the flags are stored when the current view is not a TwoImageView. On focus the root
     * scales to 1.05; on blur the root and top image go back to 1, then applyFocusScale sets the
     * matching top-image scale and layer state.
     */
    private void onFocusChanged(View v, boolean focused) {
        hasFocus = focused;
        suppressKey = focused;
        if (switcher.getCurrentView() == null || !(switcher.getCurrentView() instanceof TwoImageView)) {
            return;
        }
        TwoImageView currentImage = (TwoImageView) switcher.getCurrentView();
        if (hasFocus) {
            rootView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100).start();
        } else {
            currentImage.getImageViewTop().animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            rootView.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
        applyFocusScale(currentImage);
    }

    private void onItemClick(View v) {
        if (clickListener != null) clickListener.onClick(currentIndex);
    }

    public void setClickListener(OnPageClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null tag on the bottom image is what advance reads as a finished page when it is not
     * forced.
     */
    private void resetImages(TwoImageView view) {
        view.getImageViewBottom().setImageDrawable(null);
        view.getImageViewBottom().setTag(null);
        view.getImageViewBottom().setImageResource(android.R.color.transparent);
        view.getImageViewBottom().setImageResource(0);

        view.getImageViewTop().setImageDrawable(null);
        view.getImageViewTop().setTag(null);
        view.getImageViewTop().setImageResource(android.R.color.transparent);
        view.getImageViewTop().setImageResource(0);
    }

    /**
     * Runs 500 ms after start and empties both layers of both switcher children; a cast or null
     * failure is caught and printed, leaving viewsClean as it was.
     */
    private void clearInactiveImages() {
        if (switcher == null || running == false) {
            return;
        }
        try {
            resetImages((TwoImageView) switcher.getNextView());
            resetImages((TwoImageView) switcher.getCurrentView());
            viewsClean = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the tick, the pending pause end and the lock end, and schedules the clearing; it
     * posts no tick of its own.
     */
    public void start() {
        handler.removeCallbacks(clearImagesRunnable);
        handler.postDelayed(clearImagesRunnable, 500);
        running = true;
        if (autoPlayRunnable != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }
        if (resumeRunnable != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        if (animEndRunnable != null) {
            handler.removeCallbacks(animEndRunnable);
        }
    }

    /**
     * Does nothing unless running. Unpauses, cancels the pending clearing, then calls advance,
     * which changes page (forced when viewsClean) and posts the next tick.
     */
    public void stop() {
        if (running == false) {
            return;
        }
        running = false;
        paused = false;
        handler.removeCallbacks(clearImagesRunnable);
        if (elements != null) advance(viewsClean);
    }

    public void resume() {
        start();
    }

    /**
     * Restores first-round timing and cancels all pending callbacks except the clearing; unlike
     * stop it posts no tick.
     */
    public void reset() {
        firstRound = true;
        running = false;
        paused = false;
        if (autoPlayRunnable != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }
        if (resumeRunnable != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        if (animEndRunnable != null) {
            handler.removeCallbacks(animEndRunnable);
        }
    }

    /**
     * Without force, the page changes only when the current bottom image has a null tag. At the
     * last index it loads the backward animations and jumps to index 0 with wrapped set; at index
     * 0 it goes forward again. With three items: 0, 1, 2, then back to 0, then 1. With one item
     * both checks match and the second sets forward.
     */
    public void advance(boolean force) {
        boolean completed = force || (switcher.getCurrentView() != null && ((TwoImageView) switcher.getCurrentView()).getImageViewBottom().getTag() == null);
        if (completed && !paused) {
            if (currentIndex == (elements.size() - 1 )) {
                forward = false;
                switcher.setInAnimation(prevInAnim);
                switcher.setOutAnimation(prevOutAnim);
            }
            if (currentIndex == 0) {
                forward = true;
                switcher.setInAnimation(nextInAnim);
                switcher.setOutAnimation(nextOutAnim);
            }
            if (forward) {
                showNextPage();
            } else {
                dots.resetBannerDot();
                currentIndex = 0;
                forward = false;
                wrapped = true;
                showNextPage();
            }
        }
        // The dots are set up again on every call in the first round.
        if (firstRound) showDots(elements.size());
        // The runnable is made once and reused; removing it first leaves one pending tick, so
        // pages change every 5 s after the first 10 s wait.
        if (autoPlayRunnable != null) {
            handler.removeCallbacks(autoPlayRunnable);
        } else {
            autoPlayRunnable = this::onAutoPlayTick;
        }
        handler.postDelayed(autoPlayRunnable, firstRound ? 10000 : 5000);
    }

    /**
     * Clears firstRound and wrapped so the next showNextPage increments, then forces a page
     * change.
     */
    private void onAutoPlayTick() {
        firstRound = false;
        wrapped = false;
        advance(true);
    }

    /**
     * Replacing the pending unlock restarts the 300 ms window from the latest press.
     */
    private void startAnimationLock() {
        animating = true;
        if (animEndRunnable != null) {
            handler.removeCallbacks(animEndRunnable);
        }
        animEndRunnable = this::endAnimationLock;
        handler.postDelayed(animEndRunnable, 300);
    }

    private void endAnimationLock() {
        animating = false;
    }

    /**
     * Each press restarts the 5 s pause.
     */
    private void pauseAutoPlay() {
        paused = true;
        if (resumeRunnable != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        resumeRunnable = this::resumeAutoPlay;
        handler.postDelayed(resumeRunnable, 5000);
    }

    /**
     * Restores the forward pair, since a left press may have left the backward pair set.
     */
    private void resumeAutoPlay() {
        paused = false;
        switcher.setInAnimation(nextInAnim);
        switcher.setOutAnimation(nextOutAnim);
    }

    private void showNextPage() {
        if (elements == null || elements.size() == 0) {
            return;
        }
        // With one item the increment gives 1, clamped back to 0, so the switcher flips but item 0
        // is bound again.
        if (!firstRound && !wrapped) currentIndex++;
        if (currentIndex >= elements.size()) {
            this.currentIndex = elements.size() - 1;
        }
        switcher.showNext();
        updateDots();
        bindElement(elements.get(currentIndex), true);
    }

    private void showPreviousPage() {
        if (elements == null || elements.size() == 0) {
            return;
        }
        // Binds with forward false, so no neighbour is preloaded when going back.
        this.currentIndex--;
        if (currentIndex < 0) {
            this.currentIndex = 0;
        }
        switcher.showPrevious();
        updateDots();
        bindElement(elements.get(currentIndex), false);
    }

    private void bindElement(ElementVo item, boolean forward) {
        // An item without a first image is skipped entirely, leaving the revealed view as it was
        // and viewsClean unchanged.
        if (TextUtils.isEmpty(item.getImageVA())) return;
        String urlL = ImageLoader.getImageUrl(item.getImageVA());
        if (switcher.getCurrentView() == null || !(switcher.getCurrentView() instanceof TwoImageView)) {
            return;
        }
        TwoImageView currentView = (TwoImageView) switcher.getCurrentView();
        // The first image fills the bottom layer at the fixed banner size; the second, if any,
        // fills the top layer at natural size, else the top layer is hidden.
        loadImage(urlL, currentView.getImageViewBottom(), imageWidth, imageHeight);
        // 向后翻页时预加载下一页的图片
        if (forward) {
            atEnd = currentIndex == elements.size() - 1;
            if (!atEnd) {
                ElementVo next = elements.get(currentIndex + 1);
                // The view the next showNext() will reveal; both its layers are filled ahead of
                // time, once its out animation has finished.
                TwoImageView upcoming = (TwoImageView) switcher.getNextView();
                // Delay is the out animation's start offset plus duration, or 0 when none is set.
                final int index = currentIndex;
                Animation out = switcher.getOutAnimation();
                handler.postDelayed(() -> {
                    // The preload is dropped if paging moved on or the switcher's next view
                    // changed during the delay.
                    if (currentIndex != index || switcher.getNextView() != upcoming) return;
                    if (!TextUtils.isEmpty(next.getImageVA())) loadImage(ImageLoader.getImageUrl(next.getImageVA()), upcoming.getImageViewBottom(), imageWidth, imageHeight);
                    if (!TextUtils.isEmpty(next.getImageVB())) loadImage(ImageLoader.getImageUrl(next.getImageVB()), upcoming.getImageViewTop(), -1, -1);
                }, out == null ? 0 : out.getStartOffset() + out.getDuration());
            }
        }
        // Runs before the top image loads, so the top layer takes the current focus scale.
        applyFocusScale(currentView);
        if (!TextUtils.isEmpty(item.getImageVB())) {
            loadImage(ImageLoader.getImageUrl(item.getImageVB()), currentView.getImageViewTop(), -1, -1);
            currentView.getImageViewTop().setVisibility(View.VISIBLE);
        } else {
            currentView.getImageViewTop().setVisibility(View.GONE);
        }
        viewsClean = false;
    }

    private void loadImage(String url, ImageView target, int width, int height) {
        // Built on first use with cornerRadius, so bindData must set the radius before the first
        // load.
        if (requestOptions == null) {
            requestOptions = ImageLoader.getRequestOptions(true).placeholder(com.brivetor.common.R.mipmap.img_default).transform(new GlideRoundTransform(cornerRadius));
        }
        // A positive width loads through Glide at width by height; -1 passes the URL to
        // ImageLoader.loadImage instead.
        if (width > 0) {
            requestOptions = requestOptions.override(width, height);
            Glide.with(target.getContext()).load(url).apply(requestOptions).into(target);
        } else {
            ImageLoader.loadImage(url, target, true);
        }
    }

    private void updateDots() {
        if (elements == null || elements.size() == 0) {
            return;
        }
        dots.setPointTo(currentIndex);
    }
}
