/*
 * Shows a splash overlay in a parent view, optionally with a per-second countdown, and slides it
 * away when the time runs out. show inflates the overlay lazily and sets countingDown. For a
 * positive duration it also schedules dismissRunnable on the overlay and a tick chain on the
 * seconds label. hideAnimated clears countingDown so ticks stop, and it removes the overlay when
 * the slide animation ends. A positive duration is gated by shouldShowSplash, which reads and
 * writes preferences on each call.
 */
package com.brivetor.videoplay.karaok.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brivetor.utils.DateUtil;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.listener.AnimationEndListener;
import com.brivetor.library_base_project.util.AnimationHelper;
import com.brivetor.libvideoplay.R;

import java.text.ParseException;

public class KtvSplashView {

    Context context;
    ViewGroup parent;
    // 开屏页
    View splashView;
    TextView secondText;// 倒计时显示
    TextView titleText;// 标题
    // 倒计时中
    public boolean countingDown = false;

    public KtvSplashView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        init();
    }

    public View getSplashView() {
        return splashView;
    }

    /**
     * 公共函数
     * 显示开屏页
     *
     * @param duration 开屏页显示时长（秒）。
     *                 如果值为0，屏幕上不显示标题和时长。
     *                 如果值大于0，屏幕上会显示标题和时长。
     * @return 是否已显示
     */
    public boolean show(int duration) {
        // Only timed splashes are rate limited; a duration of 0 or less always shows the overlay.
        if (duration > 0) {
            if (!shouldShowSplash()) return false;
        }
        inflateView();
        countingDown = true;// 标识开始一个倒计时
        // Cancels any running animation on the overlay, such as a slide-out started by an earlier
        // hideAnimated.
        splashView.clearAnimation();// 取消当前动画
        // 标题、时长可见性
        if (duration > 0) {
            secondText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout space of the hidden label and title.
            secondText.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.INVISIBLE);
        }
        // 如果设置了时长，延时将开屏主界面隐藏
        if (duration > 0) {
            // Removing the pending dismiss first leaves only one timer when show is called
            // repeatedly; show(5) hides after 5000 ms while the label counts down from " 5秒". With
            // a duration of 0 or less no timer is set, and the overlay stays until hideAnimated or
            // removeSplashView is called.
            splashView.removeCallbacks(dismissRunnable);
            splashView.postDelayed(dismissRunnable, duration * 1000);
            remainingSeconds = duration;// 控制剩余时长秒数
            updateCountdown();
        }
        return true;
    }

    /**
     * 公共函数
     * 动画关闭开屏页
     *
     * @return 是否已经发出动画，如果返回true，请等待动画完成后View才会真正隐藏，否则应立即隐藏
     */
    public boolean hideAnimated() {
        if (null == splashView) return false;
        // Clearing countingDown before the animation stops the tick chain and makes a second call
        // return false.
        if (countingDown) {
            splashView.clearAnimation();// 清除其他动画
            countingDown = false;
            AnimationHelper.startSlideAnimation(splashView, "left", "end", new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is removed only when the slide finishes, which is why a true result
                    // tells the caller not to hide the view itself.
                    removeSplashView();
                }
            });
            return true;
        }
        return false;
    }

    // region 初始化

    /**
     * 从视图文件中创建开屏页视图
     */
    public void inflateView() {
        // Inflates only once per overlay; after removeSplashView the next show inflates and adds a
        // new one.
        if (null == splashView) {
            splashView = LayoutInflater.from(context).inflate(R.layout.view_ktv_splash, parent, false);
            secondText = splashView.findViewById(R.id.tv_text_second);
            titleText = splashView.findViewById(R.id.tv_text_1);
            parent.addView(splashView);
        }
    }

    // endregion 初始化

    // region 主体操作

    /**
     * 移除开屏页，置空引用
     */
    public void removeSplashView() {
        if (null != splashView && null != parent) {
            parent.removeView(splashView);
            // Nulling secondText also ends the tick chain, which returns early on a null label.
            splashView = null;
            secondText = null;
        }
    }

    /**
     * Seconds shown by the countdown; show overwrites this value before the first tick.
     */
    int remainingSeconds = 10;
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (secondText == null) return;
            if (!countingDown) return;
            // Decrements before displaying, so the label one second after show(5) reads " 4秒".
            remainingSeconds--;
            String countText = " " + remainingSeconds + "秒";
            secondText.setText(countText);
            secondText.postDelayed(tickRunnable, 1000);// 1秒后减1
        }
    };
    /**
     * 开屏主界面显示时间超时将执行此回调
     */
    Runnable dismissRunnable = this::onTimeout;

    /**
     * 更新倒计时
     */
    public void updateCountdown() {
        if (null == secondText) return;
        if (!countingDown) return;
        String countText = " " + remainingSeconds + "秒";
        secondText.setText(countText);// 显示秒数
        // Removing the pending tick first prevents two chains from counting down twice per second.
        secondText.removeCallbacks(tickRunnable);// 先清除延时
        secondText.postDelayed(tickRunnable, 1000);// 1秒后减1
    }

    /**
     * 开屏主界面显示时间超时因触发此执行回调
     */
    private void onTimeout() {
        hideAnimated();
    }

    /**
     * 初始化内容
     */
    private void init() {
    }

    /**
     * 是否应显示开屏页<br/>
     * 当天首次启动时显示，显示计数达到5次后不再显示
     *
     * @return 应显示开屏页则返回true，否则返回false
     */
    private boolean shouldShowSplash() {
        try {
            String lastTime = PreferenceUtil.getString(AppCommon.getAppContext(), "ktv_splash_last_time", "");
            // Shows when no date is stored or DateUtil.isToday rejects the stored one; a second
            // call on the same day returns false.
            boolean shouldShow = TextUtils.isEmpty(lastTime) || !DateUtil.isToday(lastTime);
            if (shouldShow) {
                // 显示计数达到上限则不显示
                int showCountToday = PreferenceUtil.getInt(AppCommon.getAppContext(), "ktv_splash_count", 0);
                if (showCountToday >= 5) {
                    shouldShow = false;
                } else {
                    PreferenceUtil.putInt(AppCommon.getAppContext(), "ktv_splash_count", showCountToday + 1);
                }
            }
            String today = DateUtil.formatDate(System.currentTimeMillis());// 存储今天
            // The date is stored on every call that gets this far, including ones that return
            // false.
            PreferenceUtil.putString(AppCommon.getAppContext(), "ktv_splash_last_time", today);
            return shouldShow;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A ParseException from the date check suppresses the splash.
        return false;
    }

    // endregion 主体操作

}
