/*
 * Loads pages through the base manager and, when a load succeeds with isGoPlay set, starts
 * playback of the selected resource once the fragment is ready. It polls on the given Handler
 * every 500 ms until the fragment's player service exists and its surface holder is created, then
 * calls preparePlay. An empty result or a failed request shows a toast.
 */
package com.brivetor.common.service.play;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.base.BasePlayFragment;

/**
 * 默认数据请求管理类
 */
public class DefaultPlayListManager extends AbsPlayListManager {


    /**
     * Used to post the readiness check and each later retry.
     */
    private Handler mHandler;

    private BasePlayFragment mBasePlayFragment;

    /**
     * @param context context
     * @param handler handler
     * @param curSize 每页显示数
     */
    public DefaultPlayListManager(Context context, Handler handler, BasePlayFragment playFragment, int curSize) {
        super(context, curSize);

        // The super constructor has already run clear() and stored the context by the time this
        // check throws.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (handler == null) {
            throw new NullPointerException("handler is null");
        }

        mHandler = handler;
        mBasePlayFragment = playFragment;

    }

    @Override
    public void getDataSuccessAfter(boolean isGoPlay, PageBean<ResVo> bean) {

        Log.i(TAG, "getDataSuccessAfter: 播控页请求数据回调成功");

        if (isGoPlay) {

            // An empty page shows a toast and nothing plays; when isGoPlay is false this callback
            // does nothing.
            if (bean == null || bean.getDataList().size() <= 0) {

                ToastUtil.show(AppCommon.getAppContext(), R.string.none_res_list);
            } else {

                Log.i(TAG, "getDataSuccessAfter: ");

                // 等待播放服务和SurfaceHolder就绪后再播放
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {


                        // Both conditions are read again on each run, so playback waits for
                        // whichever becomes ready last.
                        if (null != mBasePlayFragment.playerService && mBasePlayFragment.hasCreateSurfaceHolder) {

                            Log.i(TAG, "run: 在子线程里准备好播放之前的操作");

                            // The current resource is read when this runs, not when the data
                            // arrived, and is null if the index lies past the end of the page.
                            mBasePlayFragment.preparePlay(getCurrentResVo());

                        } else {

                            Log.i(TAG, "run: 循环判断mBasePlayFragment.playerService = " + mBasePlayFragment.playerService +
                                    "mBasePlayFragment.hasCreateSurfaceHolder = " + mBasePlayFragment.hasCreateSurfaceHolder);


                            // Posts the same runnable again, with no limit on the number of
                            // retries.
                            mHandler.postDelayed(this, 500);
                        }
                    }
                });


            }
        }



    }

    @Override
    public void getDataFailAfter(boolean isGoPlay, PageBean<ResVo> bean) {

        Log.i(TAG, "getDataFailAfter: 播控页请求数据回调失败");


        // Shown for every failure, whether or not isGoPlay is set.
        ToastUtil.show(AppCommon.getAppContext(), R.string.none_play_res);
    }
}
