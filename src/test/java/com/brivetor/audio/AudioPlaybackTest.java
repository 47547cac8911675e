package com.brivetor.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.brivetor.audio.act.KydtActivity;
import com.brivetor.audio.act.ScreenAudioActivity;
import com.brivetor.audio.lrc.LrcView;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.common.view.ImageTextView;
import com.brivetor.libmain.views.ChangeFocuseImageView;
import com.brivetor.lxyy_ott.act.HomeActivity_2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home, the K听 tile, its first tile (a song, resType 2), then the song plays with its lyrics; back to K听 and home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AudioPlaybackTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /** The lyric line the view shows as the one being sung (the line drawn on its middle). */
    public static String lyricShown(LrcView view) {
        StringBuilder shown = new StringBuilder();
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (y == view.getHeight() / 2f) {
                    shown.append(text);
                }
            }
        });
        return shown.toString();
    }

    /** The audio screen opened as PageNavigator.skip opens it for a tile of this type and value with resType 2. */
    public static ScreenAudioActivity openScreen(Tv tv, String type, String value, String firstSong) {
        tv.open(new Intent().setClassName(tv.app, ScreenAudioActivity.class.getName())
                .putExtra("value", value).putExtra("type", type).putExtra("resType", 2));
        MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);
        assertTrue(tv.waitFor(() -> tv.top() instanceof ScreenAudioActivity && player.getResVoAll() != null
                && firstSong.equals(player.getResVoAll().getCode()) && player.getPlayState() == MediaService.player_state_play, 10000));
        return (ScreenAudioActivity) tv.top();
    }

    @Test
    public void audioTilePlaysTheSongWithItsLyricsInTime() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        RecyclerView categories = tv.top().findViewById(com.brivetor.libmain.R.id.hgv_category);
        assertTrue("home page shown", tv.waitFor(() -> categories.getAdapter().getItemCount() > 0, 10000));
        ChangeFocuseImageView listen = tv.top().findViewById(com.brivetor.libmain.R.id.itv_right_3);
        listen.getRiv_container().performClick();
        assertTrue(tv.waitFor(() -> tv.top() instanceof KydtActivity, 5000));

        // The K听 page plays its radio (starting with s003) once its page and the player are ready;
        // the player drops a new list within 400 ms of the last, so the press comes later, as a
        // viewer's does. The first tile is the song s010 with resType 2.
        Activity kydt = tv.top();
        ImageTextView first = kydt.findViewById(R.id.riv_1);
        MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);
        assertTrue(tv.waitFor(() -> first.getGflContainer().hasOnClickListeners()
                && player.getPlayState() == MediaService.player_state_play, 10000));
        tv.pass(500);
        first.getGflContainer().performClick();
        assertTrue(tv.waitFor(() -> tv.top() instanceof ScreenAudioActivity, 5000));

        LrcView lyrics = tv.top().findViewById(R.id.lrc_view);
        assertTrue(tv.waitFor(() -> player.getPlayState() == MediaService.player_state_play
                && "s010".equals(player.getResVoAll().getCode()) && lyricShown(lyrics).contains(" - "), 10000));

        // The lyrics begin with "title - artist" at 0 s; s010 lasts 233 s and has three lines, at
        // 58.25 s, 116.5 s and 174.75 s.
        player.seek(120000);
        tv.pass(1500);
        assertEquals("一直通到你家", lyricShown(lyrics));
        assertTrue(Backend.requests("API_ROP/user/play/add/res").stream()
                .anyMatch(log -> "s010".equals(log.get("resCode").getAsString())));

        // back hides the list, then leaves for K听, whose player plays on; back leaves K听 too
        tv.press("back");
        tv.press("back");
        assertTrue(tv.waitFor(() -> tv.top() == kydt, 5000));
        tv.pass(1500);
        assertEquals(MediaService.player_state_play, player.getPlayState());
        tv.press("back");
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 5000));
    }
}
