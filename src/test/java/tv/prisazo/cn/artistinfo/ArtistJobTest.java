package tv.prisazo.cn.artistinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivetor.common.constant.ActionConstant;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import device.Tv;
import stubserver.Backend;
import tv.prisazo.cn.artistinfo.activity.ArtistInfoActivity;
import tv.prisazo.cn.artistinfo.activity.ArtistPersonalActivity;
import tv.prisazo.cn.artistinfo.fragment.ArtistResListFragment;
import tv.prisazo.cn.artistinfo.fragment.SimilarityArtFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The artist wall, filtered by a letter, opens an artist whose songs and similar artists show; one plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ArtistJobTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void wallByLetterOpensAnArtistAndPlaysHisSong() {
        Tv tv = new Tv();
        // as PageNavigator opens the page value ArtistInfo
        tv.open(new Intent(Intent.ACTION_VIEW).setClass(tv.app, ArtistInfoActivity.class));
        RecyclerView wall = tv.top().findViewById(R.id.recycler_view);
        assertTrue("the whole wall", tv.waitFor(() -> wall.getAdapter().getItemCount() == 8, 5000));

        tv.press("right");
        tv.press("right");
        tv.press("right");
        assertTrue("artists under C", tv.waitFor(() -> wall.getAdapter().getItemCount() == 1, 5000));
        assertEquals("C", last(Backend.requests("API_ROP/search/engine/artist/list")).get("letter").getAsString());

        tv.press("down");
        tv.press("down");
        tv.press("down");
        tv.press("ok");
        assertTrue("artist page", tv.waitFor(() -> tv.top() instanceof ArtistPersonalActivity, 3000));
        AppCompatActivity artist = (AppCompatActivity) tv.top();
        TextView name = artist.findViewById(R.id.tv_artist_personal_name);
        assertTrue("artist shown", tv.waitFor(() -> "陈明远".equals(name.getText().toString()), 5000));
        assertTrue("songs and similar artists", tv.waitFor(() -> count(artist, ArtistResListFragment.class) == 1
                && count(artist, SimilarityArtFragment.class) == 2, 5000));

        tv.press("down");
        tv.press("down");
        tv.press("ok");
        Intent play = tv.sent.get(tv.sent.size() - 1);
        assertEquals(ActionConstant.action_VideoActivity, play.getComponent().getClassName());
        assertEquals("type_art/a04/0", play.getStringExtra("type") + "/" + play.getStringExtra("value")
                + "/" + play.getIntExtra("position", -1));
    }

    @Test
    public void artistPageCoveredBeforeItsInfoCameShowsItOnReturn() {
        Tv tv = new Tv();
        tv.open(new Intent(tv.app, ArtistPersonalActivity.class).putExtra("value", "a04"));
        Activity artist = tv.top();
        tv.open(new Intent(tv.app, Activity.class));     // another screen comes over it at once
        tv.top().finish();
        TextView name = artist.findViewById(R.id.tv_artist_personal_name);
        assertTrue("artist shown on return", tv.waitFor(() -> "陈明远".equals(name.getText().toString()), 5000));
    }

    private static int count(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            }
        }
        return 0;
    }

    private static JsonObject last(List<JsonObject> bodies) {
        return bodies.get(bodies.size() - 1);
    }
}
