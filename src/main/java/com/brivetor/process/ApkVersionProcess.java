/*
 * Asks for APK version information: apkversionGet copies the project name, node code, store and
 * the current versionCode into one request, logs it as JSON and sends it with
 * HttpUtils.postJsonQuietly, so no Context is needed and the class keeps no state besides its log
 * tag.
 */
package com.brivetor.process;

import com.dr.iptv.msg.req.apk.ApkVersionRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;

@Deprecated
public class ApkVersionProcess {

    private String TAG = "ApkVersionProcess";
    public void apkversionGet(String projectName, String nodeCode, String store, int versionCode, BeanResponseCallback callback) {
        ApkVersionRequest bean = new ApkVersionRequest();
        bean.setStore(store);
        bean.setNodeCode(nodeCode);
        bean.setProjectName(projectName);
        bean.setVersionCode(versionCode);
        Logger.log(TAG, "apkversionGet: " + new Gson().toJson(bean));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().apkversionGet(""), bean, callback);
    }
}
