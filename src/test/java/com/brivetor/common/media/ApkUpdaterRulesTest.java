package com.brivetor.common.media;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;

import com.brivetor.prisazo.lib_aboutus.activity.AboutSoftwareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update rules against the backend's versions 3412, 3410 (a must) and 3409 (another file name,
 * listed last): a newer version whose last listed file is the app's, once a day unless a must.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ApkUpdaterRulesTest {

    private Tv tv;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    private Activity screen(int installedVersion) {
        tv = new Tv().open(new Intent().setClassName("com.brivetor.lxyy_ott", AboutSoftwareActivity.class.getName()));
        install(installedVersion);
        return tv.top();
    }

    private void install(int version) {
        shadowOf(tv.app.getPackageManager()).getInternalMutablePackageInfo(tv.app.getPackageName()).versionCode = version;
    }

    private boolean offers(ApkUpdater updater) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        updater.checkUpdateWithCallback(result::set);
        assertTrue(tv.waitFor(() -> result.get() != null, 5000));
        return result.get();
    }

    @Test
    public void aNewerVersionIsOfferedOnlyWhenTheLastListedFileIsTheApps() {
        Activity about = screen(3412);
        assertFalse(offers(new ApkUpdater(about, true)));
        install(3408);
        assertFalse(offers(new ApkUpdater(about, true)));
        install(3411);
        assertTrue(offers(new ApkUpdater(about, true)));
    }

    @Test
    public void theAutomaticCheckOffersOnceADayAndAMustEveryTimeWithoutCancelOrBack() {
        Activity home = screen(3411);
        assertTrue(offers(new ApkUpdater(home)));
        assertFalse(offers(new ApkUpdater(home)));

        install(3409);
        new ApkUpdater(home).checkUpdate();
        assertTrue(tv.waitFor(() -> tv.texts().contains("Found update version (3412)"), 5000));
        assertFalse(tv.texts().contains("Cancel"));
        tv.press("back");
        assertEquals("[Found update version (3412), OK]", tv.texts().toString());
    }

    @Test
    public void theDownloadedUpdateGoesToTheInstallerAsAFileItCanRead() throws Exception {
        // as a device does for an app that targets Android 7 or later: a file: URI sent out throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            Activity home = screen(3409);
            new ApkUpdater(home).checkUpdate();
            assertTrue(tv.waitFor(() -> tv.texts().contains("OK"), 5000));
            tv.press("ok");
            assertTrue(tv.waitFor(() -> Intent.ACTION_VIEW.equals(tv.sent.get(tv.sent.size() - 1).getAction()), 5000));
            Intent install = tv.sent.get(tv.sent.size() - 1);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(tv.app.getContentResolver().openInputStream(install.getData()).read() >= 0);
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }
}
