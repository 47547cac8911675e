package device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV under Robolectric, for the start command (Remote) and the tests: it plays the system's
 * part. It opens the launcher activity, starts each activity the app asks for and closes the ones
 * that finish, sends remote keys to the window on top (moving focus as the system does when no view
 * takes an arrow key) and lets time pass, the main looper's clock kept with the real one so that
 * the stand-in backend's answers and the app's timers both arrive, and the screen drawn 25 times a
 * second.
 */
public class Tv {

    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP}, {KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN},
            {KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT}, {KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT}};

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every activity intent the app sent, in order. */
    public final List<Intent> started = new ArrayList<>();
    /** Intents the app sent whose activity is not in the build, as "class: reason". */
    public final List<String> unopened = new ArrayList<>();
    /** Every intent the app sent to open an activity, in order. */
    public final List<Intent> sent = new ArrayList<>();
    /** The video views that have their surface now, with the texture a TextureView was given. */
    private final Map<View, SurfaceTexture> surfaces = new IdentityHashMap<>();
    /** The app's media players, with the real time each began to prepare (0 while it is not). */
    private final Map<MediaPlayer, Long> players = new IdentityHashMap<>();
    /** The players that have drawn the first frame of what they play on a video surface. */
    private final Map<MediaPlayer, Boolean> drawing = new IdentityHashMap<>();
    /** The screen's pixels, drawn at each frame, and the real time of the last frame. */
    private Bitmap screen;
    private long drawn;
    /** The real time and the looper's clock when the TV was made: the clock keeps to real time from there. */
    private final long realStart = System.currentTimeMillis();
    private final long clockStart = SystemClock.uptimeMillis();
    /** Whether Robolectric draws pixels (its native graphics) or only describes what is drawn. */
    private final boolean pixels = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;

    /**
     * A TV is never in touch mode and has no touchscreen (which would keep the focus out of bars
     * that block it for touch, such as AppBarLayout). The user has granted what the app asks for at install (storage)
     * and for its menu bar (overlay). The player plays what it is given: every medium lasts five
     * minutes, longer than any song in the catalogue, and is ready a second of real time after it
     * is asked to prepare, as a stream on a device is (Robolectric's clock may run ahead while a
     * screen comes up). Once it plays on a video surface, it tells its listeners that the first
     * frame is drawn (MEDIA_INFO_VIDEO_RENDERING_START), as a device's player does. Binding to a
     * service that the app declares connects to it, created once; unbinding does not tell the app
     * that the service is disconnected (a device does so only when the service's process dies).
     * The display's vsync comes when the looper's clock reaches it, where Robolectric's own moves
     * the clock on by a frame at each vsync that a view asks for.
     */
    @SuppressWarnings("unchecked")
    public Tv() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, -1));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.put(player, 0L));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ShadowChoreographer.setPaused(true);
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Intent intent = new Intent().setClassName(app, info.name);
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, info.name), service.onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        freshProcess();
    }

    /**
     * Robolectric keeps static fields from one test's app to the next, where a TV starts each app
     * in a new process: ActionConstant's names, prefixed once per start, are set back to one prefix,
     * and the audio player (a process-wide singleton) and its repeat mode start anew.
     */
    private static void freshProcess() {
        ActionConstant.action_SplashActivity = once(ActionConstant.action_SplashActivity);
        ActionConstant.action_HomeActivity = once(ActionConstant.action_HomeActivity);
        ActionConstant.action_VideoActivity = once(ActionConstant.action_VideoActivity);
        ActionConstant.action_PayActivity = once(ActionConstant.action_PayActivity);
        ActionConstant.action_KtvActivity = once(ActionConstant.action_KtvActivity);
        try {
            Field player = MediaServicePlayer.class.getDeclaredField("mMediaServicePlayer");
            player.setAccessible(true);
            player.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MediaService.playModel_REPEAT = MediaService.REPEAT_ALL;
    }

    private static String once(String action) {
        int at = action.lastIndexOf(".act.");
        return at < 0 ? action : "com.brivetor." + ConstantCommon.app + action.substring(at);
    }

    /** Opens an activity with the intent its caller in the app sends. */
    public Tv open(Intent intent) {
        start(intent);
        return this;
    }

    /** Opens the launcher activity, as the TV's launcher does. */
    public Tv launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets ms of time pass, running what falls due. */
    public void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass until the condition holds; false after timeoutMs. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // a screen still coming up may not hold the views the condition reads
            }
        }
        return false;
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long real = clockStart + System.currentTimeMillis() - realStart;
        looper.idleFor(Duration.ofMillis(Math.max(0, real - SystemClock.uptimeMillis())));
        follow();
        surfaces(null);
        // the frames that views ask for are drawn before the screen is looked at, as a display draws
        // them, up to a quarter of a second ahead of real time
        for (int frames = 0; frames < 16 && ShadowChoreographer.getNextVsyncTime() > 0
                && ShadowChoreographer.getNextVsyncTime() < real + 250; frames++) {
            looper.idleFor(Duration.ofMillis(Math.max(0, ShadowChoreographer.getNextVsyncTime() - SystemClock.uptimeMillis())));
            looper.idle();
        }
        long now = System.currentTimeMillis();
        if (now - drawn >= 40) {
            drawn = now;
            frame();
        }
        for (MediaPlayer player : new ArrayList<>(players.keySet())) {
            ShadowMediaPlayer p = shadowOf(player);
            long since = players.get(player);
            if (p.getState() != ShadowMediaPlayer.State.PREPARING) {
                players.put(player, 0L);
            } else if (since == 0L) {
                players.put(player, now);
            } else if (now - since >= 1000) {
                players.put(player, 0L);
                p.invokePreparedListener();
            }
            // a player showing video on a surface tells its listeners when the first frame is drawn
            if (p.getState() != ShadowMediaPlayer.State.STARTED && p.getState() != ShadowMediaPlayer.State.PAUSED) {
                drawing.remove(player);
            } else if (p.getState() == ShadowMediaPlayer.State.STARTED && !drawing.containsKey(player)
                    && (((Player) p).surface != null || ReflectionHelpers.getField(player, "mSurfaceHolder") != null)) {
                drawing.put(player, true);
                p.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    /**
     * The screen's part for video views: each SurfaceView and TextureView of the top activity gets
     * its surface once it shows (a TextureView once it has a listener), and loses it when it no
     * longer shows or its screen is covered or closed (gone is an activity leaving the top), as a
     * device's compositor does.
     */
    private void surfaces(Activity gone) {
        List<View> shown = new ArrayList<>();
        if (top() != null && top() != gone) {
            videoViews(top().getWindow().getDecorView(), shown);
        }
        for (View v : new ArrayList<>(surfaces.keySet())) {
            if (!shown.contains(v)) {
                SurfaceTexture texture = surfaces.remove(v);
                if (v instanceof SurfaceView) {
                    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) v)).getFakeSurfaceHolder();
                    for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
                } else if (((TextureView) v).getSurfaceTextureListener() != null) {
                    ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
                }
            }
        }
        for (View v : shown) {
            if (surfaces.containsKey(v)) {
                continue;
            }
            if (v instanceof SurfaceView) {
                surfaces.put(v, null);
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) v)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            } else if (((TextureView) v).getSurfaceTextureListener() != null) {
                SurfaceTexture texture = new SurfaceTexture(0);
                surfaces.put(v, texture);
                ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
            }
        }
    }

    private static void videoViews(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof SurfaceView || v instanceof TextureView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                videoViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Starts the activities the app asked for and closes the finished ones. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    surfaces(c.pause().get());
                    c.stop();
                }
                c.destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume().postResume().topActivityResumed(true);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        sent.add(intent);
        ComponentName component = intent.getComponent();
        String name = null;
        if (component != null) {
            name = component.getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                name = info.activityInfo.name;
            }
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException | NullPointerException e) {
            unopened.add((name != null ? name : intent.getAction()) + ": not in the build");
            return;
        }
        Activity below = top();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        // The window is shown and laid out before onResume: on a TV, views take focus before they
        // are attached, which Robolectric allows only to attached ones (its default is touch mode).
        // It is shown as ActivityController.visible() does, but without running what onCreate
        // posted: as on a device, that (a bound service's connection among it) comes after onResume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        stack.add(c);
        Activity a = c.get();
        View decor = a.getWindow().getDecorView();
        // video views get their surfaces in the window's layout pass, before later messages run
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> surfaces(below));
        c.start().postCreate(null);
        a.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(a, "mDecor", decor);
        ReflectionHelpers.callInstanceMethod(a, "makeVisible");
        ReflectionHelpers.callInstanceMethod(decor.getParent(), "doTraversal"); // the ViewRootImpl
        c.resume().postResume().topActivityResumed(true).windowFocusChanged(true);
        surfaces(below);
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /**
     * Presses one remote key: up, down, left, right, enter, ok (the remote's centre key), back, menu, a digit or a letter. An
     * arrow that no view takes moves the focus, as the system does.
     */
    public void press(String key) {
        int code = keyCode(key);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no such key: " + key);
        }
        View root = topWindow();
        if (root == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean taken = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        if (!taken) {
            for (int[] k : KEYS) {
                if (k[0] == code) {
                    View focused = root.findFocus();
                    View target = focused != null ? focused.focusSearch(k[1]) : null;
                    if (focused == null) {
                        root.requestFocus(k[1]);
                    } else if (target != null && target != focused) {
                        target.requestFocus(k[1]);
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View upRoot = topWindow();
        if (upRoot == root) {
            root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        }
        // the app ignores a key that comes within 120 ms of the one before
        pass(150);
    }

    static int keyCode(String key) {
        String k = key.toLowerCase();
        switch (k) {
            case "up": case "\u001b[a": return KeyEvent.KEYCODE_DPAD_UP;
            case "down": case "\u001b[b": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "right": case "\u001b[c": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "left": case "\u001b[d": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "enter": return KeyEvent.KEYCODE_ENTER;
            case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "back": return KeyEvent.KEYCODE_BACK;
            case "menu": return KeyEvent.KEYCODE_MENU;
            default:
                if (k.length() == 1 && k.charAt(0) >= '0' && k.charAt(0) <= '9') {
                    return KeyEvent.KEYCODE_0 + (k.charAt(0) - '0');
                }
                if (k.length() == 1 && k.charAt(0) >= 'a' && k.charAt(0) <= 'z') {
                    return KeyEvent.KEYCODE_A + (k.charAt(0) - 'a');
                }
                return KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    /** The window on top: the last of the windows that show. */
    public View topWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /**
     * The windows that show, bottom to top in the order they came: the top activity's, its
     * dialogs and pop-ups, and the windows of no activity (overlays).
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = ownerOf(v);
            if (top() != null && v.getVisibility() == View.VISIBLE && (owner == null || owner == top())) {
                windows.add(v);
            }
        }
        return windows;
    }

    /**
     * The activity a window belongs to: the one it is the window of, the one whose window it is a
     * panel of (its token is that window's), or the one of its context; null for none. An
     * activity's own window has no activity as its context.
     */
    private Activity ownerOf(View window) {
        Object token = window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) window.getLayoutParams()).token : null;
        for (ActivityController<? extends Activity> c : stack) {
            View decor = c.get().getWindow().getDecorView();
            if (window == decor || token != null && token == decor.getWindowToken()) {
                return c.get();
            }
        }
        return activityOf(window.getContext());
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The texts on screen in the top window, top to bottom. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        View root = topWindow();
        if (root != null) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        Rect r = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r)) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The focused view of the top window: its class, its id and the ids of its parents. */
    public String focus() {
        View root = topWindow();
        View f = root == null ? null : root.findFocus();
        if (f == null) {
            return "none";
        }
        StringBuilder s = new StringBuilder(f.getClass().getSimpleName());
        String text = f instanceof TextView ? ((TextView) f).getText().toString() : "";
        if (text.length() > 0) {
            s.append(" \"").append(text).append('"');
        }
        for (View v = f; v != null && v != root; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() != View.NO_ID) {
                String id;
                try {
                    id = v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) {
                    id = String.valueOf(v.getId());
                }
                s.append(v == f ? " #" : " in #").append(id);
            }
        }
        return s.toString();
    }

    /**
     * Draws the screen into a PNG: the top activity's window with its dialogs and pop-ups over it
     * at their places; false where Robolectric draws no pixels (without its native graphics).
     */
    public boolean screenshot(File file) {
        Bitmap windows = frame();
        if (windows == null || !pixels) {
            return false;
        }
        // a video view's window shows the video's layer through it, black with no picture
        Bitmap bitmap = Bitmap.createBitmap(windows.getWidth(), windows.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        new Canvas(bitmap).drawBitmap(windows, 0, 0, null);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The display's part: draws the windows that show, each at the place its layout params give it
     * on the screen, at the looper's time, so that view animations and scrollers run and end as
     * they do on a screen.
     */
    private Bitmap frame() {
        View decor = top() == null ? null : top().getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(0);
        if (!pixels) {
            shadowOf(screen).setDescription(""); // each frame's description would add to the last
        }
        Canvas canvas = new Canvas(screen);
        Rect display = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        for (View v : windows()) {
            Rect at = new Rect();
            ViewGroup.LayoutParams p = v.getLayoutParams();
            if (p instanceof WindowManager.LayoutParams && v != decor) {
                WindowManager.LayoutParams w = (WindowManager.LayoutParams) p;
                Gravity.apply(w.gravity, v.getWidth(), v.getHeight(), display, w.x, w.y, at);
            }
            drawingTime(v);
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        return screen;
    }

    /** A window's views animate by the time of the frame they are drawn in, as the display sets it. */
    private static void drawingTime(View root) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
    }

    /** Robolectric's media player, which also keeps the video surface it was given last (none: null). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private Surface surface;

        @Implementation
        protected void _setVideoSurface(Surface surface) {
            this.surface = surface;
        }
    }
}
