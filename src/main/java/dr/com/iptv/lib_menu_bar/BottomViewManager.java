/*
 * Shows and hides one AppTitleBottomView as a floating window above other apps, held by a lazily
 * built singleton. getInstance checks the overlay permission and then builds the manager. The
 * manager sets up window parameters, creates the bar, and registers itself so the bar's back key
 * calls hide. show adds the bar to the WindowManager at the bottom of the screen and hide removes
 * it; each is guarded by the showing flag and followed by the MenuStateListener callback. release
 * hides the bar and drops the singleton, so the next getInstance builds a new one.
 */
package dr.com.iptv.lib_menu_bar;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class BottomViewManager implements ViewStateListener {
    private static String TAG = "a";

    private static BottomViewManager instance = null;

    private boolean showing = false;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private AppTitleBottomView view;

    /**
     * setAppViewManager needs the view that createView has just built; after it, the bar's back
     * key calls this manager's hide.
     */
    private BottomViewManager(@NonNull Application application) {
        this.application = application;
        initLayoutParams();
        createView();
        view.setAppViewManager(this);
    }


    private void createView() {
        view = new AppTitleBottomView(application);
    }

    /**
     * Bar height in pixels. Zero means it has not been read yet, and updateLayoutParams fills it
     * from R.dimen.px260 on the first show.
     */
    int height = 0;
    private Application application;
    private AppTitleBottomView.MenuStateListener stateListener;

    /**
     * Starting parameters; the top-left gravity and wrapped height set here are replaced by
     * updateLayoutParams before every add. FLAG_NOT_FOCUSABLE is not set, so the window can take
     * key focus, and FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach windows behind it.
     */
    private void initLayoutParams() {
        windowManager = (WindowManager) application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = layoutParams.flags
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.windowAnimations = R.style.BottomView;
    }


    /**
     * Pins the bar to the bottom edge across the full width. The dimension is read only while
     * height is not positive, so after the first show the cached pixel value is reused.
     */
    private void updateLayoutParams() {
        if (height <= 0) {
            if (application != null) {
                height = (int) application.getResources().getDimension(R.dimen.px260);
            }
        }
        layoutParams.x = 0;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = height;
    }

    @Override
    public void show() {
        if (windowManager == null) {
            return;
        }

        // A second show while already showing does nothing, so onOpen fires once per add.
        if (showing) {
        } else {
            updateLayoutParams();
            windowManager.addView(this.view, this.layoutParams);
            // The flag is set only after addView returns, so if adding throws, the manager still
            // counts as hidden.
            showing = true;
            if (stateListener != null) {
                stateListener.onOpen();
            }
        }

    }

    @Override
    public void hide() {
        if (windowManager == null) return;
        // The flag limits removal to a view that was added, so onClose fires once per removal.
        if (showing) {
            windowManager.removeView(this.view);
            showing = false;
            if (stateListener != null) {
                stateListener.onClose();
            }
        }
    }

    public void setMenuClickListener(AppTitleBottomView.MenuClickListener menuClickListener) {
        if (view != null) {
            view.setMenuOnClickListener(menuClickListener);
        }
    }

    /**
     * When the permission is missing, this shows a short toast and returns whatever instance
     * already exists, which is null if none was built yet. The application argument is used only
     * by the call that creates the instance; later calls reuse the first one.
     */
    public static BottomViewManager getInstance(Application application) {

        if (!hasOverlayPermission(application)) {
            Toast.makeText(application, "\u6743\u9650\u4e0d\u591f\uff0c\u672c\u5e94\u7528\u4e0d\u5141\u8bb8\u5f39\u51fa\u83dc\u5355\u680f", Toast.LENGTH_SHORT).show();
            return instance;
        }


        if (instance == null) {
            synchronized (BottomViewManager.class) {
                if (instance == null) {
                    instance = new BottomViewManager(application);
                }
            }
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Hides first so the window is not left holding the bar of a dropped manager; the next
     * getInstance then creates a new manager with a new bar.
     */
    public static void release() {
        if (instance != null) {
            if (instance.showing) {
                instance.hide();
            }
        }
        instance = null;
    }


    static String[] PERMISSIONS = new String[]{
            Manifest.permission.SYSTEM_ALERT_WINDOW
    };

    /**
     * Below API 23 the check is skipped and true is returned; from API 23 on,
     * Settings.canDrawOverlays decides.
     */
    private static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(context)) {
            return true;
        }
        return false;
    }


    public void setStateListener(AppTitleBottomView.MenuStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
