/*
 * Static helpers that build okhttputils requests: JSON posts with an optional loading dialog, form
 * posts, GETs, file uploads and cancellation. JSON and form posts call createSignature and send
 * the result in an md5 header. postJson tags the request with the caller's Context, so
 * cancelRequests with that Context can stop it; cancelling the loading dialog calls cancelRequests
 * too. The dialog is shown before the request is sent and is stored on the BeanResponseCallback,
 * which dismisses it when a response or error arrives. The static fields act as global settings
 * and are read on every call.
 */
package com.brivetor.http.callback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.google.gson.Gson;
import com.brivetor.common.dialog.LoadingDialog;
import com.brivetor.common.util.SignatureUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.MediaType;

public abstract class HttpUtils {
    /**
     * appId and secretKey are mutable statics that createSignature reads on each call, so changing
     * them changes the header for every later request.
     */
    public static String appId = "YOUR_APP_ID";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String jsonContentType = "application/json;charset=utf-8";
    /**
     * Connection timeout in milliseconds; only postJson applies it, through connTimeOut.
     */
    public static long timeoutMillis = 5000;

    /**
     * 初始化配置OkHttp框架
     */
    public static void configureCache(File cacheDirectory, int cacheMaxSize) {
        // The shared client is rebuilt from the current one with a disk cache added, so its other
        // settings carry over; okhttp3.Cache takes its maximum size in bytes.
        Cache cache = new Cache(cacheDirectory, cacheMaxSize);
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().cache(cache).build());
    }

    /**
     * post提交接口，传递json数据体，有回调函数
     *
     * @param body    包含一个javabean和String类型
     */
    public static <T> void postJson(Context context, String url, String loadingtip, T body, BeanResponseCallback callback, boolean show_dialog) {
        // The signature is computed at the start of the call, so it carries the time at which
        // postJson was invoked.
        String signature = createSignature();
        String jsonBody;
        if (body != null) {
            // A String body is sent unchanged, any other object is serialized with Gson, and a
            // null body sends an empty string.
            if (body instanceof String)
                jsonBody = (String) body;
            else {
                //将body序列化为json
                jsonBody = serializeBody(body);
            }
        } else {
            jsonBody = "";
        }

        PostStringBuilder request = OkHttpUtils.postString();
        // Without a context the request has no tag and cannot be stopped through cancelRequests.
        if (context != null)
            request = request.tag(context);

        BeanResponseCallback response_callback;
        // A null callback is replaced by one that parses the body and drops the result, so execute
        // always receives a callback and a dialog can still be attached and dismissed.
        if (callback == null) {
            response_callback = (BeanResponseCallback) nonNullCallback(callback);
        } else
            response_callback = callback;
        //显示加载框
        showLoadingDialog(context, loadingtip, show_dialog, response_callback);
        request.url(url)
                .addHeader("md5", signature)
                .mediaType(MediaType.parse(jsonContentType))
                .content(jsonBody)
                .build()
                .connTimeOut(timeoutMillis)
                .execute(response_callback);
    }

    private static void showLoadingDialog(final Context context, final String loadingtip, final boolean show_dialog, BeanResponseCallback callback) {
        // No dialog is shown without a context, or for an Activity that is finishing, since a
        // window cannot be shown on an Activity that is closing.
        if (context == null)
            return;
        if (show_dialog) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing())
                    return;
            }
            LoadingDialog dialog = new LoadingDialog(context);
            // Cancelling the dialog cancels every request tagged with this context, not only the
            // one it was shown for.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequests(context);
                }
            });
            if (TextUtils.isEmpty(loadingtip))
                dialog.setLoadingTip("");
            else
                dialog.setLoadingTip(loadingtip);

            dialog.show();
            // Giving the dialog to the callback lets onResponse or onError dismiss it.
            callback.setLoadingDialog(dialog);
        }
    }

    /**
     * 安静地向服务器发送json格式数据，不显示进度条
     *
     * @param body     包含一个javabean和String类型
     */
    public static <T> void postJsonQuietly(String url, T body, BeanResponseCallback callback) {
        // A null context means the request gets no tag and no dialog.
        postJson(null, url, "", body, callback, false);
    }

    /**
     * The names other callers use for the same sends: post is postJsonQuietly (or postJson, given a
     * context), postWithLoading and request are postJson, cancel is cancelRequests (by context) or
     * cancelByUrl (by url).
     */
    public static <T> void post(String url, T body, BeanResponseCallback callback) {
        postJsonQuietly(url, body, callback);
    }

    public static <T> void post(Context context, String url, String loadingtip, T body, BeanResponseCallback callback, boolean show_dialog) {
        postJson(context, url, loadingtip, body, callback, show_dialog);
    }

    public static <T> void postWithLoading(Context context, String url, String loadingtip, T body, BeanResponseCallback callback, boolean show_dialog) {
        postJson(context, url, loadingtip, body, callback, show_dialog);
    }

    public static <T> void request(Context context, String url, String loadingtip, T body, BeanResponseCallback callback, boolean show_dialog) {
        postJson(context, url, loadingtip, body, callback, show_dialog);
    }

    public static void cancel(Context context) {
        cancelRequests(context);
    }

    public static void cancel(String tag_url) {
        cancelByUrl(tag_url);
    }

    public static String createSignature() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The current local time is formatted as a 14-digit yyyyMMddHHmmss string, so the signed
        // text changes every second.
        String date_string = format.format(new Date(System.currentTimeMillis()));
        //签名规则：
        StringBuilder bs = new StringBuilder();
        bs.append(appId);
        bs.append("|");
        bs.append(secretKey);
        bs.append("|");
        bs.append(date_string);
        // The plain text is appId|secretKey|timestamp; SignatureUtil.sign receives it together
        // with secretKey, and its result becomes the md5 header.
        String pwString = bs.toString();
        return SignatureUtil.sign(pwString, secretKey);
    }

    /**
     * 将对象序列化,并保持Http body中
     */
    public static <T> String serializeBody(T body) {
        // Null yields an empty string, the same body postJson sends for a null argument.
        if (body == null) {
            return "";
        }
        String jsonBody;
        //将body序列化为json
        Gson gson = new Gson();
        jsonBody = gson.toJson(body);
        return jsonBody;
    }


    public static void postFormWithParams(Context context, String url, List<Map<String, String>> params, StringCallback resultCallback) {
        // A null callback is replaced by the no-op one from nonNullCallback.
        StringCallback callback = nonNullCallback(resultCallback);
        String signature = createSignature();
        PostFormBuilder request = OkHttpUtils.post().url(url).addHeader("md5", signature).tag(context);
        if (params != null) {
            // Every map in the list is flattened into one set of form parameters, in list order; a
            // null list sends no parameters.
            for (int i = 0; i < params.size(); i++) {
                Map<String, String> map = params.get(i);
                Iterator iter = map.keySet().iterator();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    request.addParams((String) key, map.get(key));
                }
            }
        }
        request.build()
                .execute(callback);
    }

    public static void postForm(Context context, String url, StringCallback _callback) {
        postFormWithParams(context, url, null, _callback);
    }


    /**
     * 向服务器发送请去get请求
     */
    public static void getRequest(Context context, String url, StringCallback resultCallback) {
        // The callback goes straight to execute, without the null substitution the posts use.
        OkHttpUtils.get()
                .url(url)
                .tag(context)
                .build()
                .execute(resultCallback);
    }

    public static void cancelRequests(Context context) {
        OkHttpUtils.getInstance().cancelTag(context);
    }

    public static void cancelByUrl(String tag_url) {
        if (!TextUtils.isEmpty(tag_url)) {
            if (tag_url.contains("http://"))
                OkHttpUtils.get().url(tag_url).build().cancel();
        }
    }

    /**
     * 文件上传，带有额外的key-value参数
     *
     * @param params         请求参数
     */
    public static void uploadFileWithParams(Map<String, String> params, File baseDirFile,
                                            String filepath, String url,
                                            StringCallback resultCallback) {
        File file = new File(baseDirFile, filepath);
        // A missing file returns silently, without calling resultCallback.
        if (!file.exists())
            return;
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        // The file goes into the multipart field mFile with filepath as its file name, and params
        // are sent as extra form fields beside it.
        PostFormBuilder builder = OkHttpUtils.post().addFile(
                "mFile", filepath, file)
                .url(url)
                .params(params);
        PostFormBuilder request = (PostFormBuilder) builder.addHeader("md5", createSignature());
        request.headers(headers)
                .build()
                .execute(resultCallback);
    }

    /**
     * 执行文件上传操作
     *
     * @param baseDirFile    上传文件所在的目录
     * @param filepath       上传文件相对所在目录的路径
     * @param url            服务器接口
     * @param resultCallback 结果回调函数
     */
    public static void uploadFile(Context context, File baseDirFile, String filepath, String url, StringCallback resultCallback) {
        File file = new File(baseDirFile, filepath);
        // A missing file returns without calling resultCallback; unlike uploadFileWithParams, the
        // file is sent as the raw body and no md5 header is added.
        if (!file.exists())
            return;
        OkHttpUtils.postFile()
                .url(url)
                .tag(context)
                .file(file)
                .build()
                .execute(resultCallback);
    }

    /**
     * 使用post方式向服务器发送请求
     */
    public static void postRequest(Context context, String url, FileCallBack resultCallback) {
        // Sends a signed POST with no form parameters and hands the response to a FileCallBack.
        OkHttpUtils.post()
                .tag(context)
                .addHeader("md5", createSignature())
                .url(url)
                .tag(context)
                .build()
                .execute(resultCallback);
    }

    public static void getRawRequest(Context context, String url, FileCallBack resultCallback) {
        // Same as postRequest, but sent as a GET with no md5 header.
        OkHttpUtils.get()
                .tag(context)
                .url(url)
                .tag(context)
                .build()
                .execute(resultCallback);
    }

    /**
     * 不能为null
     */
    public static <T extends StringCallback> StringCallback nonNullCallback(T callback) {
        StringCallback response_callback;
        if (callback == null) {
            // The fallback ignores successful results; failures still reach
            // BeanResponseCallback.onError, which logs them against Object.
            BeanResponseCallback<Object> bean_callback = new BeanResponseCallback<Object>(Object.class) {
                @Override
                public void onSuccess(Object iTVResponse) {

                }
            };
            response_callback = bean_callback;
        } else
            response_callback = callback;
        return response_callback;
    }
}
