/*
 * Shakes a focused View along one axis when a D-pad key is pressed, either when focus can move
 * that way or when focus sits at an edge and cannot. One shared instance holds a horizontal and a
 * vertical animator, each tied to the last View it shook, and a new animator is built only when
 * the target View changes. Starting one axis first stops the other, so at most one shake plays at
 * a time, and a shake already running on an axis is not restarted by further presses. release
 * drops all View and animator references, so the next shake builds fresh animators.
 */
package com.brivetor.common.animation;

import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 按方向键时的View抖动动画
 */
public class ShakeAnimationAssist{
    /**
     * Axis codes returned by getDirection for left/right and up/down keys.
     */
    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;
    private static final int DURATION = 500;
    private static final String TAG = "ShakeAnimationAssit";
    /**
     * Compared by reference with the incoming View to decide whether horizontalAnimator must be
     * rebuilt for a new target.
     */
    private View horizontalView;//只同时播放一个View的水平抖动
    private View verticalView;//只同时播放一个View的竖直抖动

    private ObjectAnimator horizontalAnimator;
    private ObjectAnimator verticalAnimator;
    private static volatile ShakeAnimationAssist instance;

    /**
     * When false, isAtEdge and hasFocusNeighbor return false, so no public shake method starts
     * anything; animations already running are not stopped.
     */
    private boolean enabled = true;//是否打开抖动效果

