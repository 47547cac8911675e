package tv.prisazo.cn.libfocuslayout.leanback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
        }
        return helper;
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
