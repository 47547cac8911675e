/*
 * Binds this screen to the media service through the shared MediaServicePlayer, requests a
 * playlist, plays it in repeat-all mode and mirrors playback progress onto a SeekBar. onCreate
 * sets the layout, then initService gets the player, binds it and registers mHandler, and only
 * then does init request data and find the views. Seek and button listeners are attached only once
 * the service connects. A self-rescheduling Handler message refreshes the bar, and onDestroy
 * unregisters the handler, drops queued messages and unbinds.
 */
package com.brivetor.common.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.brivetor.log.LogUtil;
import com.brivetor.common.R;
import com.brivetor.common.activity.BaseActivity;

import java.util.List;

public class AduioActivity_s1 extends BaseActivity {

    private static final String TAG = "AduioActivity_s1";
    private MediaServicePlayer mMediaServicePlayer;
    private SeekBar seekBar;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        initService();
        init();
    }


    /**
     * 初始化服务
     */
    private void initService() {
        // Must run before init, because the playlist callback in initData calls playAll on
        // mMediaServicePlayer.
        mMediaServicePlayer = MediaServicePlayer.getInstall(this.getApplicationContext());
        mMediaServicePlayer.bindToService(this, this.mServiceConnection);
        // Registering mHandler lets the player deliver MediaServicePlayer.msg_prepared here, which
        // is what first starts the refresh loop in handleMessage.
        mMediaServicePlayer.addHandler(this.mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void init() {
        // initData runs before initView; its result callback uses only mMediaServicePlayer and
        // never touches the views.
        initData();
        initView();
    }

    private void initView() {
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        mButton = (Button) findViewById(R.id.button);
    }

    private static final int msg_update = 100;
    /**
     * msg_prepared and msg_update both refresh the bar. Every refresh queues another msg_update
     * 500 ms later, so once started the refresh keeps running whether or not anything is playing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MediaServicePlayer.msg_prepared:
                    updateSeekBar();
                    break;
                case msg_update:
                    updateSeekBar();
                    break;
            }
        }
    };

    /**
     * 初始化控件的监听
     */
    private void initListener() {
        // Clicking the button requests the list again and restarts playAll from index 0.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateSeekBar's setProgress also fires this callback with fromUser false, so
                // only real drags reach seek and the refresh loop never feeds back into seeking.
                if (fromUser) {
                    // Progress is in the same units as getCurrentDuration, because updateSeekBar
                    // sets the bar's max from getDuration.
                    mMediaServicePlayer.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.debug(TAG, "onServiceConnected: " + service);
            // Listeners are attached only here, so the button and the bar do nothing until the
            // service is connected.
            initListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected: ");
        }
    };
    private void initData() {
        PlayListManager mPlayListManager =
            PlayListManager.getInstance(context.getApplicationContext());

        mPlayListManager.reqMenuData("ad_lxyy_hk",
            new PlayListManager.ResultListener<ListResponse>() {
                @Override
                public void resultList(ListResponse listResponse) {
                    LogUtil.debug(TAG, "resultList: " + listResponse);
                    // Assumes listResponse and its pb are non-null.
                    List<ListDetailVo> dataList = listResponse.getPb().getDataList();
                    // Writes the static MediaSetting.playModel, which MediaService.getRepeatMode
                    // also reads, then starts playback at index 0 of the list.
                    MediaSetting.playModel = MediaService.REPEAT_ALL;
                    mMediaServicePlayer.playAll(dataList, 0, MediaSetting.playModel);
                }
            });
    }

    /**
     * 更新进度条
     */
    private void updateSeekBar() {
        // When nothing is playing the bar is left untouched, but the next msg_update is still
        // queued.
        if (mMediaServicePlayer != null && mMediaServicePlayer.isPlaying()) {
            seekBar.setProgress((int) mMediaServicePlayer.getCurrentDuration());
            seekBar.setSecondaryProgress(
                (int) (mMediaServicePlayer.mPercent * mMediaServicePlayer.getDuration() / 100L));
            seekBar.setMax((int) mMediaServicePlayer.getDuration());
            mHandler.sendEmptyMessageDelayed(msg_update, 500);
        } else {
            mHandler.sendEmptyMessageDelayed(msg_update, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the player first, then removes every pending msg_update so the loop
        // stops and cannot touch the destroyed views, and finally unbinds.
        mMediaServicePlayer.removeHandler(mHandler);
        mHandler.removeCallbacksAndMessages(null);
        mMediaServicePlayer.unbindToService(this);
    }

}
