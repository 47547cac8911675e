package com.brivetor.ksong.act;


import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.lxyy_ott.act.KtvActivity;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.videoplay.karaok.KtvPlayFragment;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The karaoke job: karaoke home, songs ordered by letters, the ordered list, singing the first, then
 * from the player's control bar the second and the order-songs panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KaraokeTest {

    private static String host;

    @BeforeClass
    public static void backend() {
        host = Backend.ensureStarted();
    }

    @Test
    public void orderedByLettersTheSongsAreListedInOrderAndTheFirstIsSung() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.texts().contains("Cancel"), 15000));
        tv.press("back");
        tv.press("enter");
        assertTrue(tv.top() instanceof SingHomeActivity);
        assertTrue(tv.focus(), tv.focus().contains("#gfl_choose_song"));
        tv.press("ok");
        tv.pass(1000);
        assertTrue(tv.top() instanceof SearchPointActivity);
        // the T9 key 2 and, in its pop-up, C
        press(tv, "down right ok right");
        assertTrue(tv.waitFor(() -> tv.texts().contains("Results for C"), 5000));
        // the third song found (旧城故事), then the first (春天的风), by their order buttons
        press(tv, "right right right ok left up right ok");
        assertEquals(Arrays.asList("s009", "s001"), codes(Backend.requests("API_ROP/media/add/res")));

        press(tv, "back down ok");
        assertTrue(tv.top() instanceof ChoosePointSongActivity);
        assertTrue(tv.waitFor(() -> tv.texts().contains("春天的风"), 5000));
        assertEquals(Arrays.asList("clear all", "history", "2", "1/1", "1", "旧城故事", "陈明远", "2", "春天的风", "林晓风"), tv.texts());

        tv.press("ok");
        assertTrue(tv.top() instanceof KtvActivity);
        KtvPlayFragment player = (KtvPlayFragment) ((KtvActivity) tv.top()).getSupportFragmentManager().findFragmentByTag(KtvPlayFragment.TAG);
        assertTrue(tv.waitFor(() -> player.playerController.getState() == PlayerManager.STATE_STARTED, 10000));
        assertEquals(DataSource.toDataSource(host + "media/mv/s009.wav"), source(player));
        // the loading speed goes once the first frame is drawn
        assertTrue(tv.waitFor(() -> tv.texts().stream().noneMatch(t -> t.endsWith("KB/s")), 3000));

        // the first key closes the welcome page, down shows the control bar on switch
        press(tv, "down down");
        assertTrue(tv.focus(), tv.focus().startsWith("ImageView #iv_switch_song"));
        tv.press("ok");
        assertTrue(tv.waitFor(() -> player.playerController.getState() == PlayerManager.STATE_STARTED
                && DataSource.toDataSource(host + "media/mv/s001.wav").equals(source(player)), 10000));
        press(tv, "right right right right");
        assertTrue(tv.focus(), tv.focus().startsWith("ImageView #iv_point_song"));
        press(tv, "ok");
        assertTrue(tv.focus(), tv.focus().startsWith("SkbContainer #keyboard"));
    }

    private static DataSource source(KtvPlayFragment player) {
        return shadowOf(((MediaPlayer_M) player.playerController.getPlayer()).getMediaPlayer()).getDataSource();
    }

    static void press(Tv tv, String keys) {
        for (String key : keys.split(" ")) {
            tv.press(key);
        }
        tv.pass(500);
    }

    static List<String> codes(List<JsonObject> requests) {
        List<String> out = new ArrayList<>();
        for (JsonObject r : requests) {
            out.add(r.get("resCode").getAsString());
        }
        return out;
    }
}
