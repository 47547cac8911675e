package com.brivetor.common.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivetor.common.login.AppStatus;
import com.brivetor.common.view.dialog.NetStateDialog;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.lxyy_ott.act.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network watch the home registers: offline shows its dialog, back online re-runs the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NetWorkStateReceiverTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void offlineShowsTheDialogAndOnlineReRunsTheSplashWhenNotLoggedIn() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.texts().contains("Cancel"), 15000));
        tv.press("back");

        network(tv, NetworkInfo.State.DISCONNECTED);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetStateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppStatus.loggedIn = false;
        int logins = Backend.requests("API_UBP/user/login/init").size();
        network(tv, NetworkInfo.State.CONNECTED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent splash = tv.started.get(tv.started.size() - 1);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(splash.getBooleanExtra(NetWorkStateReceiver.KeyIsOpenHomeAct, true));
        // the splash logs in again and closes, back to the home it left open
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        assertTrue(Backend.requests("API_UBP/user/login/init").size() > logins);
        assertTrue(AppStatus.loggedIn);
    }

    private static void network(Tv tv, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) tv.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0,
                state == NetworkInfo.State.CONNECTED, state));
        tv.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tv.pass(300);
    }
}
