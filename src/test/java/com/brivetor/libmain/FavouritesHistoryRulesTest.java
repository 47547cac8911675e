package com.brivetor.libmain;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.act.FragActivity;
import com.brivetor.libmain.fragment.HistoryFragmentNew;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.process.UserPlayProcess;
import com.brivetor.process.UserStoreProcess;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static com.brivetor.libmain.FavouritesHistoryTest.ignore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules favourites and history rest on: date groups, deleting one or all, empty lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FavouritesHistoryRulesTest {
    private static int users;
    private Tv tv;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /** Opens home, then acts as a user nobody has used yet. */
    private PageNavigator home() {
        tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        ConstantCommon.userId = "rules" + ++users;
        return ((HomeActivity_2) tv.top()).keyHandler;
    }

    private void play(String... codes) {
        for (String code : codes) {
            new UserPlayProcess().addUserPlayLog(code, 1, ConstantCommon.userId, 0, 200, "", "", "", "", "", ignore());
            tv.pass(300);
        }
    }

    private void collect(String... codes) {
        for (String code : codes) {
            new UserStoreProcess(tv.app).addUserStore(code, 1, ConstantCommon.userId, ignore(), false);
            tv.pass(300);
        }
    }

    private boolean showsRecommendations(int title) {
        return tv.waitFor(() -> tv.top() instanceof FragActivity
                && tv.top().findViewById(R.id.text_view_page) != null
                && ((TextView) tv.top().findViewById(R.id.text_view_page)).getText().toString().equals(tv.app.getString(title))
                && ((RecyclerView) tv.top().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 6, 5000);
    }

    @Test
    public void historyGroupsRecordsByDaysSincePlayed() {
        HistoryFragmentNew history = HistoryFragmentNew.newInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 24 * 3600 * 1000L;
        assertEquals(0, history.daysBetween(format.format(new Date()), "yyyy-MM-dd HH:mm:ss"));
        int threeDays = history.daysBetween(format.format(new Date(System.currentTimeMillis() - 3 * day)), "yyyy-MM-dd HH:mm:ss");
        assertTrue(threeDays >= 1 && threeDays <= 7);
        assertTrue(history.daysBetween(format.format(new Date(System.currentTimeMillis() - 10 * day)), "yyyy-MM-dd HH:mm:ss") > 7);
    }

    @Test
    public void deletingOneFavouriteKeepsTheOthersAndClearingAllShowsRecommendations() {
        PageNavigator home = home();
        collect("s001", "s004");
        home.skip("page", "ad_xsyy_STORE", 1);
        assertTrue(tv.waitFor(() -> tv.texts().contains("雨后彩虹") && tv.texts().contains("春天的风"), 5000));
        RecyclerView grid = tv.top().findViewById(R.id.recycler_view_you_love);
        tv.press("down"); // from the search button to the newest favourite
        tv.press("menu");
        assertTrue(tv.waitFor(() -> grid.getAdapter().getItemCount() == 1 && !tv.texts().contains("雨后彩虹"), 5000));

        tv.top().findViewById(R.id.bt_clear).performClick();
        tv.pass(300);
        tv.press("ok");
        assertTrue(showsRecommendations(R.string.you_love));
        List<JsonObject> deletes = Backend.requests("API_ROP/user/store/del/res");
        assertEquals("1", deletes.get(deletes.size() - 1).get("range").getAsString());
    }

    @Test
    public void holdingMenuOnAFavouriteDeletesOnlyThatOne() throws InterruptedException {
        PageNavigator home = home();
        collect("s001", "s004", "s007");
        home.skip("page", "ad_xsyy_STORE", 1);
        assertTrue(tv.waitFor(() -> tv.texts().contains("追光的人") && tv.texts().contains("春天的风"), 5000));
        RecyclerView grid = tv.top().findViewById(R.id.recycler_view_you_love);
        assertEquals(3, grid.getAdapter().getItemCount());
        int deletes = Backend.requests("API_ROP/user/store/del/res").size();
        tv.press("down"); // from the search button to the newest favourite
        View root = tv.topWindow();
        long down = SystemClock.uptimeMillis();
        for (int repeat = 0; repeat < 3; repeat++) { // the remote repeats a held key
            root.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, repeat));
            Thread.sleep(150); // past the app's key interval, before the answer is handled
        }
        root.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0));
        assertTrue(tv.waitFor(() -> grid.getAdapter().getItemCount() < 3, 5000));
        tv.pass(1000);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(tv.texts().contains("雨后彩虹") && tv.texts().contains("春天的风"));
        assertEquals(deletes + 1, Backend.requests("API_ROP/user/store/del/res").size());
    }

    @Test
    public void clearingTheHistoryShowsRecommendations() {
        PageNavigator home = home();
        play("s001", "s004");
        home.skip("page", "ad_xsyy_HISTORY", 1);
        assertTrue(tv.waitFor(() -> tv.texts().contains("春天的风-林晓风"), 5000));
        tv.top().findViewById(R.id.history_clear).performClick();
        tv.pass(300);
        tv.press("ok");
        assertTrue(showsRecommendations(R.string.play_history));
    }

    @Test
    public void clearingTheHistoryAfterAPauseShowsRecommendations() {
        PageNavigator home = home();
        play("s001", "s004");
        home.skip("page", "ad_xsyy_HISTORY", 1);
        assertTrue(tv.waitFor(() -> tv.texts().contains("春天的风-林晓风"), 5000));
        Activity history = tv.top(); // a system panel over it pauses it without stopping it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(history);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(history);
        history.findViewById(R.id.history_clear).performClick();
        tv.pass(300);
        tv.press("ok");
        assertTrue(showsRecommendations(R.string.play_history));
    }

    @Test
    public void emptyFavouritesAndHistoryOpenOnRecommendations() {
        PageNavigator home = home();
        home.skip("page", "ad_xsyy_STORE", 1);
        assertTrue(showsRecommendations(R.string.you_love));
        tv.press("back");
        home.skip("page", "ad_xsyy_HISTORY", 1);
        assertTrue(showsRecommendations(R.string.play_history));
        assertTrue(tv.top().findViewById(R.id.his_rec_view) == null);
    }
}
