package com.brivetor.ksong.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.ksong.R;
import com.brivetor.ksong.act.SearchPointActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The karaoke point search (_POINTA): letters find songs that can be collected (ordering one: KaraokeTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PointSearchTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void pointPageKeepsTheLastKeyboardAndCollectsASongFoundByLetters() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.texts().contains("Cancel"), 15000));
        tv.press("back");
        ((BaseActivity) tv.top()).keyHandler.skip("page", "ad_xsyy_POINTA", 1);
        tv.pass(1000);
        assertTrue(tv.top() instanceof SearchPointActivity);

        // the keyboard whose button had the focus comes back on the next opening: the full one,
        // where D searches
        press(tv, "down down down down left back");
        ((BaseActivity) tv.top()).keyHandler.skip("page", "ad_xsyy_POINTA", 1);
        tv.pass(1000);
        press(tv, "down right right ok");
        assertTrue(tv.waitFor(() -> tv.texts().contains("Results for D"), 5000));
        assertEquals("d", last(Backend.requests("API_ROP/search/reslist")).get("letter").getAsString());
        // from the delete button into the first song found, then right to its heart
        press(tv, "up right right right ok");
        assertEquals("Add love success", ShadowToast.getTextOfLatestToast());
        assertEquals("s001", last(Backend.requests("API_ROP/user/store/add/res")).get("resCode").getAsString());
    }

    @Test
    public void t9PopUpsBackDeletesClearEmptiesAndNothingFoundShowsTheHotSongs() {
        Tv tv = new Tv();
        tv.app.startActivity(new Intent().setClassName(tv.app, "com.brivetor.ksong.act.SearchPointActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        tv.pass(1000);
        // this keyboard's pop-up puts the fourth character in the centre and the fifth below
        press(tv, "down down down ok left ok up ok right ok ok ok down");
        assertEquals("PQRS7", word(tv));
        press(tv, "back");
        assertEquals("PQRS", word(tv));
        assertTrue(tv.waitFor(() -> tv.texts().contains("Results for pqrs"), 5000));
        assertTrue(tv.texts().contains("nothing found"));

        tv.top().findViewById(R.id.bt_clear_26).performClick();
        tv.pass(300);
        assertEquals("", word(tv));
        assertTrue(tv.texts().contains("Hot k song"));
        assertFalse(tv.texts().contains("nothing found"));
    }

    private static String word(Tv tv) {
        return ((TextView) tv.top().findViewById(R.id.text_view_search_text)).getText().toString();
    }

    static void press(Tv tv, String keys) {
        for (String key : keys.split(" ")) {
            tv.press(key);
        }
        tv.pass(300);
    }

    static JsonObject last(List<JsonObject> requests) {
        return requests.get(requests.size() - 1);
    }
}
