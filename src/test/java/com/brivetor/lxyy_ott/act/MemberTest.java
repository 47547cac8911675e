package com.brivetor.lxyy_ott.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.lib_member.PayConfig;
import com.brivetor.lib_member.act.WebviewActivity;
import com.brivetor.lib_member.core.MemberManager;
import com.brivetor.lxyy_ott.R;
import com.brivetor.process.constant.ConstantValue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Billing answers unpaid: a paid-only path leads to the pay page, and the member page by the user's auth state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MemberTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void unpaidUserLeavesThePayPageAndTheMemberPageOffersTheOrder() {
        TestCommon.IsFree = false; // a build without this flavour's free-for-all flag
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        assertEquals(ConstantValue.auth_initSucess, ConstantValue.auth);

        // the pay page as a paid-only path opens it
        new ActivityNavigator(tv.top()).openAction(ActionConstant.action_PayActivity);
        assertTrue("pay page", tv.waitFor(() -> tv.top() instanceof PayActivity, 5000));
        Activity pay = tv.top();
        tv.press("ok");
        assertTrue(pay.isFinishing());

        int logins = Backend.requests("API_UBP/user/login/init").size();
        tv.open(new Intent(tv.app, MemberActivity.class));
        View page = tv.top().findViewById(R.id.member_rel);
        assertTrue("member page", tv.waitFor(() -> page.getVisibility() == View.VISIBLE, 10000));
        assertEquals(logins + 1, Backend.requests("API_UBP/user/login/init").size());
        assertEquals(R.mipmap.bg_member_order, background((MemberActivity) tv.top()));
    }

    /** Opens the member page with this auth state; 0 is asked of the backend again first. */
    private static MemberActivity open(int auth) throws InterruptedException {
        ConstantValue.auth = auth;
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        View shown = page.findViewById(R.id.member_rel);
        for (long end = System.currentTimeMillis() + 10000; auth == 0 && shown.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return page;
    }

    private static int background(MemberActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.iv_activity_bg)).getDrawable()).getCreatedFromResId();
    }

    /** Five seconds on, past the page's delay. */
    private static boolean closesByItself(MemberActivity page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        return page.isFinishing();
    }

    @Test
    public void eachAuthStateHasItsPage() throws InterruptedException {
        TestCommon.IsFree = false;
        ConstantValue.userId = "lxyy_ott_member_pages";

        // unpaid, asked again: the order page, which stays; its button goes on to the (empty) pay step
        int logins = Backend.requests("API_UBP/user/login/init").size();
        MemberActivity page = open(0);
        assertEquals(logins + 1, Backend.requests("API_UBP/user/login/init").size());
        assertEquals(R.mipmap.bg_member_order, background(page));
        page.findViewById(R.id.pay_btn).performClick();
        assertFalse(closesByItself(page));

        // paid since the start: asked again, the page says so
        Backend.setPaid(ConstantValue.userId, true);
        try {
            page = open(0);
            assertEquals(ConstantValue.auth_success, ConstantValue.auth);
            assertEquals(R.mipmap.bg_member_yet, background(page));
        } finally {
            Backend.setPaid(ConstantValue.userId, false);
        }
        page.findViewById(R.id.pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // free by province, free member, free for all: the free page; processing: the failure page
        int[][] pages = {{2, R.mipmap.menber_free_ott_2}, {3, R.mipmap.menber_free_ott_2}, {4, R.mipmap.menber_free_ott_2},
                {5, R.mipmap.bg_member_faile}};
        for (int[] p : pages) {
            page = open(p[0]);
            assertEquals("auth " + p[0], p[1], background(page));
            assertTrue("auth " + p[0], closesByItself(page));
        }

        // cannot pay: the failure page, which closes by itself
        page = open(-1);
        assertEquals(R.mipmap.bg_member_faile, background(page));
        assertTrue(closesByItself(page));
    }

    @Test
    public void onlyTheSignInPageItOpenedSignsIn() {
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra(WebviewActivity.URL_KEY, PayConfig.loginUrl)).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String back = "activity:android?code=10000000&memberId=7&userToken=t";
        web.loadUrl("http://elsewhere.example/");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        assertFalse(MemberManager.isLogin(page));
        web.loadUrl(PayConfig.loginUrl);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        assertEquals("7", MemberManager.getMemberInfo(page).memberId);
    }
}
