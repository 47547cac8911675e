/*
 * Base activity for the app's screens. On creation it keeps the screen on, builds a BaseCommon
 * helper and reads the "value" intent extra, which can start a page request whose result reaches
 * the empty setIVBG hook. Subclasses call initBase once their layout exists, to bind views, send
 * an access log and swap the logo. Every resume forces landscape orientation. getNetIp fetches
 * location data on a worker thread and writes it into static AppConfig fields.
 */
package com.brivetor.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.PageVo;
import com.google.gson.Gson;
import com.brivetor.log.LogUtil;
import com.brivetor.common.R;
import com.brivetor.common._base.base.BaseCommon;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.bean.CityBean;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.LogProcess;
import com.brivetor.process.PageProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    /**
     * Time in milliseconds of the previous logTime call; it starts at 0, so the first gap returned
     * is the full current time.
     */
    protected long firstTime;
    protected LogProcess logProcess;
    protected BaseCommon baseCommon;
    ImageView ivLogo;

    private static String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.info(TAG, "onCreate:");

        initContext();

        // Runs after initContext because reqPageData builds PageProcess with context.
        initIntentId();
    }


    protected void initContext() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        baseCommon = new BaseCommon(context);
    }

    protected void initBase() {
        ButterKnife.bind(this);
        recordLog(BaseActivity.class.getSimpleName());
        initLogo();
    }

    /**
     * Returns the "value" extra, or null when the intent has no extras. A page request is sent
     * only when that value is non-empty and contains "ad_lxyy".
     */
    protected String initIntentId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String str = null;
        if (null == extras) {
            str = null;
        } else {
            str = extras.getString("value");
            LogUtil.info(TAG, "initIntentId: " + str);
            if (!TextUtils.isEmpty(str)) {
                if (str.contains("ad_lxyy")) {
                    reqPageData(str);
                }
            }
        }
        return str;
    }

    /**
     * Empty hook reached through resultPageResponse; subclasses override it to use the loaded
     * page.
     */
    protected void setIVBG(PageVo page) {
    }

    private void initLogo() {
        ivLogo = (ImageView) findViewById(R.id.logo);
        if (null != ivLogo) {
            // The logo is replaced only when the configured third-party app name equals this exact
            // string; otherwise the layout's own image stays.
            if (AppConfig.thirdAppName.equals("示例应用")) {
                ivLogo.setImageResource(R.mipmap.logo_xiaoshi);
                ivLogo.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    @Override
    protected void onResume() {
        // Landscape is requested before resuming, and only when it is not already the requested
        // orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    protected abstract void init();

    /**
     * Empty ids are ignored; the answer comes back through pageResponseCallBack.
     */
    protected void reqPageData(String id) {
        LogUtil.info(TAG, "reqPageData: value = " + id);
        if (!TextUtils.isEmpty(id)) {
            new PageProcess(context).get(id, pageResponseCallBack, false);
        }
    }

    /**
     * The callback is registered for PageResponse, so the cast in onSuccess matches. The response
     * is passed on to resultPageResponse, which subclasses may override.
     */
    ResponseCallback pageResponseCallBack = new ResponseCallback(PageResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            PageResponse res = (PageResponse) obj;
            handleSuccess(res);
        }

        public void handleSuccess(PageResponse res) {
            resultPageResponse(res);
        }
    };

    /**
     * 处理PageData，子类覆写，调用
     */
    protected void resultPageResponse(PageResponse res) {
        if (null != res)
            setIVBG(res.getPage());
    }

    /**
     * LogProcess is created on first use and then reused. An access log is sent only when
     * AppConfig.userId is non-empty, using this activity's class name and the given page name.
     */
    protected void recordLog(String pageName) {
        if (logProcess == null)
            logProcess = new LogProcess(context);

        if (!TextUtils.isEmpty(AppConfig.userId)) {
            logProcess.accessLog(this.getClass().getName(),
                    pageName,
                    AppConfig.userId,
                    AppConfig.provinceId);
        }
    }

    /**
     * Returns the milliseconds since the previous call and logs them under the activity's class
     * name. For example, calls at 1000 and 1250 make the second call return 250.
     */
    protected long logTime(String tag, Activity activity) {
        long second = System.currentTimeMillis();
        long gap = second - firstTime;
        Log.i(activity.getLocalClassName(),
                "logTime:" + tag + " = " + (gap));
        firstTime = second;
        return (gap);
    }


    /**
     * Always returns null at once. The result arrives later, only as writes to AppConfig.cid, cip
     * and cname made from the worker thread. Malformed URLs and I/O errors are printed and leave
     * those fields unchanged.
     */
    public String getNetIp(final String url) {
        new Thread(new Runnable() {  //网络操作最好放到子线程完成
            @Override
            public void run() {
                try {
                    URL urlO = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) urlO.openConnection();
                    try {
                        int code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            StringBuilder json = new StringBuilder();
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));

                                String newString;
                                // Lines are joined with no separator between them.
                                while ((newString = reader.readLine()) != null) {
                                    json.append(newString);
                                }
                            } finally {
                                in.close();
                            }

                            // Keeps the text from the first '{' through the first '}'. For
                            // example, the body var x = {"cip":"1"}; yields {"cip":"1"}. If either
                            // brace is missing, or the first '}' comes before the first '{',
                            // nothing is parsed.
                            int start = json.indexOf("{");
                            int end = json.indexOf("}");
                            String jsonStr = (start >= 0 && end > start) ? json.substring(start, end + 1) : null;
                            if (!TextUtils.isEmpty(jsonStr)) {
                                CityBean bean = new Gson().fromJson(jsonStr, CityBean.class);
                                if (null != bean) {
                                    AppConfig.cid = bean.cid;
                                    AppConfig.cip = bean.cip;
                                    AppConfig.cname = bean.cname;
                                }
                            }

                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
