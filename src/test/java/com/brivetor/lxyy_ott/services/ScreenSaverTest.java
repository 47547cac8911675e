package com.brivetor.lxyy_ott.services;

import android.content.Intent;

import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.lxyy_ott.act.ScreenSaverActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen saver: the start starts its service, a screen-off opens it, and with no ad to show it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScreenSaverTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void screenOffOpensTheScreenSaverWhichClosesWhenNoAdOpens() {
        Tv tv = new Tv().launch();
        assertEquals(ScreenService.class.getName(), shadowOf(tv.app).getNextStartedService().getComponent().getClassName());
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));

        tv.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(tv.waitFor(() -> tv.started.stream().anyMatch(
                i -> i.getComponent().getClassName().equals(ScreenSaverActivity.class.getName())), 2000));
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 2000));
    }
}
