package com.brivetor.libmain;

import android.content.Intent;
import android.view.View;

import com.brivetor.common.constant.ActionConstant;
import com.brivetor.libmain.act.SpecialSubjectActivity;
import com.brivetor.libmain.views.BezierBannerDot;
import com.brivetor.paging.act.PagingActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home page job: the catalogue's home on screen, and a tile opening what its element names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void homeShowsTheCatalogueAndATileOpensWhatItNames() {
        Tv tv = new Tv().launch();
        // the catalogue offers an update, shown once a day
        assertTrue(tv.waitFor(() -> tv.texts().contains("Cancel"), 15000));
        tv.press("back");
        assertEquals(Arrays.asList("Search", "Member", "流行", "情歌", "摇滚", "热门MV精选", "经典老歌"), tv.texts());
        assertTrue(tv.focus(), tv.focus().contains("#itv_ksong"));
        // the banner's dots take their own size where a parent leaves the size open
        View dots = tv.top().findViewById(R.id.bbd);
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(dots.getMeasuredWidth() > 0 && dots.getMeasuredHeight() > 0);
        // more pages once laid out widen the dots, so every number shows
        int width = dots.getWidth();
        ((BezierBannerDot) dots).setBannerDot(7);
        tv.pass(100);
        assertTrue(dots.getWidth() + " after " + width, dots.getWidth() > width);

        tv.press("enter");
        Intent ksong = tv.started.get(tv.started.size() - 1);
        assertEquals("com.brivetor.ksong.act.SingHomeActivity", ksong.getComponent().getClassName());
        tv.press("back");

        // the third section's second row, past the category row; back returns to the top
        tv.press("down");
        tv.press("down");
        tv.press("down");
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof PagingActivity, 3000));
        assertEquals("ad_xsyy_PA", tv.top().getIntent().getStringExtra("value"));
        tv.press("back");
        tv.press("back");
        assertTrue(tv.focus(), tv.focus().contains("#itv_ksong"));

        // the banner: the first arrow once it has focus only wakes it, the next turns to the wall
        tv.press("right");
        tv.press("right");
        tv.press("right");
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof SpecialSubjectActivity, 3000));
        tv.press("back");

        tv.press("down");
        tv.press("ok");
        Intent play = tv.started.get(tv.started.size() - 1);
        assertEquals(ActionConstant.action_VideoActivity, play.getComponent().getClassName());
        assertEquals("type_res_menu", play.getStringExtra("type"));
        assertEquals("pl01", play.getStringExtra("value"));

        assertTrue(Backend.requests("API_ROP/log/click").stream().anyMatch(r -> str(r, "extra1").equals("ad_lxyy_klok")));
        assertTrue(Backend.requests("API_ROP/log/access").stream().anyMatch(r -> r.toString().contains("HomeActivity_2")));

        // the player's exit popup: its exit button leads back home
        tv.press("back");
        tv.press("down");
        tv.press("ok");
        tv.press("back");
        assertEquals(Arrays.asList("Exit Music Box TV?", "Confirm exit", "Continue look"), tv.texts());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
