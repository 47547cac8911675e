package com.brivetor.common.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.brivetor.common.R;
import com.brivetor.common.activity.SearchActivity;
import com.brivetor.common.constant.ActionConstant;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search with the on-screen keyboards: letters typed on the T9 pop-ups search the catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void homeSearchButtonLettersShowTheMatchingSongsAndEnterPlaysOne() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.texts().contains("Cancel"), 15000));
        tv.press("back");
        tv.press("up");
        tv.press("ok");
        assertTrue(tv.top() instanceof SearchActivity);
        // the recommendations before typing: the catalogue's search page
        assertTrue(tv.waitFor(() -> tv.texts().contains("雨后彩虹"), 5000));

        // "C" from the ABC key's pop-up (right), "T" from the TUV key's (left): 春天的风 is ctdf
        press(tv, "right ok right down down ok left");
        assertTrue(tv.waitFor(() -> tv.texts().contains("春天的风"), 5000));
        List<String> texts = tv.texts();
        assertEquals(Arrays.asList("CT", "all", "songs", "artists", "春天的风", "林晓风"),
                texts.subList(texts.indexOf("CT"), texts.size()));
        assertEquals("ct", last(Backend.requests("API_ROP/search/engine/reslist")).get("letter").getAsString().toLowerCase());

        press(tv, "right right");
        assertTrue(tv.focus(), tv.focus().contains("#ll_item_search_result_1"));
        tv.press("enter");
        Intent play = tv.started.get(tv.started.size() - 1);
        assertEquals(ActionConstant.action_VideoActivity, play.getComponent().getClassName());
        assertEquals("s001", play.getStringExtra("value"));
    }

    @Test
    public void t9PopUpsGiveTheLettersRoundTheDigitAndDeleteAndClearEditTheWord() {
        Tv tv = open();
        press(tv, "down down ok left ok up ok right ok down ok ok");
        assertEquals("PQRS7", word(tv));
        press(tv, "down right ok");
        assertEquals("PQRS", word(tv));
        assertEquals("pqrs", last(Backend.requests("API_ROP/search/engine/reslist")).get("letter").getAsString().toLowerCase());
        press(tv, "left ok");
        assertEquals("", word(tv));
        assertTrue(tv.texts().contains("type the initials of a song or an artist"));

        // the 26-key board: focusing its button shows it, and its first key types A; right from
        // its last column (F) goes on to the first result
        press(tv, "down up up ok");
        assertEquals("A", word(tv));
        press(tv, "right right right right right right");
        assertTrue(tv.focus(), tv.focus().contains("#ll_item_search_result_1"));
    }

    @Test
    public void resultTabsFilterOnePageOfEngineResultsAndNothingFoundShowsTheRecommendations() {
        Tv tv = open();
        press(tv, "right ok right");
        assertTrue(tv.waitFor(() -> tv.texts().contains("旧城故事"), 5000));
        JsonObject request = last(Backend.requests("API_ROP/search/engine/reslist"));
        assertEquals(1, request.get("cur").getAsInt());
        assertEquals(30, request.get("pageSize").getAsInt());
        int asked = Backend.requests("API_ROP/search/engine/reslist").size();

        tv.top().findViewById(R.id.text_view_res).performClick();
        tv.pass(300);
        assertEquals(Arrays.asList("春天的风", "林晓风", "雨后彩虹", "苏雨晴", "旧城故事", "陈明远", "小船摇啊摇", "小果果"), results(tv));
        tv.top().findViewById(R.id.text_view_artist).performClick();
        tv.pass(300);
        assertEquals(Arrays.asList("陈明远"), results(tv));
        assertEquals(asked, Backend.requests("API_ROP/search/engine/reslist").size());

        // "CF" matches nothing: the recommendations come back with the word that there is none
        press(tv, "right ok right");
        assertTrue(tv.waitFor(() -> tv.texts().contains("nothing found"), 5000));
        assertFalse(tv.texts().contains("artists"));
        assertFalse(tv.texts().contains("type the initials of a song or an artist"));
        assertTrue(tv.texts().contains("雨后彩虹"));
    }

    @Test
    public void aSearchScreenBroughtBackFromItsSavedStateShowsOnePanelOfEach() {
        new Tv();
        Bundle saved = new Bundle();
        Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().saveInstanceState(saved).destroy();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = screen.getSupportFragmentManager();
        assertEquals(1, manager.getFragments().size());
        // the keyboard, the recommendations and the results
        assertEquals(3, manager.getFragments().get(0).getChildFragmentManager().getFragments().size());
    }

    /** The search screen, opened as the home's search button opens it (PageNavigator.openSearch). */
    private static Tv open() {
        Tv tv = new Tv();
        tv.app.startActivity(new Intent().setClassName(tv.app, "com.brivetor.common.activity.SearchActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(tv.waitFor(() -> tv.texts().contains("雨后彩虹"), 5000));
        return tv;
    }

    private static String word(Tv tv) {
        return ((android.widget.TextView) tv.top().findViewById(R.id.text_view_search_text)).getText().toString();
    }

    /** The texts of the result rows on screen. */
    private static List<String> results(Tv tv) {
        List<String> texts = tv.texts();
        return texts.subList(texts.indexOf("artists") + 1, texts.size());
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
