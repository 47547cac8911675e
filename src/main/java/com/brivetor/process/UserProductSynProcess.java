/*
 * Sends product-authorization and order synchronization requests for a user. Each method fills a
 * request object, logs it as Gson JSON, and posts it. userProductSyn and userProductAuthSyn go
 * through HttpUtils.postWithLoading with the stored Context and loading turned off.
 * userProductOderSyn and productAuthVas use plain HttpUtils.post. The order sync also takes
 * project and entryId from the global ConstantValue, so those fields must be assigned before it
 * runs, or the request carries nulls.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.auth.VasAuthRequest;
import com.dr.iptv.msg.req.userpro.UserProductAuthSynRequest;
import com.dr.iptv.msg.req.userpro.UserProductOrderSynRequest;
import com.dr.iptv.msg.req.userpro.UserProductSynRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

@Deprecated
public class UserProductSynProcess {

    private String TAG = "UserProductSynProcess";
    /**
     * Used only by the two postWithLoading calls; the order-sync and VAS auth methods never touch
     * it.
     */
    private Context context;

    public UserProductSynProcess(Context context) {
        this.context = context;
    }

    public void userProductSyn(String userId, BeanResponseCallback callback) {
        UserProductSynRequest request = new UserProductSynRequest();
        request.setUserId(userId);
        Logger.log(TAG, "userProductSyn: " + new Gson().toJson(request));
        // The final false suppresses the loading indicator for this call, and the empty third
        // argument is passed unchanged.
        HttpUtils.postWithLoading(context, ConstantArg.getInstant().userProductSyn(""), "", request, callback, false);
    }

    /**
     * 产品点播授权同步
     *
     * @param userId      用户ID
     * @param tpProCode   第三方产品编码
     * @param orderStatus 订购状态
     * @param callback    回调
     */
    public void userProductAuthSyn(String userId, String[] tpProCode, int orderStatus, BeanResponseCallback callback) {
        UserProductAuthSynRequest request = new UserProductAuthSynRequest();
        request.setUserId(userId);
        // The whole array is sent in one request, so several third-party product codes share a
        // single orderStatus.
        request.setTpProCode(tpProCode);
        request.setOrderStatus(orderStatus);
        Logger.log(TAG, "userProductAuthSyn: " + new Gson().toJson(request));
        HttpUtils.postWithLoading(context, ConstantArg.getInstant().userProductAuthSyn(""), "", request, callback, false);
    }


    /**
     * 产品订购同步
     *
     * @param result 1 表示成功，发送时转为 0，其余转为 -1
     */
    public void userProductOderSyn(String userId, String ttpProCode, String orderProCode, String retDesc, int result, int optType, int payType, BeanResponseCallback callback) {
        // Only exactly 1 becomes 0; for example, 0, 2 and -5 all become -1, so the caller's value
        // for success must be 1.
        int mResult = (result == 1 ? 0 : -1);
        UserProductOrderSynRequest request = new UserProductOrderSynRequest();
        request.setUserId(userId);
        request.setOrderProCode(orderProCode);
        request.setTtpProCode(ttpProCode);
        // Project and entryId come from the global ConstantValue rather than from parameters.
        // Their values at call time are what gets sent.
        request.setProject(ConstantValue.project);
        request.setEntryId(ConstantValue.entryId);
        request.setResult(mResult);
        request.setRetDesc(retDesc);
        request.setPayType(payType);
        request.setOptType(optType);
        Logger.log(TAG, "userProductOderSyn: " + new Gson().toJson(request));
        HttpUtils.post(ConstantArg.getInstant().userProductOderSyn(""), request, callback);
    }

    /**
     * 增值三方:鉴权接口
     *
     * @param userId   用户Id
     * @param resCode  资源code
     * @param callback 回调
     */
    public void productAuthVas(String userId, String productCode, String resCode, BeanResponseCallback callback) {
        VasAuthRequest request = new VasAuthRequest();
        request.setUserId(userId);
        request.setProductCode(productCode);
        request.setResCode(resCode);
        // The URL comes from OkhttpsArg.productAuthVas, not ConstantArg.productAuthVas, so editing
        // the ConstantArg path does not change this call. The log text appends "url= " directly
        // after the JSON with no separator.
        Logger.log(TAG, "productAuthVas: " + new Gson().toJson(request) + "url= " + OkhttpsArg.productAuthVas);
        HttpUtils.post(OkhttpsArg.productAuthVas, request, callback);
    }

}
