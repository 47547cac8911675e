package tv.prisazo.cn.libfocuslayout.leanback;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The background of an activity's window, one per activity: once attached to the window it shows
 * the drawable set last, while it is enabled and not hidden.
 */
public class FocusLayoutHelper {

    private static final Map<Activity, FocusLayoutHelper> instances = new WeakHashMap<>();

    private final Activity activity;
    private Window window;
    private Drawable drawable;
    private boolean enabled = true;
    private boolean shown = true;

    private FocusLayoutHelper(Activity activity) {
        this.activity = activity;
    }

    public static FocusLayoutHelper getInstance(Activity activity) {
        FocusLayoutHelper helper = instances.get(activity);
        if (helper == null) {
            helper = new FocusLayoutHelper(activity);
            instances.put(activity, helper);
            releaseOnDestroy(activity);
        }
        return helper;
    }

    private static void releaseOnDestroy(final Activity activity) {
        final Application application = activity.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    instances.remove(activity);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void attach(Window window) {
        this.window = window;
        refresh();
    }

    public boolean isAttached() {
        return window != null;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        refresh();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        setDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public void showBackground() {
        shown = true;
        refresh();
    }

    public void hideBackground() {
        shown = false;
        refresh();
    }

    public void refresh() {
        if (window != null) {
            window.setBackgroundDrawable(enabled && shown ? drawable : null);
        }
    }
}
