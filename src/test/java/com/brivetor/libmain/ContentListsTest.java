package com.brivetor.libmain;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.act.RankingListActivity;
import com.brivetor.libmain.act.SpecialSubjectActivity;
import com.brivetor.libmain.act.WebviewActivity;
import com.brivetor.libmain.classicalsong.SongActivity;
import com.brivetor.libmain.delegate.IndexJavaScriptDelegate;
import com.brivetor.libvideomenu.act.VideoMenuActivity;
import com.brivetor.libvideomenu.act.VideoMenuDetailsActivity;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.paging.act.PagingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content lists opened from the home's elements: each lists the catalogue's items, and ENTER plays or opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ContentListsTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /** The home, from the launcher, with its update offer closed. */
    static Tv home() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2 && tv.texts().contains("Cancel"), 15000));
        tv.press("back");
        return tv;
    }

    /** Opens what a home element names, as the home's tiles do. */
    static void skip(Tv tv, String type, String value) {
        ((BaseActivity) tv.top()).keyHandler.skip(type, value, 1);
    }

    static String played(Tv tv) {
        Intent play = tv.sent.get(tv.sent.size() - 1);
        assertEquals("com.brivetor.lxyy_ott.act.VideoActivity", play.getComponent().getClassName());
        return play.getStringExtra("type") + "/" + play.getStringExtra("value") + "/" + play.getIntExtra("position", -1);
    }

    static int count(Tv tv, int id) {
        RecyclerView list = tv.top().findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void menuPageOpensAPlaylistWhoseSongPlays() {
        Tv tv = home();
        skip(tv, "page", "ad_xsyy_zjjh");
        assertTrue(tv.waitFor(() -> tv.top() instanceof VideoMenuActivity && count(tv, R.id.fgm_menu_recycler_view_tv) == 5
                && ((RecyclerView) tv.top().findViewById(R.id.fgm_menu_recycler_view_tv)).getChildCount() == 5, 5000));
        tv.press("down");
        tv.press("enter");
        assertTrue(tv.waitFor(() -> tv.top() instanceof VideoMenuDetailsActivity && tv.texts().contains("雨后彩虹"), 5000));
        assertEquals("1 / 1", tv.texts().get(0));
        tv.press("down");
        tv.press("down");
        tv.press("enter");
        assertEquals("type_res_menu/pl01/1", played(tv));
    }

    @Test
    public void pagingPageShowsTheCoversAndEnterOpensOne() {
        Tv tv = home();
        skip(tv, "page", "ad_xsyy_PA");
        assertTrue(tv.waitFor(() -> tv.top() instanceof PagingActivity, 3000));
        Gallery flow = tv.top().findViewById(R.id.fancy_cover_flow);
        assertTrue(tv.waitFor(() -> flow.getCount() > 0, 5000));
        tv.press("right");
        tv.press("enter");
        // the flow starts in the middle of its endless row, on the fourth element; right moves to the fifth
        assertEquals("type_res_menu/pl05/0", played(tv));
    }

    @Test
    public void rankingRowsPlayTheirLists() {
        Tv tv = home();
        skip(tv, "page", "ad_xsyy_Ranking");
        assertTrue(tv.waitFor(() -> tv.top() instanceof RankingListActivity && count(tv, R.id.recycler_view) == 5, 5000));
        tv.press("down");
        tv.press("enter");
        assertEquals("type_tag/rank_new/0", played(tv));
    }

    @Test
    public void mvListsShowTheCategoriesAndPlayAnMv() {
        Tv tv = home();
        tv.press("down"); // to the home's categories
        tv.press("right");
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof MvListActivity && tv.focus().contains("情歌"), 5000));
        assertEquals(Arrays.asList("流行", "情歌", "摇滚", "热门MV精选", "经典老歌"), tv.texts().subList(0, 5));
        assertTrue(tv.waitFor(() -> Backend.requests("API_ROP/tag/res/list").stream()
                .anyMatch(r -> r.get("tagId").getAsString().equals("t_love")), 5000));
        tv.press("down");
        tv.press("down");
        TextView title = ((View) tv.topWindow().findFocus().getParent()).findViewById(R.id.tv_mv_title);
        assertEquals("雨后彩虹-苏雨晴", title.getText().toString());
        tv.press("enter");
        assertEquals("type_tag/t_love/1", played(tv));
    }

    @Test
    public void newSongsListTheLatestAndPlayOne() {
        Tv tv = home();
        skip(tv, "page", "ad_xsyy_home_xgsd");
        assertTrue(tv.waitFor(() -> tv.top() instanceof SongActivity && count(tv, R.id.recycler_view) == 16
                && count(tv, R.id.banner_recyclerview) == 4, 5000));
        List<String> texts = tv.texts();
        assertEquals(Arrays.asList("心跳加速", "晴天日记", "雨后彩虹", "春天的风", "新歌速递", "心跳加速-苏雨晴", "晴天日记-金夏媛"), texts.subList(0, 7));
        // down past the banner row to the twelfth song, through the list's second half
        for (int i = 0; i < 13; i++) {
            tv.press("down");
        }
        tv.press("enter");
        assertEquals("_new_song/_new_song/11", played(tv));
    }

    @Test
    public void specialSubjectsOpenTheirLocalPages() {
        Tv tv = home();
        skip(tv, "wall", "wall_star");
        assertTrue(tv.waitFor(() -> tv.top() instanceof SpecialSubjectActivity && count(tv, R.id.recycler_view) == 4, 5000));
        tv.press("right");
        tv.press("enter");
        assertTrue(tv.waitFor(() -> tv.top() instanceof WebviewActivity, 3000));
        assertEquals(R.drawable.singer_bg6, tv.top().getIntent().getIntExtra(WebviewActivity.EXTRA_BACKGROUND, 0));
        WebView web = findWeb(tv.top().getWindow().getDecorView());
        assertEquals("file:///android_asset/webapp/singer_6.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidWebView") instanceof IndexJavaScriptDelegate);
    }

    static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
