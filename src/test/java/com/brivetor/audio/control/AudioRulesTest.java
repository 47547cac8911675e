package com.brivetor.audio.control;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.brivetor.audio.R;
import com.brivetor.audio.act.AudioMenuDetailsActivity;
import com.brivetor.audio.act.ScreenAudioActivity;
import com.brivetor.audio.lrc.LrcView;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.prisazo.lib_aboutus.activity.AboutUsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.Tv;
import stubserver.Backend;

import static com.brivetor.audio.AudioPlaybackTest.lyricShown;
import static com.brivetor.audio.AudioPlaybackTest.openScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules audio playback rests on: lyric lines in time, moving through the list, the trial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AudioRulesTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void lyricLinesAreReadAndFollowTheTime() {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication(), null);
        view.loadLrc("[ti:Song]\n[00:01.50][00:09.00]chorus\r\n[00:05.123]verse\nno time here");
        assertEquals("chorus", lyricShown(view));
        view.updateTime(5122);
        assertEquals("chorus", lyricShown(view));
        view.updateTime(5123);
        assertEquals("verse", lyricShown(view));
        view.updateTime(60000);
        assertEquals("chorus", lyricShown(view));
        view.updateTime(5200);
        assertEquals("verse", lyricShown(view));

        view.loadLrc("no lyrics for this song");
        assertEquals("no lyrics for this song", lyricShown(view));
    }

    @Test
    public void previousAndNextWrapAtTheListEndsAndRepeatOneStays() {
        Tv tv = new Tv();
        ScreenAudioActivity screen = openScreen(tv, "plist", "ad_lxyy_hk", "s003");
        MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);

        press(tv, screen, R.id.iv_play_up);
        assertEquals("s016", player.getResVoAll().getCode());
        press(tv, screen, R.id.iv_play_down);
        assertEquals("s003", player.getResVoAll().getCode());
        // A second press within 400 ms of the last is dropped.
        press(tv, screen, R.id.iv_play_down);
        screen.findViewById(R.id.iv_play_down).performClick();
        assertEquals(1, player.getPositionAll());

        player.setRepreatMode(MediaService.REPEAT_CURRENT);
        press(tv, screen, R.id.iv_play_down);
        assertEquals("s010", player.getResVoAll().getCode());
        // The mode after "repeat one" is "repeat all" again.
        press(tv, screen, R.id.iv_circulation);
        press(tv, screen, R.id.iv_play_down);
        assertEquals("s014", player.getResVoAll().getCode());
    }

    @Test
    public void songChosenOnTheScreenPlaysOnWhenTheScreenComesBack() {
        Tv tv = new Tv();
        ScreenAudioActivity screen = openScreen(tv, "plist", "ad_lxyy_hk", "s003");
        MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);
        press(tv, screen, R.id.iv_play_down);
        assertTrue(tv.waitFor(() -> "s010".equals(player.getResVoAll().getCode())
                && player.getPlayState() == MediaService.player_state_play, 10000));

        // Another screen covers it; back returns to it, and the chosen song plays on.
        tv.open(new Intent().setClassName(tv.app, AboutUsActivity.class.getName()));
        tv.press("back");
        assertTrue(tv.waitFor(() -> tv.top() == screen, 5000));
        tv.pass(1500);
        assertEquals("s010", player.getResVoAll().getCode());
    }

    @Test
    public void seekBarMovedToTheEndPlaysTheNextSongAndFollowsIt() {
        Tv tv = new Tv();
        ScreenAudioActivity screen = openScreen(tv, "plist", "ad_lxyy_hk", "s003");
        MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        assertTrue(tv.waitFor(() -> !bar.isShown(), 10000));

        // Ten seconds before the end, a key brings the controls back; right on the bar (a
        // twentieth of the length) reaches the end, which plays the next song.
        player.seek(290000);
        tv.press("right");
        tv.pass(1000);
        bar.requestFocus();
        tv.press("right");
        assertTrue(tv.waitFor(() -> "s010".equals(player.getResVoAll().getCode())
                && player.getPlayState() == MediaService.player_state_play, 10000));
        tv.pass(1500);
        assertTrue("the bar follows the new song", bar.getProgress() < 10000);
    }

    @Test
    public void menuRowPlaysTheSongAtItsPlaceInTheList() {
        Tv tv = new Tv();
        tv.open(new Intent().setClassName(tv.app, AudioMenuDetailsActivity.class.getName())
                .putExtra("value", "ad_lxyy_hk").putExtra("typeIsPoint", false));
        assertTrue(tv.waitFor(() -> tv.top() instanceof AudioMenuDetailsActivity
                && tv.top().findViewById(R.id.rel_main) != null, 10000));
        RecyclerView rows = tv.top().findViewById(R.id.item_menudetail_recyclervviewtv);
        rows.getChildAt(2).findViewById(R.id.rel_main).performClick();

        MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);
        assertTrue(tv.waitFor(() -> tv.top() instanceof ScreenAudioActivity && player.getResVoAll() != null
                && player.getPlayState() == MediaService.player_state_play, 10000));
        assertEquals("s014", player.getResVoAll().getCode());
    }

    /** A press more than 400 ms after the last. */
    private static void press(Tv tv, ScreenAudioActivity screen, int id) {
        tv.pass(450);
        screen.findViewById(id).performClick();
    }

    @Test
    public void trialAllowsFifteenSecondsUnlessFreeAuthorisedOrPaused() {
        int auth = ConstantCommon.auth;
        try {
            Tv tv = new Tv();
            ScreenAudioActivity screen = openScreen(tv, "res", "s010", "s010");
            MediaServicePlayer player = MediaServicePlayer.getInstall(tv.app);
            ScreenAudioControl control = new ScreenAudioControl(screen, player);
            ConstantCommon.auth = ConstantCommon.auth_initSucess;
            assertTrue(control.checkAuth());
            player.seek(16000);
            tv.pass(100);
            assertFalse(control.checkAuth());
            tv.pass(1500);
            assertTrue("the screen's own loop opens the pay page", tv.sent.stream().anyMatch(i -> i.getComponent() != null
                    && i.getComponent().getClassName().equals(ActionConstant.action_PayActivity)));
            ConstantCommon.auth = ConstantCommon.auth_success;
            assertTrue(control.checkAuth());
            ConstantCommon.auth = ConstantCommon.auth_initSucess;
            player.pause();
            assertTrue(control.checkAuth());

            // A list the backend marks free plays on.
            tv.pass(450);
            player.playTypePList("plist", "ad_lxyy_hk", 2, -1, 0);
            assertTrue(tv.waitFor(() -> "s003".equals(player.getResVoAll().getCode())
                    && player.getPlayState() == MediaService.player_state_play, 10000));
            player.seek(16000);
            tv.pass(100);
            assertTrue(control.checkAuth());
        } finally {
            ConstantCommon.auth = auth;
        }
    }
}
