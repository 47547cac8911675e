/*
 * Handles a user's account calls: syncing device details, reading user info, checking a product
 * authorisation, and ordering or cancelling a product. Each method builds a fresh request, logs it
 * as JSON and posts it with HttpUtils.postJson on the stored Context with false as the last
 * argument. synUserInfo takes its URL from ConstantArg, while the other four use fixed OkhttpsArg
 * fields, which they also append to the log line.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.auth.ProductAuthRequest;
import com.dr.iptv.msg.req.order.ProductCancleRequest;
import com.dr.iptv.msg.req.order.ProductOrderRequest;
import com.dr.iptv.msg.req.user.info.UserInfoGetRequest;
import com.dr.iptv.msg.req.user.info.UserInfoSynRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

@Deprecated
public class UserInfoProcess {

    private String TAG = "UserInfoProcess";
    private Context mContext;

    public UserInfoProcess(Context mContext) {
        this.mContext = mContext;
    }

    public void synUserInfo(String userId, String macAddr, String stbType, String region, BeanResponseCallback callback) {
        // platform, resolution and the midware version come from ConstantValue when the method
        // runs, so they must be set first; the caller supplies userId, the MAC address, stbType
        // and region.
        int platform = ConstantValue.platform;
        int resolution = ConstantValue.resolution;
        String midwareVersion = ConstantValue.midwareVersion;
        UserInfoSynRequest bean = new UserInfoSynRequest();
        bean.setUserId(userId);
        bean.setMacAddr(macAddr);
        bean.setMidwareVersion(midwareVersion);
        bean.setRegion(region);
        bean.setStbType(stbType);
        bean.setResolution(resolution);
        bean.setPlatform(platform);
        Logger.log(TAG, "synUserInfo: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().synUserInfo(""), "", bean, callback, false);
    }



    public void getUserInfo(String userId, BeanResponseCallback callback) {

        UserInfoGetRequest bean = new UserInfoGetRequest();
        bean.setUserId(userId);
        Logger.log(TAG, "user_info_get: " + new Gson().toJson(bean) +"url= " + OkhttpsArg.getUserInfo);
        // Only userId is sent, and the result reaches the caller through the callback.
        HttpUtils.postJson(mContext,OkhttpsArg.getUserInfo,"",bean,callback,false);

    }

    /**
     * Sends just userId and productCode, and the authorisation result comes back through the
     * callback.
     */
    public void productAuth(String userId, String productCode, BeanResponseCallback callback) {

        ProductAuthRequest bean = new ProductAuthRequest();
        bean.setUserId(userId);
        bean.setProductCode(productCode);
        Logger.log(TAG, "productAuth: " + new Gson().toJson(bean) +"url= " + OkhttpsArg.productAuth);
        HttpUtils.postJson(mContext,OkhttpsArg.productAuth,"",bean,callback,false);

    }
    /**
     * sourceType goes into the request unchanged; this method and cancleProduct share the userId,
     * productCode and sourceType fields, and only this one adds resCode.
     */
    public void orderProduct(String userId,String productCode,String resCode,int sourceType, BeanResponseCallback callback) {

        ProductOrderRequest bean = new ProductOrderRequest();
        bean.setUserId(userId);
        bean.setSourceType(sourceType);
        bean.setResCode(resCode);
        bean.setProductCode(productCode);
        Logger.log(TAG, "orderProduct: " + new Gson().toJson(bean) +"url= " + OkhttpsArg.orderProduct);
        HttpUtils.postJson(mContext,OkhttpsArg.orderProduct,"",bean,callback,false);
    }
    /**
     * Builds the same fields as orderProduct without resCode and posts them to
     * OkhttpsArg.cancleProduct.
     */
    public void cancleProduct(String userId,String productCode,int sourceType, BeanResponseCallback callback) {

        ProductCancleRequest bean = new ProductCancleRequest();
        bean.setUserId(userId);
        bean.setProductCode(productCode);
        bean.setSourceType(sourceType);
        Logger.log(TAG, "cancleProduct: " + new Gson().toJson(bean) +"url= " + OkhttpsArg.cancleProduct);
        HttpUtils.postJson(mContext,OkhttpsArg.cancleProduct,"",bean,callback,false);

    }
}
