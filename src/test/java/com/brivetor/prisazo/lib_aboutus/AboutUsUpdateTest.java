package com.brivetor.prisazo.lib_aboutus;

import android.app.ProgressDialog;
import android.content.Intent;

import com.brivetor.prisazo.lib_aboutus.activity.AboutSoftwareActivity;
import com.brivetor.prisazo.lib_aboutus.activity.AboutUsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.zip.ZipInputStream;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About us and the update: from the home's menu bar the backend's newer version is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AboutUsUpdateTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void aboutUsOffersTheNewerVersionDownloadsItAndSendsTheInstallIntent() throws Exception {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.texts().contains("Cancel"), 15000));
        tv.press("back");
        tv.press("menu");
        for (int i = 0; i < 4; i++) {
            tv.press("right");
        }
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof AboutUsActivity && tv.texts().contains("Found update version"), 5000));
        assertTrue(tv.texts().contains("3.4.1.1"));
        assertEquals(3411, Backend.requests("API_ROP/apkversion/get").get(0).get("versionCode").getAsInt());

        tv.press("ok");
        assertTrue(tv.texts().toString(), tv.texts().contains("Found update version (3412)"));
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.sent.get(tv.sent.size() - 1).getAction().equals(Intent.ACTION_VIEW), 5000));
        Intent install = tv.sent.get(tv.sent.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("LXYY_v3412.apk", install.getData().getLastPathSegment());
        ZipInputStream zip = new ZipInputStream(tv.app.getContentResolver().openInputStream(install.getData()));
        assertEquals("stand-in.txt", zip.getNextEntry().getName());
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

        tv.press("down");
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof AboutSoftwareActivity, 2000));
        List<String> texts = tv.texts();
        assertEquals("3.4.1.1", texts.get(0));
        assertEquals("com.brivetor.lxyy_ott", texts.get(1));
        assertEquals("3411", texts.get(3));
    }
}
