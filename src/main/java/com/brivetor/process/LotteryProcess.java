/*
 * Runs the lottery draw and records a phone number against a record ID, each time by building a
 * fresh request, logging it as JSON and posting it with HttpUtils.postJson on the stored Context
 * with false as the last argument. lottery adds the global ConstantValue.project, while addTel
 * sends only the record ID and the number.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.act.LotteryRequest;
import com.dr.iptv.msg.req.act.TelAddRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class LotteryProcess {
    private Context context;

    public LotteryProcess(Context context) {
        this.context = context;
    }

    /**
     * 抽奖操作
     */
    public void lottery(String userId, String actCode, int orderStatus, BeanResponseCallback callback) {
        LotteryRequest bean = new LotteryRequest();
        bean.setUserId(userId);
        bean.setActCode(actCode);
        bean.setProject(ConstantValue.project);
        // orderStatus is passed through unchanged, the same way as in the lottery-info query of
        // ActivityProcess.
        bean.setOrderStatus(orderStatus);
        Logger.log("Process", "getWinInfo: " + ("LotteryRequest  =" + new Gson().toJson(bean)));
        HttpUtils.postJson(context, ConstantArg.getInstant().lottery(""), "", bean, callback, false);
    }

    /**
     * 添加电话号码
     */
    public void addTel(String recId, String tel, BeanResponseCallback callback) {
        TelAddRequest bean = new TelAddRequest();
        // recId and tel are set without any format or null check, so any validation has to happen
        // in the caller.
        bean.setRecId(recId);
        bean.setTel(tel);
        Logger.log("Process", "getWinInfo: " + ("TelAddRequest =" + new Gson().toJson(bean)));
        HttpUtils.postJson(context, ConstantArg.getInstant().addTel(""), "", bean, callback, false);
    }


}
