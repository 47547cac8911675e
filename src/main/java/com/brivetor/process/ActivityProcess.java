/*
 * Builds the activity requests for a user and an activity code (win info, lottery info and a times
 * update), logs each one as JSON through Gson, and posts it with HttpUtils.postJson on the Context
 * given to the constructor. Each method creates a fresh request bean, so the calls share no state
 * beyond that Context and may run in any order. All three pass false as the last postJson
 * argument, so none of them turns on the option that other classes expose as showWaitDialog.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.act.LotteryInfoGetRequest;
import com.dr.iptv.msg.req.act.TimesUpdateRequest;
import com.dr.iptv.msg.req.act.WinInfoGetRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class ActivityProcess {
    private String TAG = "ActivityProcess";
    private Context context;

    public ActivityProcess(android.content.Context context) {
        this.context = context;
    }
    /**
     * 中奖信息
     */
    public void getWinInfo(String userId, String actCode, BeanResponseCallback callback) {
        WinInfoGetRequest bean = new WinInfoGetRequest();
        bean.setUserId(userId);
        bean.setActCode(actCode);
        // The project is read from the global ConstantValue when the method runs, not when the
        // object is built, so it must be set before these methods are called; the same holds in
        // the two methods below.
        bean.setProject(ConstantValue.project);
        Logger.log(TAG, "getWinInfo: " + ("WinInfoGetRequest =" + new Gson().toJson(bean)));
        HttpUtils.postJson(context, ConstantArg.getInstant().getWinInfo(""), "", bean, callback, false);
    }

    /**
     * 获取奖券信息
     */
    public void getLotteryInfo(String userId, String actCode, int orderStatus, BeanResponseCallback callback) {
        LotteryInfoGetRequest bean = new LotteryInfoGetRequest();
        bean.setUserId(userId);
        bean.setActCode(actCode);
        bean.setProject(ConstantValue.project);
        // orderStatus goes into the request unchanged; no value is checked or mapped here.
        bean.setOrderStatus(orderStatus);
        Logger.log(TAG, "getLotteryInfo: " + ("LotteryInfoGetRequest =" + new Gson().toJson(bean)));
        HttpUtils.postJson(context, ConstantArg.getInstant().getLotteryInfo(""), "", bean, callback, false);
    }

    /**
     * 更新次数
     */
    public void updateTimes(String userId, String actCode, BeanResponseCallback callback) {
        TimesUpdateRequest bean = new TimesUpdateRequest();
        bean.setUserId(userId);
        bean.setActCode(actCode);
        bean.setProject(ConstantValue.project);
        Logger.log(TAG, "updateTimes: " + ("TimesUpdateRequest =" + new Gson().toJson(bean)) + new Gson().toJson(bean));
        HttpUtils.postJson(context, ConstantArg.getInstant().updateTimes(""), "", bean, callback, false);
    }

}
