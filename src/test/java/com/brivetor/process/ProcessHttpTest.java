package com.brivetor.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.dialog.LoadingDialog;
import com.brivetor.lxyy_ott.config.AppConstant;
import com.brivetor.lxyy_ott.config.HostConfig;
import com.brivetor.process.constant.ConstantAliVaule;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.Okhttps_host;
import com.brivetor.process.utils.AliVcUtil;
import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.page.PageResponse;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Backend;

/** The process classes and HttpUtils against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessHttpTest {
    private Context context;

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        new HostConfig();
        new AppConstant();
        ConstantValue.userId = "lxyy_ott_process_test";
        context = RuntimeEnvironment.getApplication();
    }

    /** Waits for the answer and records what the callback was given. */
    static class Result<T> extends BeanResponseCallback<T> {
        T bean;
        Exception error;
        boolean done;

        Result(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(T response) {
            bean = response;
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);
            error = exception;
        }

        @Override
        public void onAfter(int id) {
            done = true;
        }

        Result<T> await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 10000; !done && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void pageRequestReachesBackendAndComesBackParsed() throws Exception {
        Result<PageResponse> result = new Result<>(PageResponse.class);
        new PageProcess(context).get(ConstantCommon.pageHome, result, false);

        PageResponse response = result.await().bean;
        assertEquals(ConstantCode.code_success, response.getCode());
        assertEquals(ConstantCommon.pageHome, response.getPage().getPageId());
        assertNotNull(response.getPage().getLayrecs());
        List<JsonObject> sent = Backend.requests("API_ROP/page/get");
        assertEquals(ConstantCommon.pageHome, sent.get(sent.size() - 1).get("code").getAsString());
    }

    @Test
    public void non200AndEmptyBodies() throws Exception {
        // A non-200 answer goes to onError, naming the status, and never to onSuccess.
        Result<Response> missing = new Result<>(Response.class);
        HttpUtils.postJsonQuietly(Okhttps_host.Host_rop + "no/such/call", "{}", missing);
        assertNull(missing.await().bean);
        assertTrue(missing.error.getMessage(), missing.error.getMessage().contains("reponse's code is : 404"));
        // With no callback and a loading dialog asked for, the request is still sent.
        HttpUtils.postJson(Robolectric.buildActivity(Activity.class).setup().get(), Okhttps_host.Host_rop + "no/such/call", "", "{}", null, true);

        // An empty body goes to onError, never to onSuccess, and closes the loading dialog.
        Result<Response> empty = new Result<>(Response.class);
        LoadingDialog loading = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        loading.show();
        empty.setLoadingDialog(loading);
        empty.onResponse("", 0);
        assertNull(empty.bean);
        assertNotNull(empty.error);
        assertFalse(loading.isShowing());
    }

    @Test
    public void configuredCacheIsUsedBySharedClient() {
        OkHttpClient before = OkHttpUtils.getInstance().getOkHttpClient();
        HttpUtils.configureCache(new File(context.getCacheDir(), "http"), 1 << 20);
        assertNotNull(OkHttpUtils.getInstance().getOkHttpClient().cache());
        OkHttpUtils.initClient(before);
    }

    @Test
    public void aliSignedUrlsCarryTheTimeOfTheirCall() throws Exception {
        // Without a stored time, each signed URL carries the time of its own call.
        ConstantAliVaule.accessKeyId = "id";
        ConstantAliVaule.secret = "secret";
        ConstantAliVaule.timestamp = "";
        String first = new AliVcUtil().get("GetPlayInfo", "v1").replaceAll(".*Timestamp=([^&]*).*", "$1");
        Thread.sleep(1100);
        assertNotEquals(first, new AliVcUtil().get("GetPlayInfo", "v1").replaceAll(".*Timestamp=([^&]*).*", "$1"));
    }
}
