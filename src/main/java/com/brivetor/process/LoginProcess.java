/*
 * Sends the login-init request: loginInit fills a request with the device and user settings held
 * in ConstantValue plus one or more project codes, logs it as JSON and posts it with
 * HttpUtils.postJsonQuietly. ConstantValue must be filled in before the call, since every field
 * except project is read from it at that moment.
 */
package com.brivetor.process;

import com.dr.iptv.msg.req.user.init.LoginInitRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class LoginProcess {

    private String TAG = "LoginProcess";
    /**
     * 支持多个项目
     */
    public void loginInit(BeanResponseCallback callback, String... project) {
        // Only an explicit null falls back to the single ConstantValue.project; calling
        // loginInit(callback) with no project arguments gives an empty array, which is sent
        // unchanged.
        if (project == null) {
            project = new String[]{ConstantValue.project};
        }
        LoginInitRequest bean = new LoginInitRequest();
        bean.setUserId(ConstantValue.userId);
        bean.setPlatform(ConstantValue.platform);
        bean.setResolution(ConstantValue.resolution);
        bean.setStbType(ConstantValue.stbType);
        bean.setProvince(ConstantValue.provinceId);
        bean.setProductCode(ConstantValue.productCode);
        bean.setRegion(ConstantValue.region);
        bean.setProject(project);
        Logger.log(TAG, "loginInit: " + new Gson().toJson(bean));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().userLoginInit(""), bean, callback);
    }

}
