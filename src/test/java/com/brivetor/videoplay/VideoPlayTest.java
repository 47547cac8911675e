package com.brivetor.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.process.UserStoreProcess;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.brivetor.libvideoplay.R;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.library_player.player.ResListController;
import com.brivetor.common.util.UserIdUtil;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.lxyy_ott.act.VideoActivity;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.process.constant.ConstantValue;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import device.Tv;
import stubserver.Backend;

/** The video player (J3) opened as a home tile opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private static String host;
    private Tv tv;

    @BeforeClass
    public static void startBackend() {
        host = Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        ConstantValue.userId = "video_" + System.nanoTime();
        tv = new Tv();
    }

    /** PageNavigator.play as a home tile calls it. */
    private VideoPlayFragment open(String eleType, String eleValue) {
        new PageNavigator(Robolectric.buildActivity(Activity.class).setup().get()).play(eleType, eleValue, false, 0);
        assertTrue(tv.waitFor(() -> tv.top() instanceof VideoActivity, 5000));
        return fragment(tv.top());
    }

    private static VideoPlayFragment fragment(Activity activity) {
        return (VideoPlayFragment) ((VideoActivity) activity).getSupportFragmentManager().findFragmentByTag(VideoPlayFragment.TAG);
    }

    private boolean playing(VideoPlayFragment fragment) {
        return tv.waitFor(() -> fragment.playerController != null && fragment.playerController.getState() == 4, 10000);
    }

    private static DataSource played(VideoPlayFragment fragment) {
        return shadowOf(((MediaPlayer_M) fragment.playerController.getPlayer()).getMediaPlayer()).getDataSource();
    }

    private static JsonObject last(String path) {
        List<JsonObject> list = Backend.requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void homeTilePlaysTheListFromTheBackendAndLogsThePlay() {
        VideoPlayFragment fragment = open("plist", "pl02");

        assertTrue(playing(fragment));
        assertEquals("pl02", last("API_ROP/list/detail").get("code").getAsString());
        assertEquals(DataSource.toDataSource(host + "media/mv/s005.wav"), played(fragment));
        assertTrue(tv.waitFor(() -> last("API_ROP/user/play/add/res") != null
                && ConstantValue.userId.equals(last("API_ROP/user/play/add/res").get("userId").getAsString()), 5000));
        assertEquals("s005", last("API_ROP/user/play/add/res").get("resCode").getAsString());
    }

    @Test
    public void aVideoWhoseAddressComesBeforeItsSurfacePlaysOnceTheSurfaceComes() {
        // the video view shows only after the play address has come, so its first surface comes late
        View[] video = new View[1];
        Application.ActivityLifecycleCallbacks hide = new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostStarted(Activity a) {
                if (a instanceof VideoActivity && video[0] == null) {
                    video[0] = a.findViewById(R.id.sv_video);
                    video[0].setVisibility(View.INVISIBLE);
                }
            }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        };
        tv.app.registerActivityLifecycleCallbacks(hide);
        VideoPlayFragment fragment = open("plist", "pl02");
        tv.app.unregisterActivityLifecycleCallbacks(hide);
        assertTrue(tv.waitFor(() -> fragment.mediaUrl != null, 5000));
        video[0].setVisibility(View.VISIBLE);

        assertTrue(playing(fragment));
        assertEquals(DataSource.toDataSource(host + "media/mv/s005.wav"), played(fragment));
    }

    @Test
    public void eachListTypeIsAskedOfItsOwnCall() {
        VideoPlayFragment fragment = open("plist", "pl01");
        assertTrue(playing(fragment));
        // the user's own lists: this song's play log, then by the remote the menu's favourite button (focused as the
        // menu opens; down closes the menu), and right past the loop mode the sing button, whose panel orders the song
        assertTrue(tv.waitFor(() -> last("API_ROP/user/play/add/res") != null
                && ConstantValue.userId.equals(last("API_ROP/user/play/add/res").get("userId").getAsString()), 5000));
        View favourite = fragment.rootView.findViewById(R.id.image_view_collect);
        tv.press("menu");
        assertTrue(favourite.isFocused());
        tv.press("down");
        assertFalse(favourite.isShown());
        tv.press("menu");
        tv.press("ok");
        tv.press("right");
        tv.press("right");
        assertTrue(fragment.rootView.findViewById(R.id.image_view_vocal_tract).isFocused());
        tv.press("ok");
        assertTrue(fragment.rootView.findViewById(R.id.image_view_add_point).isFocused());
        tv.press("ok");
        assertTrue(tv.waitFor(() -> last("API_ROP/media/add/res") != null
                && ConstantValue.userId.equals(last("API_ROP/media/add/res").get("userId").getAsString()), 5000));
        String[][] cases = {
                {ResTypes.historyType, "history", "user/play/get/reslist", "s004"},
                {ResTypes.collectType, "collect", "user/store/get/reslist", "s004"},
                {ResTypes.mediaType, "1", "media/get/reslist", "s004"},
                {ResTypes.menuResType, "pl03", "list/detail", "s001"},
                {ResTypes.resType, "s007", "res/get/info", "s007"},
                {ResTypes.searchType, "yhch", "search/reslist", "s004"},
                {ResTypes.artType, "a02", "res/artist/reslist", null},
                {ResTypes.albumType, "al01", "album/res/list", null},
                {ResTypes.tagType, "t_rock", "tag/res/list", null},
                {ConstantCommon.type_new_song, "new", "res/get/lately", null},
                {ConstantCommon.type_hot_3_3, "hot", "search/hot/list", null},
                {ResTypes.menuResType, ConstantCommon.type_recommend, "recommand/res", null}};
        ResListController loader = fragment.playListManager;
        for (String[] c : cases) {
            int before = Backend.requests("API_ROP/" + c[2]).size();
            loader.requestData(c[0], c[1], 1);
            assertTrue(c[0], tv.waitFor(() -> Backend.requests("API_ROP/" + c[2]).size() > before
                    && loader.getPageMap().get(1) != null, 5000));
            if (c[3] != null) assertEquals(c[0], c[3], loader.getPageMap().get(1).getDataList().get(0).getCode());
        }
    }

    @Test
    public void previousAndNextWrapAtTheEndsOfTheList() {
        VideoPlayFragment fragment = open("plist", "pl02");
        assertTrue(playing(fragment));
        tv.press("left");
        tv.press("left");
        assertTrue(tv.waitFor(() -> "s001".equals(last("API_ROP/play/get/playres").get("resCode").getAsString()), 5000));
        assertTrue(playing(fragment));
        assertEquals(DataSource.toDataSource(host + "media/mv/s001.wav"), played(fragment));
        tv.press("right");
        tv.press("right");
        assertTrue(tv.waitFor(() -> "s005".equals(last("API_ROP/play/get/playres").get("resCode").getAsString()), 5000));
    }

    @Test
    public void anotherListPlaysFromThePositionAskedFor() {
        VideoPlayFragment fragment = open("plist", "pl02");
        assertTrue(playing(fragment));
        fragment.loadMediaList(ResTypes.menuResType, "pl03", 2); // pl03: s001, s004, s007, ...
        assertTrue(tv.waitFor(() -> "s007".equals(last("API_ROP/play/get/playres").get("resCode").getAsString()), 5000));
        assertEquals("s007", fragment.currentRes.getCode());
    }

    @Test
    public void theExitPopUpsRowResumesPlaysTheNextOrLeaves() {
        VideoPlayFragment fragment = open("plist", "pl02");
        assertTrue(playing(fragment));
        tv.press("back"); // the pop-up pauses, on 'Confirm exit' between 'Continue look' and 'Next play'
        assertTrue(tv.waitFor(() -> fragment.playerController.getState() != 4, 2000));
        tv.press("left");
        tv.press("ok");
        assertTrue(playing(fragment));
        tv.press("back");
        tv.press("right");
        tv.press("ok");
        assertTrue(tv.waitFor(() -> !"s005".equals(last("API_ROP/play/get/playres").get("resCode").getAsString()), 5000));
        assertTrue(playing(fragment));
        tv.press("back");
        tv.press("ok");
        assertTrue(tv.waitFor(() -> !(tv.top() instanceof VideoActivity), 5000));
    }

    private boolean payOpened() {
        for (String s : tv.unopened) if (s.startsWith(ActionConstant.action_PayActivity)) return true;
        return tv.top() != null && tv.top().getClass().getName().equals(ActionConstant.action_PayActivity);
    }

    @Test
    public void pastThirtySecondsOnlyAnUnpaidUserOfAListThatIsNotFreeOnABuildWithoutTheFreeFlagGetsThePayPage() {
        boolean buildFlag = TestCommon.IsFree;
        try {
            TestCommon.IsFree = false;
            VideoPlayFragment fragment = open("plist", "pl01"); // a free list
            assertTrue(playing(fragment));
            fragment.seekTo(31000);
            tv.pass(2500);
            assertFalse(payOpened());

            TestCommon.IsFree = true;
            fragment.loadMediaList(ResTypes.menuResType, "pl02", 0); // not free
            assertTrue(tv.waitFor(() -> "s005".equals(last("API_ROP/play/get/playres").get("resCode").getAsString()), 5000));
            assertTrue(playing(fragment));
            fragment.seekTo(31000);
            tv.pass(2500);
            assertFalse(payOpened());

            TestCommon.IsFree = false;
            assertTrue(tv.waitFor(this::payOpened, 3000));
        } finally {
            TestCommon.IsFree = buildFlag;
        }
    }

    @Test
    public void favouriteButtonAddsOrRemovesAndFollowsTheServersAlreadyAndNotThereAnswers() {
        VideoPlayFragment fragment = open("plist", "pl02");
        assertTrue(playing(fragment));
        View button = fragment.rootView.findViewById(R.id.image_view_collect);
        button.performClick();
        assertTrue(tv.waitFor(() -> fragment.currentRes.getFlag() == 1, 5000));
        assertEquals("s005", last("API_ROP/user/store/add/res").get("resCode").getAsString());
        button.performClick();
        assertTrue(tv.waitFor(() -> fragment.currentRes.getFlag() == 0, 5000));
        assertEquals("s005", last("API_ROP/user/store/del/res").getAsJsonArray("codes").get(0).getAsString());

        UserStoreProcess elsewhere = new UserStoreProcess(tv.app);
        int adds = Backend.requests("API_ROP/user/store/add/res").size();
        elsewhere.addUserStore("s005", 1, ConstantValue.userId, new BeanResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
            public void onSuccess(StoreAddResponse response) {
            }
        }, false);
        assertTrue(tv.waitFor(() -> Backend.requests("API_ROP/user/store/add/res").size() > adds, 5000));
        button.performClick(); // answered "already there"
        assertTrue(tv.waitFor(() -> fragment.currentRes.getFlag() == 1, 5000));

        int dels = Backend.requests("API_ROP/user/store/del/res").size();
        elsewhere.delUserStore(new String[]{"s005"}, 1, ConstantValue.userId, new BeanResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
            public void onSuccess(StoreAddResponse response) {
            }
        }, false);
        assertTrue(tv.waitFor(() -> Backend.requests("API_ROP/user/store/del/res").size() > dels, 5000));
        button.performClick(); // answered "not there"
        assertTrue(tv.waitFor(() -> fragment.currentRes.getFlag() == 0, 5000));
    }

    @Test
    public void aUserWhoPaidIsNotAskedToPay() {
        boolean buildFlag = TestCommon.IsFree;
        int auth = ConstantCommon.auth;
        try {
            TestCommon.IsFree = false;
            Backend.setPaid(UserIdUtil.setUserId(""), true); // this TV's user bought a membership
            tv.launch();
            assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
            assertTrue(ConstantCommon.auth > 0);
            new PageNavigator(tv.top()).play("plist", "pl02", false, 0);
            assertTrue(tv.waitFor(() -> tv.top() instanceof VideoActivity, 5000));
            VideoPlayFragment fragment = fragment(tv.top());
            assertTrue(playing(fragment));
            fragment.seekTo(31000);
            tv.pass(2500);
            assertFalse(payOpened());
        } finally {
            TestCommon.IsFree = buildFlag;
            ConstantCommon.auth = auth; // the next test's process starts unpaid
        }
    }
}
