package com.brivetor.common.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.lxyy_ott.config.AppConstant;
import com.brivetor.lxyy_ott.config.HostConfig;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.Okhttps_host;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;
import com.dr.iptv.msg.vo.ProStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubserver.Backend;

/** The auth status AuthLogin derives (AppStatus.resolveStatus) from login init, on the stand-in backend and code by code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthLoginTest {

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        new HostConfig();
        new AppConstant();
        ConstantValue.userId = "lxyy_ott_auth_test";
        TestCommon.IsFree = false;
    }

    private static int login() throws InterruptedException {
        final Integer[] status = new Integer[1];
        new AuthLogin().setAuthResultCallback((s, response, failMsg) -> status[0] = s);
        for (long end = System.currentTimeMillis() + 10000; status[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return status[0];
    }

    @Test
    public void unpaidPaidAndFailedLogin() throws Exception {
        assertEquals(ConstantValue.auth_initSucess, login());

        Backend.setPaid(ConstantValue.userId, true);
        try {
            assertEquals(ConstantValue.auth_success, login());
        } finally {
            Backend.setPaid(ConstantValue.userId, false);
        }

        // A login that fails (here a non-200 answer) leaves the status "not initialised".
        Okhttps_host.Host_ubp = ConstantCommon.Host_local + "no-such-host/";
        assertEquals(-10, login());
    }

    private static LoginInitResponse byProject(String project, int order) {
        ProStatus status = new ProStatus();
        status.setOrder(order);
        LoginInitResponse response = new LoginInitResponse();
        response.setStatusMap(Collections.singletonMap(project, status));
        return response;
    }

    private static LoginInitResponse byOrderStatus(int orderStatus) {
        LoginInitResponse response = new LoginInitResponse();
        response.setOrderStatus(orderStatus);
        return response;
    }

    @Test
    public void orderAndStatusCodesMapToAuthCodes() {
        AuthLogin status = new AuthLogin();
        AppStatus.loggedIn = true;
        // the project's order state: 0 unpaid, 1 and 4 paid, 2 processing, 3 free member, others cannot pay
        int[][] orders = {{0, 0}, {1, 1}, {4, 1}, {2, 5}, {3, 3}, {7, -1}};
        for (int[] o : orders) {
            assertEquals("order " + o[0], o[1], status.resolveStatus(byProject(ConstantCommon.project, o[0])));
        }
        assertEquals(-10, status.resolveStatus(byProject("another", 1)));
        // no map: the order status, 3 free by province
        int[][] orderStatuses = {{0, 0}, {1, 1}, {2, 5}, {3, 2}, {9, -1}};
        for (int[] o : orderStatuses) {
            assertEquals("orderStatus " + o[0], o[1], status.resolveStatus(byOrderStatus(o[0])));
        }
        assertEquals(-10, status.resolveStatus(null));
        AppStatus.loggedIn = false;
        assertEquals(-10, status.resolveStatus(byProject(ConstantCommon.project, 1)));

        // a build with the free flag makes every user a free member
        TestCommon.IsFree = true;
        assertEquals(ConstantValue.auth_free_user, status.resolveStatus(byProject(ConstantCommon.project, 0)));
    }
}
