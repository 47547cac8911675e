/*
 * Base screen for a full-screen, remote-driven UI: it sets up the window and an optional focus
 * highlight layer, then runs each key event through a fixed chain. dispatchKeyEvent first swallows
 * down-presses that come too soon after the last one and checks a hidden arrow-key sequence. It
 * then offers the event to registered KeyEventListeners, then to KeyDispatcher, and only then to
 * the framework, which calls onKeyDown or onKeyUp. onKeyDown reads the direction stored by
 * dispatchKeyEvent and the focus fields set by subclasses to decide whether to shake the focused
 * view, then repeats the listener and dispatcher chain.
 */
package com.brivetor.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.common.sound.SoundPlayer;
import com.brivetor.common.keys.KeyEventListener;
import com.brivetor.common.util.ContextUtil;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.library_base_project.key.KeyDispatcher;

import java.util.ArrayList;

import tv.prisazo.cn.libfocuslayout.leanback.FocusLayoutHelper;

/**
 * Implements OnGlobalFocusChangeListener to remember the newest focused view in focusedView, which
 * onKeyDown shakes.
 */
public abstract class BaseActivity
        extends FragmentActivity
        implements ViewTreeObserver.OnGlobalFocusChangeListener {
    protected String tag = getClass().getSimpleName();
    protected Context context;
    public PageNavigator keyHandler;
    public ClickLogger appData;
    public View focusedView;
    protected FocusLayoutHelper focusLayout;
    /**
     * Time of the last accepted down-press in ms since the epoch; down-presses within
     * keyRepeatInterval of it are swallowed.
     */
    protected long lastKeyTime;
    public boolean isResumed = true;
    public int lastKeyCode;
    /**
     * 当前按键时间间隔
     */
    public int keyRepeatInterval = 120;
    /**
     * Offered every key event in the order added, before KeyDispatcher and the framework.
     */
    public ArrayList<KeyEventListener> keyListeners = new ArrayList<>();
    /**
     * Must stay 9: eight ring slots for recent arrow presses plus one counter slot, because
     * handleCheatCode checks exactly eight keys.
     */
    int bufferSize = 9;
    private long lastLogTime;
    /**
     * Inclusive view-ID range; with focusLimited set, an Up press on a focused view whose ID falls
     * in it shakes that view.
     */
    public int rangeStart;
    public int rangeEnd;
    /**
     * Read only by onKeyDown: focusMode 1 shakes on every key except Up when focusIndex is 1, and
     * with focusLimited, Left or Right shakes when focusIndex is 0 or equals lastIndex.
     */
    public int focusMode;
    public int focusIndex;
    public int lastIndex;
    /**
     * When true, the focusLimited rules in onKeyDown take the place of focusMode; downBlocked then
     * stops the shake on Down.
     */
    public boolean focusLimited;
    public boolean downBlocked;
    private int focusedId;
    /**
     * Set by dispatchKeyEvent before the framework calls onKeyDown for the same event, so
     * onKeyDown sees the current key's direction.
     */
    private int direction;
    private int keyCode;
    int[] keyBuffer = new int[bufferSize];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(tag, "onCreate: 打开页面，openActivity = " + getClass().getName());
        // Both window changes come before any content is set, since requestWindowFeature throws
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency));
        // The focus layer is built only when getBackgroundDrawable returns non-null, so a subclass
        // returning null turns it off.
        initComponents();
        Drawable backgroundDrawable = getBackgroundDrawable();
        if (backgroundDrawable != null) {
            setupFocusLayout();
        }
    }

    private void setupFocusLayout() {
        Drawable backgroundDrawable = getBackgroundDrawable();
        if (backgroundDrawable != null) {
            focusLayout = FocusLayoutHelper.getInstance(this);
            focusLayout.setDrawable(backgroundDrawable);
            // getInstance may hand back a helper already attached to this window, so attaching and
            // enabling happen only once.
            if (!focusLayout.isAttached()) {
                focusLayout.attach(getWindow());
                focusLayout.setEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        // isResumed gates addFragment and replaceFragment.
        isResumed = true;
        super.onResume();
    }

    /**
     * Called from both onCreate and onStart; override and return null to skip the focus layer.
     */
    protected Drawable getBackgroundDrawable() {
        Drawable background = getResources().getDrawable(R.mipmap.bg_27);
        return background;
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the drawable on every start; does nothing when onCreate skipped the focus
        // layer and focusLayout is still null.
        Drawable backgroundDrawable = getBackgroundDrawable();
        if (backgroundDrawable != null && focusLayout != null) {
            focusLayout.setDrawable(getBackgroundDrawable());
            focusLayout.refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases cached images and the bitmaps of the views under the content root.
        ImageLoader.clear();
        ContextUtil.recycleImages((ViewGroup) findViewById(android.R.id.content));
    }

    protected void initLogo() {
        updateLogo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stores keyCode and direction in fields for onKeyDown, which runs later from inside
        // super.dispatchKeyEvent.
        keyCode = event.getKeyCode();
        // 方向：1 上，2 左/右，3 下，0 其它
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            direction = 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            direction = 2;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            direction = 3;
        } else {
            direction = 0;
        }
        // Throttling and the hidden sequence run before listeners, so a swallowed repeat never
        // reaches them; returning true at any step also skips onKeyDown.
        if (handleKey(event)) {
            return true;
        }
        if (dispatchToListeners(event)) {
            return true;
        }
        if (KeyDispatcher.dispatchPreIme(this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached only when focused views did not consume the down event. Example: focusLimited
        // true, focusIndex 0, Left pressed: direction is 2 and focusIndex is 0, so the focused
        // view shakes.
        if (focusedView != null) {
            if (focusLimited) {
                if (direction == 1) {
                    focusedId = focusedView.getId();
                    if (focusedId >= rangeStart && focusedId <= rangeEnd) {
                        ShakeAnimationAssist.getInstance().cancelAnimations();
                        ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
                    }
                } else if (direction == 2) {
                    if (focusIndex == 0 || focusIndex == lastIndex) {
                        ShakeAnimationAssist.getInstance().cancelAnimations();
                        ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
                    }
                } else if (direction == 3) {
                    if (!downBlocked) {
                        ShakeAnimationAssist.getInstance().cancelAnimations();
                        ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
                    }
                }
            } else if (focusMode == 1) {
                // Shakes for every key except Up when focusIndex is 1; this branch calls
                // stopRepeating rather than cancelAnimations.
                if (focusIndex != 1 || direction != 1) {
                    ShakeAnimationAssist.getInstance().stopRepeating();
                    ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
                }
            } else {
                // With neither mode set, any key reaching this point shakes the last focused view,
                // non-arrow keys included.
                ShakeAnimationAssist.getInstance().stopRepeating();
                ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
            }
        }
        // The shake is only visual; the event still passes on through listeners and KeyDispatcher.
        if (dispatchToListeners(keyCode, event)) {
            return true;
        }
        if (KeyDispatcher.dispatchKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (dispatchToListeners(keyCode, event)) {
            return true;
        }
        if (KeyDispatcher.dispatchKeyUp(this, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            // A null new focus is ignored, so focusedView keeps the last real view.
            focusedView = newFocus;
        }
    }

    /**
     * 查看输入的序列是否符合预定条件
     */
    public boolean handleCheatCode(KeyEvent event) {
        // Only down events are counted, so each press advances the buffer once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Slot 8 holds the press counter; slots 0 to 7 form a ring of the last eight arrow keys.
        int INDEX = bufferSize - 1;
        // 输入的是方向键
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // The new arrow goes to slot counter mod 8; the check then reads slots counter+1 to
            // counter+8 mod 8, the last eight presses from oldest to newest. Example: after seven
            // presses the counter is 7, the eighth lands in slot 7, and slots 0 to 7 are compared
            // in order with Up Up Down Down Left Left Right Right.
            keyBuffer[keyBuffer[INDEX] % INDEX] = event.getKeyCode();
            if (keyBuffer[(keyBuffer[INDEX] + 1) % INDEX] == KeyEvent.KEYCODE_DPAD_UP
                    && keyBuffer[(keyBuffer[INDEX] + 2) % INDEX] == KeyEvent.KEYCODE_DPAD_UP
                    && keyBuffer[(keyBuffer[INDEX] + 3) % INDEX] == KeyEvent.KEYCODE_DPAD_DOWN
                    && keyBuffer[(keyBuffer[INDEX] + 4) % INDEX] == KeyEvent.KEYCODE_DPAD_DOWN
                    && keyBuffer[(keyBuffer[INDEX] + 5) % INDEX] == KeyEvent.KEYCODE_DPAD_LEFT
                    && keyBuffer[(keyBuffer[INDEX] + 6) % INDEX] == KeyEvent.KEYCODE_DPAD_LEFT
                    && keyBuffer[(keyBuffer[INDEX] + 7) % INDEX] == KeyEvent.KEYCODE_DPAD_RIGHT
                    && keyBuffer[(keyBuffer[INDEX] + 8) % INDEX] == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 当前点击的遥控键组成了密码，打开测试页面
                keyHandler.openActivity(PageNavigator.testMainActivity);
                // A fresh array also zeroes the counter, so the sequence must be entered again
                // from scratch.
                keyBuffer = new int[bufferSize];
                return true;
            } else {
                // The counter advances only when no match was found.
                keyBuffer[INDEX] += 1;
            }
        } else {
            // 输入的不是方向键，直接重置数组
            if (keyBuffer[INDEX] > 0) {
                keyBuffer = new int[bufferSize];
            }
        }
        return false;
    }

    /**
     * 判断当前按键是否是一次连续按键中的重复按键事件
     */
    public boolean isRepeatKey(KeyEvent event) {
        // Only down events are throttled; up events always pass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            long timeElapsed = currentTimeMillis - lastKeyTime;// 耗时
            // Example: with the default 120 ms, a down 80 ms after the last accepted one returns
            // true and dispatchKeyEvent swallows it; lastKeyTime does not move, so a held key gets
            // one accepted event about every 120 ms.
            if (timeElapsed <= keyRepeatInterval) {
                return true;
            }
            lastKeyTime = currentTimeMillis;
            // The click sound and lastKeyCode follow only accepted presses.
            SoundPlayer.playSound();
            lastKeyCode = event.getKeyCode();
        }
        return false;
    }

    public boolean handleKey(KeyEvent event) {
        if (isRepeatKey(event)) {
            return true;
        }
        // Throttled presses return early and never enter the sequence buffer.
        return handleCheatCode(event);
    }

    protected void initComponents() {
        context = this;
        // keyHandler must exist before handleCheatCode can open the test page; initComponents runs
        // from onCreate.
        keyHandler = new PageNavigator(context);
        // The cast throws ClassCastException unless the Application is an AppCommon.
        AppCommon app = (AppCommon) getApplication();
        appData = app.getComponent();
    }

    public View inflate(Context context, @LayoutRes int layoutRes, ViewGroup root) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a non-null root the view is attached to it and the root is returned; with null the
        // inflated view comes back unattached.
        View view = layoutInflater.inflate(layoutRes, root);
        return view;
    }

    public View inflate(@LayoutRes int layoutRes, ViewGroup root) {
        return inflate(this, layoutRes, root);
    }

    public View inflate(@LayoutRes int layoutRes) {
        return inflate(layoutRes, null);
    }

    /**
     * The generic return saves callers a cast; a wrong type fails with ClassCastException at the
     * call site.
     */
    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    public void updateLogo() {
        // Screens without an R.id.logo view are left unchanged.
        ImageView logo = (ImageView) findViewById(R.id.logo);
        if (logo != null) {
            String company = getResources().getString(R.string.xsyy);
            // Chooses one of two logos by comparing the app name with another string resource.
            if (getString(R.string.app_name).equals(company)) {
                logo.setBackgroundResource(R.mipmap.home_logo_nor);
            } else {
                logo.setBackgroundResource(R.mipmap.logo_3);
            }
        }
    }

    public void addKeyListener(KeyEventListener kel) {
        // Null is ignored; a listener added twice is stored twice and called twice.
        if (kel == null) {
            return;
        }
        keyListeners.add(kel);
    }

    public void removeKeyListener(KeyEventListener kel) {
        if (kel == null) {
            return;
        }
        if (keyListeners != null) {
            // Removes only the first occurrence.
            keyListeners.remove(kel);
        }
    }

    public boolean dispatchToListeners(KeyEvent event) {
        // The first listener to return true ends the loop; a listener that adds or removes
        // listeners and then returns false can make the iterator throw
        // ConcurrentModificationException.
        for (KeyEventListener k : keyListeners) {
            if (k == null) {
                continue;
            }
            if (k.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchToListeners(int keyCode, KeyEvent event) {
        for (KeyEventListener k : keyListeners) {
            if (k == null) {
                continue;
            }
            // Other actions, such as ACTION_MULTIPLE, reach no listener.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (k.onKeyDown(keyCode, event)) {
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (k.onKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 返回距上次调用的时间差（毫秒）并打印日志
     */
    protected long logElapsed(String Tip, Activity context) {
        long currentTimeMillis = System.currentTimeMillis();
        // lastLogTime starts at 0, so the first call returns the whole epoch time in ms; later
        // calls return the gap since the previous call.
        long i = currentTimeMillis - lastLogTime;
        Log.i(context.getLocalClassName(), "logTime:" + Tip + " = " + i);
        lastLogTime = currentTimeMillis;
        return i;
    }

    public void removeFragment(Fragment fragment, String tag) {
        Logger.info(this.tag, "removeFragment: " + fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        // commit only schedules the change, which runs later on the main thread.
        transaction.commit();
    }

    public void addFragment(@IdRes int id, Fragment fragment, String tag) {
        // Skipped while paused, since commit can throw IllegalStateException once the activity's
        // state is saved; the fragment is then simply not added.
        if (!isResumed) {
            return;
        }
        Logger.info(this.tag, "addFragment: " + fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(id, fragment, tag);
        transaction.commit();
    }

    public void replaceFragment(@IdRes int id, Fragment fragment, String tag) {
        if (!isResumed) {
            return;
        }
        Logger.info(this.tag, "replaceFragment: " + fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment, tag);
        transaction.commit();
    }
}
