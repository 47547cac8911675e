/*
 * Turns the string body that the okhttputils StringCallback delivers into a bean of the class
 * passed to the constructor, then hands that bean to the subclass's onSuccess. onResponse
 * dismisses any LoadingDialog attached through setLoadingDialog, logs the body, reshapes it with
 * getResponseType when it contains the XML declaration held in ver_encoding, and parses it with
 * Gson. Empty bodies, parse failures and transport errors all end in onError(Exception), which
 * subclasses can override. className is shared state: onResponse sets it before getResponseType
 * reads it.
 */
package com.brivetor.http.callback;

import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;
import com.google.gson.Gson;
import com.brivetor.common.dialog.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BeanResponseCallback<T> extends StringCallback {
    private String callbackTag = "OkHttpResponseCallback";
    protected LoadingDialog loadingDialog;
    private String ver_encoding = "<?xml version='1.0' encoding=\"UTF-8\"?>";
    private String className;
    /**
     * Target class for Gson; when it is null, the log lines and the className set-up are skipped.
     */
    public Class<T> beanClass;

    public BeanResponseCallback(Class<T> clazz) {
        beanClass = clazz;
    }

    public void setLoadingDialog(LoadingDialog dialog) {
        loadingDialog = dialog;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return super.parseNetworkResponse(response, id);
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        return super.validateReponse(response, id);
    }

    public abstract void onSuccess(T response);

    @Override
    public void onError(Call call, Exception e, int id) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The reference is cleared after dismissing, so a later callback on the same object
            // does not try to dismiss the dialog again.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        onError(e);
    }

    public void onError(Exception exception) {
        if (beanClass != null) {
            Log.e(callbackTag, "onError: " + beanClass.getName() + " = " + exception.getMessage());
        }
        // className is filled from the full class name only when onResponse has not already set
        // it.
        if (TextUtils.isEmpty(className) && beanClass != null) {
            className = beanClass.getName();
        }
    }

    @Override
    public void onResponse(String response, int id) {
        // An empty response dismisses the dialog and is reported to onError.
        if (TextUtils.isEmpty(response)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            onError(new IOException("Empty response"));
            return;
        }
        //解析string
        if (beanClass != null) {
            // className becomes the simple class name, which getResponseType later uses to find
            // where the payload starts.
            className = getclassName(beanClass.getName());
            Log.i(callbackTag, "onResponse: " + className + "  = " + response);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (!TextUtils.isEmpty(response)) {
            T resp;
            try {
                //获取json字符串
                String jsonString = getResponseType(response);
                //解析为json
                Gson gson = new Gson();
                resp = gson.fromJson(jsonString, beanClass);
                onSuccess(resp);
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    private String getResponseType(String response) {
        if (TextUtils.isEmpty(response))
            return null;
        if (response.contains(ver_encoding)) {
            // Example: a body ending in <Foo a=1 b=2/> with className Foo. The start skips Foo
            // plus one more character, the end drops the last two characters, leaving a=1 b=2;
            // spaces then become commas, giving {a=1,b=2}. Only the first occurrence of className
            // in the body counts.
            return "{" + response.substring((response.indexOf(className) + className.length() + 1), response.length() - 2).replace(" ", ",") + "}";
        }
        return response;
    }

    private String getclassName(String path) {
        // Returns the text after the last dot, so com.dr.iptv.msg.req.apk.ApkVersionRequest gives
        // ApkVersionRequest; a name without a dot comes back unchanged.
        if (path.contains(".")) {
            String[] paths = path.split("\\.");
            if (paths != null && paths.length > 0 && !TextUtils.isEmpty(paths[(paths.length - 1)]))
                return paths[(paths.length - 1)];
            else
                return path;
        } else {
            return path;
        }
    }

}
