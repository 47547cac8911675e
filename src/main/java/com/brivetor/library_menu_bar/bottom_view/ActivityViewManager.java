/*
 * Hosts the title-and-bottom menu in its own panel window, which it adds to and removes from the
 * WindowManager. The constructor first builds the window layout params. It then creates a Window
 * through WindowFactory and makes this FrameLayout that window's content. Last, it adds an
 * AppTitleBottomView child and registers this manager with it, so the child's back-key handling
 * can call hide. show and hide add or remove the window's decor view, and the showing flag keeps
 * each add paired with one remove.
 */
package com.brivetor.library_menu_bar.bottom_view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brivetor.library_menu_bar.R;

/**
 * app的title+Bottom View 管理类
 */
public class ActivityViewManager extends FrameLayout implements AppViewManager {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private Context context;
    private Window window;
    private boolean showing = false;
    private AppTitleBottomView bottomView;
    private View decorView;
    private static String TAG = "ActivityViewManager";

    /**
     * Private, so instances come from create(). The window layout params are built before the
     * Window that hosts this view. The child menu view is attached last.
     */
    private ActivityViewManager(@NonNull Context context) {
        super(context);
        this.context = context;
        initLayoutParams();
        initWindow();
        initBottomView(); // 初始化title+bottom view
        requestLayout();
    }

    private void initBottomView() {
        bottomView = new AppTitleBottomView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bottomView, params);
        bottomView.setAppViewManager(this);
    }


    private void initWindow() {
        // The no-title feature is requested before getDecorView and setContentView because Window
        // rejects feature requests once content has been added.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        window = WindowFactory.createWindow(context);
        window.setWindowManager(windowManager, null, null);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        decorView = window.getDecorView();
        window.setContentView(this);
        // The transparent background lets only the inflated menu layout show inside the panel
        // window.
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * These are starting values only. updateLayoutParams overrides gravity, width and height
     * before every add, so only type, flags, token and the animation style survive from here.
     */
    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;


        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                // Window能接受Z轴background的点击事件，不用flag的话只能Z轴高的window才行
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

        layoutParams.token = null;
        // 设置底部的窗口动画
        layoutParams.windowAnimations = R.style.BottomView;

    }

    /**
     * The height is cached. It is read from the px260 dimension on the first show while it is
     * still 0, and it is reused for every later show.
     */
    int height = 0;

    /**
     * Pins the panel to the bottom edge at full width, using the cached height, just before each
     * addView.
     */
    private void updateLayoutParams() {
        if (height <= 0 && context != null) {
            height = (int) context.getResources().getDimension(R.dimen.px260);
        }
        layoutParams.x = 0;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
    }

    @Override
    public void show() {
        if (windowManager == null) {
            return;
        }
        // The showing flag stops decorView from being added a second time, which WindowManager
        // would refuse.
        if (showing == false) {
            updateLayoutParams();
            windowManager.addView(decorView, layoutParams);
            showing = true;
        }
    }

    @Override
    public void hide() {
        if (windowManager == null) {
            return;
        }
        // The view is removed only after a matching add, because removing a view that is not
        // attached fails.
        if (showing == true) {
            windowManager.removeView(decorView);
            showing = false;
        }
    }

    /**
     * bottomView is created in the constructor, so the listener always reaches the child after
     * create().
     */
    public void setMenuOnClickListener(AppTitleBottomView.MenuClickListener menuClickListener) {
        if (bottomView != null) {
            bottomView.setMenuOnClickListener(menuClickListener);
        }
    }

    public static ActivityViewManager create(Context context) {
        return new ActivityViewManager(context);
    }

    /**
     * Reflects only show and hide calls made through this manager.
     */
    public boolean getIsShowing() {
        return showing;
    }
}
