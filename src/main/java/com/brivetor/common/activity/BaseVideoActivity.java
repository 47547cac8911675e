/*
 * Video playback screen built on BasePlayActivity. It inflates the video layout and attaches a
 * SurfaceView whose lifecycle events are forwarded to overridable hooks. When the surface is
 * created, the holder is handed to the player and playIfReady is called. When the surface is
 * destroyed, displayReady is cleared. After preparation and on each video size change, the surface
 * is resized either to fill the screen or to fit the video's aspect ratio, as
 * FeatureFlags.keepAspectRatio selects.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetor.log.LogUtil;
import com.brivetor.common.R;
import com.brivetor.common.config.FeatureFlags;

public abstract class BaseVideoActivity extends BasePlayActivity {

    private String tag = BaseVideoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        init();
    }

    @Override
    protected void init() {
        initLayout();
        playType = 1;
        super.init();
    }

    @Override
    protected void initLayout() {
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.activity_video, null);
        contentContainer.removeAllViews();
        contentContainer.addView(rootView);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        setupSurface(surfaceView);
    }

    @Override
    protected void onPlayerPrepared() {
        updateVideoLayout();

        super.onPlayerPrepared();
    }

    @Override
    protected void onVideoSizeChanged(int width, int height, int arg2, int arg3) {
        updateVideoLayout();
    }

    /**
     * The fitted size keeps the video's ratio inside the screen. Example: a 1280x960 video on a
     * 1920x1080 screen gives 0.667 against 0.889, so the else branch runs, width becomes 1080 ×
     * 1.333 = 1440 and height stays 1080.
     */
    public void updateVideoLayout() {
        if (player != null) {
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            // Returns before any division while the player reports no size yet.
            if (videoWidth == 0 || videoHeight == 0) return;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels;
            float imageAspectRatio = videoWidth / videoHeight;
            int width = (int) screenWidth, height = (int) screenHeight;

            if (videoWidth / screenWidth > videoHeight / screenHeight) {
                height = (int) (screenWidth / imageAspectRatio);
            } else {
                width = (int) (screenHeight * imageAspectRatio);
            }

            RelativeLayout.LayoutParams lp;
            if (FeatureFlags.keepAspectRatio) {
                lp = new RelativeLayout.LayoutParams(width, height);
            } else {
                // With the flag off, the surface is stretched to the full screen whatever the
                // video ratio.
                lp = new RelativeLayout.LayoutParams((int) screenWidth, (int) screenHeight);
            }
            // Centering splits the unused space of a fitted size evenly on both sides.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(lp);
        }

    }

    @Override
    public void onMediaChanged(int position, int totalMin) {
        super.onMediaChanged(position, totalMin);

    }

    @Override
    public void onTick() {
        super.onTick();
    }

    protected SurfaceView surfaceView;
    /*surface相关方法=========*/

    public void setupSurface(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.info(tag, "surfaceChanged: width = " + width + ",,,height = " + height);
            BaseVideoActivity.this.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.info(tag, "surfaceCreated: ");
            BaseVideoActivity.this.onSurfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.info(tag, "surfaceDestroyed: ");
            BaseVideoActivity.this.onSurfaceDestroyed(holder);
        }
    }

    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * displayReady stays false until a new surface is created.
     */
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        displayReady = false;
    }

    /**
     * Keeps the newest holder, attaches it to any existing player, then calls playIfReady now that
     * displayReady is true.
     */
    protected void onSurfaceCreated(SurfaceHolder holder) {
        displayReady = true;
        surfaceHolder = holder;
        if (player != null) {
            LogUtil.info(tag, "surfaceCreated: setDisplay(holder)");
            player.setDisplay(surfaceHolder);
        }
        playIfReady();
    }

    // Shift-left toggles between aspect-fit and full-screen video
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.debug(tag, "onKeyDown: keyCode = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                // The flag is static, so the choice also applies to later video screens in the
                // same process.
                FeatureFlags.keepAspectRatio = !FeatureFlags.keepAspectRatio;
                updateVideoLayout();
                break;
        }
        // The key is still passed to super, so default key handling continues.
        return super.onKeyDown(keyCode, event);
    }


}
