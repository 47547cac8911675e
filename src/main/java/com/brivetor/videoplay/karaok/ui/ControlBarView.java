/*
 * Inflates a seven-button control bar and forwards its clicks and focus changes. This object is
 * the click and focus listener for every button. Focus enlarges the focused button and remembers
 * it so setDefaultFocus can return to it. Clicks are turned into a fixed position index and passed
 * to the single ControlClickListener set by setClickListener, while setVocalMode switches the text
 * of the volume label. The inflated root is not attached to the parent, so the caller adds
 * getRootView() itself.
 */
package com.brivetor.videoplay.karaok.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.libvideoplay.R;

/**
 * 文 件 名: ControlBarView <br/>
 * 功      能: 键控操作条视图 <br/>
 */
public class ControlBarView implements View.OnClickListener, View.OnFocusChangeListener {

    // region 定义常量

    private static final int INDEX_SWITCH = 0;
    /**
     * These and the constant above are the positions passed to ControlClickListener.onClick, in
     * button order from 0 for the switch button to 6 for the settings button; a view matching none
     * of the buttons also reports 0.
     */
    private static final int INDEX_AGAIN = 1;
    private static final int INDEX_VOLUME = 2;
    private static final int INDEX_LIST = 3;
    private static final int INDEX_ADD = 4;
    private static final int INDEX_COLLECT = 5;
    private static final int INDEX_SETTING = 6;

    // endregion 定义常量

    // region 定义变量

    ControlClickListener clickListener;
    /**
     * A focused button scales from 1.0 to 1.2 times its size and shrinks back on focus loss.
     */
    private float normalScale = 1.0f;
    private float focusScale = 1.2f;

    // endregion 定义变量

    // region 定义属性

    View rootView;

    /**
     * The buttons are public so callers can reach them directly; all are looked up in the
     * constructor.
     */
    public ImageView switchSongButton;
    public ImageView reSingButton;
    public ImageView volumeButton;
    private TextView volumeText;
    public ImageView pointListButton;
    public ImageView pointSongButton;
    public ImageView collectButton;
    public ImageView playSettingButton;
    /**
     * Holds the last button that gained focus; it is not cleared on focus loss, so it keeps
     * pointing at the most recent button after focus leaves the bar.
     */
    public View focusedView;

    // endregion 定义属性

    // region 定义接口

    public interface ControlClickListener {
        /**
         * 键控条按键点击事件
         *
         * @param view     点击的视图
         * @param position 点击的位置
         */
        void onClick(View view, int position);
    }


    // endregion 定义接口

    // region 自定义函数

    /**
     * 构造函数
     *  @param context 上下文
     * @param parent  父视图
     */
    public ControlBarView(Context context, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout parameters.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_control_bar, parent, false);

        switchSongButton = rootView.findViewById(R.id.iv_switch_song);// 切歌
        reSingButton = rootView.findViewById(R.id.iv_re_sing);// 重唱
        volumeButton = rootView.findViewById(R.id.iv_volume_yuan);//  音量
        volumeText = rootView.findViewById(R.id.tv_volume_yuan);// 音量提示
        pointListButton = rootView.findViewById(R.id.iv_point_list);// 点歌列表
        pointSongButton = rootView.findViewById(R.id.iv_point_song);// 点歌
        collectButton = rootView.findViewById(R.id.iv_collect);// 收藏
        playSettingButton = rootView.findViewById(R.id.iv_play_setting);// 播放设置
        // Listeners are attached only after every findViewById above, since setUpListeners
        // dereferences each button.
        setUpListeners();
    }

    public View getRootView() {
        return rootView;
    }

    private void setUpListeners() {
        switchSongButton.setOnFocusChangeListener(this);
        reSingButton.setOnFocusChangeListener(this);
        volumeButton.setOnFocusChangeListener(this);
        pointListButton.setOnFocusChangeListener(this);
        pointSongButton.setOnFocusChangeListener(this);
        collectButton.setOnFocusChangeListener(this);
        playSettingButton.setOnFocusChangeListener(this);
        switchSongButton.setOnClickListener(this);// 切歌
        reSingButton.setOnClickListener(this);// 重唱
        volumeButton.setOnClickListener(this);//  音量
        pointListButton.setOnClickListener(this);// 点歌列表
        pointSongButton.setOnClickListener(this);// 点歌
        collectButton.setOnClickListener(this);// 收藏
        playSettingButton.setOnClickListener(this);// 播放设置
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus updates focusedView; losing focus leaves it unchanged so
        // setDefaultFocus can restore the same button.
        if (hasFocus) {
            focusedView = v;
        }
        if (hasFocus) {
            // X and Y scale run together for 200 ms, from normalScale to focusScale, and the else
            // branch runs the reverse; each run starts from its fixed start value, not from the
            // view's current scale.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", normalScale, focusScale);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", normalScale, focusScale);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.setDuration(200);
            animatorSet.start();
        } else {
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", focusScale, normalScale);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", focusScale, normalScale);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.setDuration(200);
            animatorSet.start();
        }

    }

    /**
     * 设置原唱模式
     *
     * @param vocalMode 是否为原唱模式
     */
    public void setVocalMode(boolean vocalMode) {
        if (vocalMode) {
            // Label under the volume button: "原唱" when vocal mode is on, "伴唱" otherwise.
            volumeText.setText("原唱");
        } else {
            volumeText.setText("伴唱");
        }
    }

    /**
     * 设置默认焦点
     */
    public void setDefaultFocus() {
        Log.i("hmy", "setDefaultFocus: focusView = " + focusedView);
        // Falls back to the switch button when no button has had focus yet.
        if (null != focusedView) {
            FocusUtil.requestFocus(focusedView);
        } else {
            FocusUtil.requestFocus(switchSongButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (clickListener == null) return;
        // The index is chosen by identity comparison; for example, tapping collectButton reports
        // INDEX_COLLECT, 5.
        int index = 0;
        if (v == switchSongButton) {
            index = INDEX_SWITCH;
        } else if (v == reSingButton) {
            index = INDEX_AGAIN;
        } else if (v == volumeButton) {
            index = INDEX_VOLUME;
        } else if (v == pointListButton) {
            index = INDEX_LIST;
        } else if (v == pointSongButton) {
            index = INDEX_ADD;
        } else if (v == collectButton) {
            index = INDEX_COLLECT;
        } else if (v == playSettingButton) {
            index = INDEX_SETTING;
        }
        clickListener.onClick(v, index);
    }

    /**
     * 设置点击事件监听
     *
     * @param listener 监听回调
     */
    public void setClickListener(ControlClickListener listener) {
        // Replaces any earlier listener; passing null turns click forwarding off.
        clickListener = listener;
    }

    // endregion 自定义函数

}
