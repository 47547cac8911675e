package com.brivetor.ksong.act;

import android.content.Intent;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.ksong.R;
import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.lxyy_ott.act.KtvActivity;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.videoplay.karaok.KtvPlayFragment;
import com.brivetor.videoplay.karaok.MediaResOperator;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the karaoke job rests on: the queue, the playbill lists, vocal or backing, the trial check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KaraokeRulesTest {

    private static String host;
    private Tv tv;

    @BeforeClass
    public static void backend() {
        host = Backend.ensureStarted();
    }

    @Before
    public void user() {
        ConstantValue.userId = "karaoke_" + System.nanoTime();
        tv = new Tv();
    }

    /** Orders songs as the app's own list operations do. */
    private void queue(String... codes) {
        for (String code : codes) {
            boolean[] done = {false};
            new MediaResOperator().add(code, new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {
                public void onSuccess(MediaAddResResponse response) {
                    done[0] = true;
                }
            });
            assertTrue(tv.waitFor(() -> done[0], 5000));
        }
    }

    private void open(String activity) {
        tv.open(new Intent().setClassName(tv.app, activity));
        tv.pass(1000);
    }

    /** Clicks a karaoke home tile, which does nothing until the home's page has come, until it opens its screen. */
    private void tile(int id) {
        android.app.Activity home = tv.top();
        assertTrue(tv.waitFor(() -> {
            home.findViewById(id).performClick();
            tv.pass(300);
            return tv.top() != home;
        }, 5000));
        tv.pass(1000);
    }

    private KtvPlayFragment singing() {
        assertTrue(tv.waitFor(() -> tv.top() instanceof KtvActivity, 3000));
        KtvPlayFragment f = (KtvPlayFragment) ((KtvActivity) tv.top()).getSupportFragmentManager().findFragmentByTag(KtvPlayFragment.TAG);
        assertTrue(tv.waitFor(() -> f.playerController.getState() == 4, 10000));
        return f;
    }

    private static ShadowMediaPlayer player(KtvPlayFragment f) {
        return shadowOf(((MediaPlayer_M) f.playerController.getPlayer()).getMediaPlayer());
    }

    private static JsonObject last(String path) {
        List<JsonObject> list = Backend.requests(path);
        return list.get(list.size() - 1);
    }

    @Test
    public void aSongOrderedAgainIsSungFromTheTopOnceAndTheListMovesDeletesAndClears() {
        queue("s001", "s004", "s009");
        // the karaoke home's song tile orders 雨后彩虹 (s004), which the queue already holds
        open("com.brivetor.ksong.act.SingHomeActivity");
        tile(R.id.gfl_3);
        KtvPlayFragment f = singing();
        assertEquals("s004", last("API_ROP/media/add/res").get("resCode").getAsString()); // answered "already there"
        assertEquals("top", last("API_ROP/media/opt/reslist").get("optType").getAsString());
        assertEquals(DataSource.toDataSource(host + "media/mv/s004.wav"), player(f).getDataSource());

        tv.press("back");
        tv.press("back");
        tv.press("back");
        open("com.brivetor.ksong.act.ChoosePointSongActivity");
        assertEquals(Arrays.asList("3", "1/1", "1", "雨后彩虹", "苏雨晴", "2", "春天的风", "林晓风", "3", "旧城故事", "陈明远"), tv.texts().subList(2, 13));
        // the remote: the third row's top, then (the focus kept on the third row as the list
        // comes again) the second row's delete, then up past the first row to clear all
        KaraokeTest.press(tv, "down down right ok");
        assertEquals(Arrays.asList("旧城故事", "雨后彩虹", "春天的风"), songs());
        KaraokeTest.press(tv, "up right right right");
        assertTrue(tv.focus(), tv.focus().startsWith("ImageButton #ib_delete"));
        KaraokeTest.press(tv, "ok");
        assertEquals(Arrays.asList("旧城故事", "春天的风"), songs());
        assertEquals("s004", last("API_ROP/media/opt/reslist").get("resCode").getAsString());
        KaraokeTest.press(tv, "up up left");
        assertTrue(tv.focus(), tv.focus().startsWith("Button \"clear all\""));
        KaraokeTest.press(tv, "ok");
        assertEquals("all", last("API_ROP/media/opt/reslist").get("resCode").getAsString());
        assertFalse(tv.texts().contains("clear all"));
        assertTrue(tv.texts().contains("心跳加速")); // the recommendations
    }

    private List<String> songs() {
        List<String> t = tv.texts();
        List<String> out = new ArrayList<>();
        for (int i = 5; i < t.size(); i += 3) out.add(t.get(i));
        return out;
    }

    @Test
    public void anEmptyOrderedListLeftAtOnceShowsRecommendationsOnTheReturn() {
        // a new user's list is empty; its history is opened before the recommendations' half second
        tv.open(new Intent().setClassName(tv.app, "com.brivetor.ksong.act.ChoosePointSongActivity"));
        android.app.Activity ordered = tv.top();
        ordered.findViewById(R.id.song_history).performClick();
        tv.open(shadowOf(tv.app).getNextStartedActivity());
        tv.pass(1000);
        assertTrue(tv.top() != ordered);
        tv.press("back");
        tv.pass(1000);
        assertTrue(tv.top() == ordered);
        assertTrue(tv.texts().contains("心跳加速")); // the recommendations
    }

    @Test
    public void eachPlaybillTypeAsksItsOwnListAndAnEmptyOneShowsRecommendations() {
        open("com.brivetor.ksong.act.SingHomeActivity");
        assertTrue(tv.waitFor(() -> ((SingHomeActivity) tv.top()).pageResponse != null, 5000));
        // the big playbill tile, right of the left column; right of it the song tile, above that the artist
        KaraokeTest.press(tv, "right ok");
        assertEquals("pl03", last("API_ROP/list/detail").get("code").getAsString());
        assertEquals(Arrays.asList("1", "春天的风", "林晓风", "2", "雨后彩虹"), tv.texts().subList(3, 8));
        tv.press("back");
        KaraokeTest.press(tv, "right up");
        assertTrue(tv.focus(), tv.focus().startsWith("GleamFrameLayout #gfl_2"));
        KaraokeTest.press(tv, "ok");
        assertEquals("a01", last("API_ROP/res/artist/reslist").get("artistCode").getAsString());
        assertEquals(Arrays.asList("林晓风", "共    3    首", "ordered songs", "1", "春天的风"), tv.texts().subList(0, 5));
        tv.press("back");
        tile(R.id.gfl_my_collect);
        assertEquals(ConstantValue.userId, last("API_ROP/user/store/get/reslist").get("userId").getAsString());
        assertEquals(Arrays.asList("我的收藏", "共    0    首", "ordered songs", "心跳加速"), tv.texts().subList(0, 4));
        tv.press("back");
        new PageNavigator(tv.top()).openPlaybillDefault();
        tv.pass(1000);
        assertEquals(ConstantValue.userId, last("API_ROP/user/play/get/reslist").get("userId").getAsString());
        assertEquals(Arrays.asList("历史播放", "共    0    首", "心跳加速"), tv.texts().subList(0, 3));
    }

    @Test
    public void singingSwitchesBetweenTheBackingAndTheOriginalVocal() {
        open("com.brivetor.ksong.act.SingHomeActivity");
        tile(R.id.gfl_3);
        KtvPlayFragment f = singing();
        // backing only: the left channel
        assertEquals(1f, player(f).getLeftVolume(), 0);
        assertEquals(0f, player(f).getRightVolume(), 0);
        tv.press("up"); // closes the welcome page
        tv.press("up");
        assertEquals(1f, player(f).getRightVolume(), 0);
        tv.press("up");
        assertEquals(0f, player(f).getRightVolume(), 0);
        tv.press("down");
        assertTrue(tv.texts().contains("伴唱"));
    }

    @Test
    public void theOrderSongsKeyboardFoldedAndOpenedAgainStillTypes() {
        open("com.brivetor.ksong.act.SingHomeActivity");
        tile(R.id.gfl_3);
        singing();
        tv.press("up"); // closes the welcome page
        KaraokeTest.press(tv, "down right right right right ok");
        assertTrue(tv.focus(), tv.focus().startsWith("SkbContainer #keyboard"));
        // the fold key, top right; once folded, the open-keyboard button
        KaraokeTest.press(tv, "right right right ok");
        tv.pass(1000);
        KaraokeTest.press(tv, "ok");
        // the focus is on the keys or on the list below them; up then down ends on a letter key
        KaraokeTest.press(tv, "up down ok");
        assertTrue(tv.texts().toString(), tv.texts().stream().anyMatch(t -> t.matches("与 [A-Z] 相关的音乐")));
    }

    @Test
    public void aSongWhoseFileCannotBeOpenedLeavesThePlayerInError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(host + "media/mv/s004.wav"), new IOException("no such file"));
        open("com.brivetor.ksong.act.SingHomeActivity");
        tile(R.id.gfl_3);
        assertTrue(tv.waitFor(() -> tv.top() instanceof KtvActivity, 3000));
        KtvPlayFragment f = (KtvPlayFragment) ((KtvActivity) tv.top()).getSupportFragmentManager().findFragmentByTag(KtvPlayFragment.TAG);
        assertTrue(tv.waitFor(() -> f.playerController.getState() == PlayerManager.STATE_ERROR, 5000));
    }

    @Test
    public void pastThirtySecondsAnUnpaidSingerIsAskedToPayUnlessTheBuildIsFree() {
        boolean buildFlag = TestCommon.IsFree;
        try {
            open("com.brivetor.ksong.act.SingHomeActivity");
            tile(R.id.gfl_3);
            KtvPlayFragment f = singing();
            TestCommon.IsFree = true;
            f.seekTo(31000);
            tv.pass(2500);
            assertTrue(tv.top() instanceof KtvActivity);
            TestCommon.IsFree = false;
            assertTrue(tv.waitFor(() -> tv.top().getClass().getName().equals(ActionConstant.action_PayActivity), 3000));
        } finally {
            TestCommon.IsFree = buildFlag;
        }
    }
}
