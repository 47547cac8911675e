/*
 * Connects ResListController results to a BasePlayFragment. A successful load started for playback
 * plays the current item; a playback load that returns no items, or any failed load, shows a toast
 * and, two seconds later, runs player.handleBack through the supplied Handler. Successful loads
 * not meant for playback get no action here.
 */
package com.brivetor.library_player.player;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.ToastUtil;
import com.brivetor.library_player.BasePlayFragment;
import com.brivetor.library_player.R;

/**
 * 播控页数据请求控制器
 */
public class PlayerResController extends ResListController{
    protected BasePlayFragment player;
    protected Handler handler;

    public PlayerResController(Context context, Handler handler, BasePlayFragment player, String userId, int pageSize)
    {
        super(context, userId, pageSize);
        // These checks run after the super constructor has already stored context, so a null
        // context still fails construction but only after that.
        if(context == null){
            throw new NullPointerException("context is null");
        }
        if(handler == null){
            throw new NullPointerException("handler is null");
        }
        this.handler = handler;
        this.player = player;
    }

    /**
     * Posted with a 2000 ms delay so the toast is visible before the player page is left.
     */
    protected Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            player.handleBack();
        }
    };

    @Override
    public void onGetDataSuccess(boolean isGoPlay, PageBean<ResVo> pageBean, int playCount)
    {
        Log.i(tag, "getDataSuccessAfter: \u64ad\u63a7\u9875\u8bf7\u6c42\u6570\u636e\u56de\u8c03\u6210\u529f");
        if (isGoPlay)
        {
            // A null page, null list or zero items counts as no data, even though the request
            // itself succeeded.
            if(pageBean == null || pageBean.getDataList() == null || pageBean.getDataList().size() <= 0){
                if(player.application != null){
                    ToastUtil.show(player.application, R.string.finish_after_no_data);
                }
                if(handler != null){
                    handler.postDelayed(hideRunnable, 2000);
                }
                return;
            }
            Log.i(tag, "getDataSuccessAfter: ");
            if(player.playerController != null){
                // getCurrentRes reads the page and pageIndex that requestDataByType set from the
                // requested position, so the item played is the one at that position.
                player.playByResVo(getCurrentRes(), playCount);
            }
        }
    }

    @Override
    public void onGetDataFail(boolean isGoPlay, PageBean<ResVo> pageBean, int playCount)
    {
        Log.i(tag, "getDataFailAfter: \u64ad\u63a7\u9875\u8bf7\u6c42\u6570\u636e\u56de\u8c03\u5931\u8d25");
        if(player.application != null){
            ToastUtil.show(player.application, R.string.finish_after_fail_data);
        }
        // No null check is needed here because the constructor rejects a null handler.
        handler.postDelayed(hideRunnable, 2000);
    }
}
