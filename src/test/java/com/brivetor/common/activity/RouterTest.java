package com.brivetor.common.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.brivetor.common.R;
import com.brivetor.common.constant.ConstantCommon;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes: a web page's link with the app's route mark opens the screen its key maps to, here a singer's songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RouterTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void aRouteLinkOpensTheMappedScreenAndOtherLinksStayInThePage() {
        Tv tv = new Tv();
        tv.open(new Intent(tv.app, WebViewActivity.class).putExtra("url", ConstantCommon.Host_local + "HD/index.html"));
        WebViewActivity web = (WebViewActivity) tv.top();
        WebView page = web.findViewById(R.id.webView);
        assertEquals(ConstantCommon.Host_local + "HD/index.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ConstantCommon.Host_local + "HD/next.html");
        assertEquals(ConstantCommon.Host_local + "HD/next.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(web.isFinishing());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ConstantCommon.Host_local + "HD/go?xsyyad_lxyy_ott://PersonageSingerSongActivity?value=a01");
        assertTrue(tv.waitFor(() -> tv.top() instanceof PersonageSingerSongActivity, 3000));
        assertTrue(web.isFinishing());
        assertTrue(tv.waitFor(() -> tv.texts().contains("林晓风"), 5000));
        tv.press("enter"); // the song row on which the focus starts plays
        assertTrue(tv.waitFor(() -> Backend.requests("API_ROP/res/get/info").size() == 1, 5000));
        assertEquals("s001", Backend.requests("API_ROP/res/get/info").get(0).get("resCode").getAsString());
    }

    @Test
    public void aPageOpenedWithoutALinkTakesTheRemoteKeysAndBackClosesIt() {
        Tv tv = new Tv();
        tv.open(new Intent(tv.app, WebViewActivity.class));
        WebViewActivity web = (WebViewActivity) tv.top();
        tv.press("down");
        tv.press("back");
        assertTrue(web.isFinishing());
    }

    @Test
    public void theKaraokeHousesPointSearchOrdersASongAndOpensASingerFoundByLetters() {
        Tv tv = new Tv();
        tv.open(new Intent(tv.app, WebViewActivity.class).putExtra("url", ConstantCommon.Host_local + "HD/index.html"));
        WebView page = tv.top().findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ConstantCommon.Host_local + "HD/go?xsyyad_lxyy_ott://KuroKHouseActivity");
        assertTrue(tv.waitFor(() -> tv.top() instanceof KuroKHouseActivity, 3000));
        tv.pass(500);
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof PointSearchActivity && tv.texts().contains("热搜结果(视频)"), 5000));
        int pictures = Backend.requests("HD/artist/a02.png").size();
        for (String key : "down down down ok".split(" ")) tv.press(key); // S
        assertTrue(tv.waitFor(() -> tv.texts().contains("1.雨后彩虹"), 5000));
        // the singer found shows her own picture from the image host
        assertTrue(tv.waitFor(() -> Backend.requests("HD/artist/a02.png").size() > pictures, 5000));
        // past the keyboard's right edge onto the first song, then its star and its order button
        for (String key : "right right right right right right right right ok".split(" ")) tv.press(key);
        assertTrue(tv.waitFor(() -> Backend.requests("API_ROP/media/add/res").size() == 1, 5000));
        assertEquals("s004", Backend.requests("API_ROP/media/add/res").get(0).get("resCode").getAsString());

        // from the keyboard's last row down into the singers found (苏雨晴, syq), whose page opens
        for (String key : "left down down down down ok".split(" ")) tv.press(key);
        assertTrue(tv.waitFor(() -> tv.texts().contains("苏雨晴") && tv.texts().contains("TA的作品"), 5000));
    }
}