    private ShakeAnimationAssist(){
        enabled = true;
    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static ShakeAnimationAssist getInstance(){
        if (instance == null) {
            synchronized (ShakeAnimationAssist.class) {
                if (instance == null) {
                    instance = new ShakeAnimationAssist();
                }
            }
        }
        return instance;
    }

    /**
     * 是否打开抖动效果
     */
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    private void createHorizontalAnimator(View view) {
        // Keyframes go 0, 12, 0, -12 twice and back to 0 pixels, eight linear segments over 500
        // ms, about 62.5 ms each, ending at the rest position.
        horizontalAnimator = ObjectAnimator.ofFloat(view, "translationX",
                0, 12, 0, -12, 0, 12, 0, -12, 0);
        horizontalAnimator.setInterpolator(new LinearInterpolator());
        horizontalAnimator.setDuration(DURATION);
    }

    private void createVerticalAnimator(View view) {
        // Same keyframes and timing as the horizontal shake, applied to translationY.
        verticalAnimator = ObjectAnimator.ofFloat(view, "translationY",
                0, 12, 0, -12, 0, 12, 0, -12, 0);
        verticalAnimator.setInterpolator(new LinearInterpolator());
        verticalAnimator.setDuration(DURATION);

    }

    private void playHorizontal() {
        // Null until a shake has been requested since construction or release; a running shake is
        // left alone so holding a key does not restart it.
        if (horizontalAnimator != null && !horizontalAnimator.isRunning()) {
            // The other axis is stopped first so the View is never offset on both axes at once.
            stopVertical();
            horizontalAnimator.start();
        }
    }

    private void playVertical() {
        if (verticalAnimator != null && !verticalAnimator.isRunning()) {
            stopHorizontal();
            verticalAnimator.start();
        }
    }

    private void stopHorizontal() {
        if (horizontalAnimator != null) {
            // Used before the opposite axis starts and from release; both cancel and end are
            // called on the same animator.
            horizontalAnimator.cancel();
            horizontalAnimator.end();
        }
    }

    private void stopVertical() {
        if (verticalAnimator != null) {
            verticalAnimator.cancel();
            verticalAnimator.end();
        }
    }

    /**
     * 焦点在边界上
     */
    private boolean isAtEdge(View view, KeyEvent event) {
        if (!enabled) {
            return false;
        }
        // For each D-pad key the View counts as at the edge when focusSearch in that direction
        // finds nothing or finds the View itself; any other key returns false. Example: DPAD_LEFT
        // on an item with nothing to its left gives null, so true.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (view.focusSearch(View.FOCUS_UP) != null && view.focusSearch(View.FOCUS_UP) != view) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (view.focusSearch(View.FOCUS_DOWN) != null && view.focusSearch(View.FOCUS_DOWN) != view) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (view.focusSearch(View.FOCUS_LEFT) != null && view.focusSearch(View.FOCUS_LEFT) != view) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (view.focusSearch(View.FOCUS_RIGHT) != null && view.focusSearch(View.FOCUS_RIGHT) != view) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 有focus邻居
     */
    private boolean hasFocusNeighbor(View view, KeyEvent event) {
        if (!enabled) {
            return false;
        }
        // Returns false only for a D-pad key whose focusSearch gives null; unlike isAtEdge, a
        // search returning the View itself still counts as a neighbor. Non-D-pad keys reach true,
        // but getDirection then gives -1 and nothing plays.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (view.focusSearch(View.FOCUS_UP) == null) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (view.focusSearch(View.FOCUS_DOWN) == null) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (view.focusSearch(View.FOCUS_LEFT) == null) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (view.focusSearch(View.FOCUS_RIGHT) == null) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 有focus邻居时，按方向抖动
     */
    public void shakeOnKeyEvent(View v, KeyEvent event) {
        if (v == null) {
            return;
        }
        boolean hasFocusNeighbor = hasFocusNeighbor(v, event);
        if (v != null && hasFocusNeighbor) {
            // The animator is rebuilt only when the target differs from the remembered View; the
            // same View reuses its existing animator.
            if (getDirection(event) == DIRECTION_HORIZONTAL) {
                if (horizontalView == null || (horizontalView != null && horizontalView != v)) {
                    createHorizontalAnimator(v);
                }
                playHorizontal();
                // Recorded after playing so the next press on this View skips rebuilding.
                horizontalView = v;
            } else if (getDirection(event) == DIRECTION_VERTICAL) {
                if (verticalView == null || (verticalView != null && verticalView != v)) {
                    createVerticalAnimator(v);
                }
                playVertical();
                verticalView = v;
            }
        }
    }

    /**
     * 焦点在边界时，按方向抖动
     */
    public void shakeAtEdge(View v, KeyEvent event) {
        if (v == null) {
            return;
        }
        // Same axis handling as shakeOnKeyEvent, but triggered when focus cannot leave the View in
        // the pressed direction.
        if (isAtEdge(v, event)) {
            if (getDirection(event) == DIRECTION_HORIZONTAL) {
                if (horizontalView == null || (horizontalView != null && horizontalView != v)) {
                    createHorizontalAnimator(v);
                }
                playHorizontal();
                horizontalView = v;
            } else if (getDirection(event) == DIRECTION_VERTICAL) {
                if (verticalView == null || (verticalView != null && verticalView != v)) {
                    createVerticalAnimator(v);
                }
                playVertical();
                verticalView = v;
            }
        }
    }

    /**
     * Like shakeAtEdge, except left and right presses at an edge are ignored and only up/down
     * shakes play.
     */
    public void shakeVerticalOnly(View v, KeyEvent event) {
        if (v == null) {
            return;
        }
        if (isAtEdge(v, event)) {
            if (getDirection(event) == DIRECTION_VERTICAL) {
                if (verticalView == null || (verticalView != null && verticalView != v)) {
                    createVerticalAnimator(v);
                }
                playVertical();
                verticalView = v;
            }
        }
    }

    private int getDirection(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return DIRECTION_VERTICAL;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return DIRECTION_HORIZONTAL;
        }
        // -1 for any key that is not a D-pad arrow; it matches neither constant, so callers skip
        // both branches.
        return -1;
    }

    /**
     * 停止循环
     */
    public void stopRepeating() {
        // Lowers the repeat count only on animators that are running, so each finishes its current
        // pass without repeating.
        if (horizontalAnimator != null && horizontalAnimator.isRunning()) {
            horizontalAnimator.setRepeatCount(0);
        }
        if (verticalAnimator != null && verticalAnimator.isRunning()) {
            verticalAnimator.setRepeatCount(0);
        }
    }

    /**
     * 停止动画并释放View和动画的引用
     */
    public void release() {
        // Animators are stopped while still referenced; the Views and animators are then nulled,
        // so the next shake call sees no remembered View and rebuilds.
        stopHorizontal();
        stopVertical();
        if (horizontalView != null) {
            horizontalView.clearAnimation();
            horizontalView = null;
        }
        if (verticalView != null) {
            verticalView.clearAnimation();
            verticalView = null;
        }
        if (horizontalAnimator != null) {
            horizontalAnimator = null;
        }
        if (verticalAnimator != null) {
            verticalAnimator = null;
        }
    }

    /**
     * Cancels without clearing references, so a later shake on the same View reuses the existing
     * animator.
     */
    public void cancelAnimations(){
        if(horizontalAnimator!=null){
            horizontalAnimator.cancel();
        }
        if(verticalAnimator!=null){
            verticalAnimator.cancel();
        }
    }
}
