package com.brivetor.libmain;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.act.RankingListActivity;
import com.brivetor.libmain.act.SpecialSubjectActivity;
import com.brivetor.libmain.act.WebviewActivity;
import com.brivetor.libmain.delegate.HomeAssets;
import com.brivetor.libmain.delegate.IndexJavaScriptDelegate;
import com.brivetor.libvideomenu.act.VideoMenuDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static com.brivetor.libmain.ContentListsTest.count;
import static com.brivetor.libmain.ContentListsTest.findWeb;
import static com.brivetor.libmain.ContentListsTest.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the content lists rest on: a playlist's pages, the ranking rows, the local pages' bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ContentListsRulesTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void aPlaylistPagesFourteenSongsAtATimeUpToItsLastPage() {
        Tv tv = new Tv();
        // as PageNavigator opens a vlist element
        tv.open(new Intent().setClass(tv.app, VideoMenuDetailsActivity.class).putExtra("value", "pl04"));
        assertTrue(tv.waitFor(() -> tv.texts().contains("1 / 2"), 5000));
        assertTrue(tv.texts().contains("14"));
        assertFalse(tv.texts().contains("15"));
        tv.press("down");
        tv.press("right"); // to the second column, songs 8 to 14
        assertEquals("不回头", focusedText(tv, R.id.tv_song));
        tv.press("right"); // on to the next page, at its first song
        assertTrue(tv.texts().contains("2 / 2"));
        assertEquals("15", focusedText(tv, R.id.tv_number));
        assertEquals("一起去远方", focusedText(tv, R.id.tv_song));
        tv.press("right"); // the last page has no next one
        assertTrue(tv.texts().contains("2 / 2"));
        tv.press("down");
        assertEquals("蓝色信封", focusedText(tv, R.id.tv_song));
        tv.press("enter");
        assertEquals("type_res_menu/pl04/15", played(tv));
    }

    static String focusedText(Tv tv, int id) {
        return ((TextView) tv.topWindow().findFocus().findViewById(id)).getText().toString();
    }

    @Test
    public void rankingRowsTakeTheFirstFiveElementsOfTheirPageWithTheirTitlesAndIcons() {
        Tv tv = new Tv();
        // with no page value, the ranking shows the paging page's elements
        tv.open(new Intent().setClass(tv.app, RankingListActivity.class));
        assertTrue(tv.waitFor(() -> count(tv, R.id.recycler_view) == 5, 5000));
        List<JsonObject> pages = Backend.requests("API_ROP/page/get");
        assertEquals("ad_xsyy_PA", pages.get(pages.size() - 1).get("code").getAsString());
        Resources res = tv.app.getResources();
        assertEquals(Arrays.asList(res.getString(R.string.ranking_list_left_1), res.getString(R.string.ranking_list_des_1),
                res.getString(R.string.ranking_list_left_2), res.getString(R.string.ranking_list_left_3),
                res.getString(R.string.ranking_list_left_4), res.getString(R.string.ranking_list_left_5)), tv.texts());
        View first = tv.topWindow().findFocus();
        tv.press("down");
        tv.press("down");
        View third = tv.topWindow().findFocus();
        assertTrue(tv.texts().contains(res.getString(R.string.ranking_list_des_3)));
        assertFalse(tv.texts().contains(res.getString(R.string.ranking_list_des_1)));
        assertEquals(R.mipmap.ranking_number3_focus, icon(third, R.id.image_view));
        assertEquals(R.mipmap.ranking_number1_nor, icon(first, R.id.image_view_normal));
        tv.press("enter");
        assertEquals("type_res_menu/pl03/0", played(tv));
        assertEquals(ConstantCommon.RaningListActivity, tv.sent.get(tv.sent.size() - 1).getStringExtra("KEY_FORM_TO_PALY"));
    }

    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theLocalPagesBridgeGetsTheHomeDataAndOpensWhatThePageChooses() {
        Tv tv = new Tv();
        // as a special subject tile opens the last local page
        tv.open(new Intent(ConstantCommon.webAction, Uri.parse("web_info://process"))
                .putExtra(WebviewActivity.EXTRA_URL, HomeAssets.getPageUrl(4)).putExtra(WebviewActivity.EXTRA_IS_EPG, true));
        WebviewActivity page = (WebviewActivity) tv.top();
        WebView web = findWeb(page.getWindow().getDecorView());
        assertEquals("file:///android_asset/webapp/index.html", shadowOf(web).getLastLoadedUrl());
        IndexJavaScriptDelegate bridge = (IndexJavaScriptDelegate) shadowOf(web).getJavascriptInterface("AndroidWebView");

        bridge.getIndexData();
        assertTrue(tv.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onAlbumDataSuccess("), 5000));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"pageId\":\"ad_xsyy_home_bjtj\""));

        bridge.homeClick(1, 1); // the home page's second tile
        tv.pass(100);
        assertEquals("type_res/s004/0", played(tv));
        int sent = tv.sent.size();
        bridge.playRes("s001"); // ignored until the screen is resumed again
        tv.pass(100);
        assertEquals(sent, tv.sent.size());
        bridge.setResume(true);
        bridge.playList("pl02");
        tv.pass(100);
        assertEquals("type_res_menu/pl02/0", played(tv));
        bridge.setResume(true);
        bridge.homeClick(2, 2); // the third MV category
        tv.pass(100);
        Intent mv = tv.sent.get(tv.sent.size() - 1);
        assertEquals(MvListActivity.class.getName(), mv.getComponent().getClassName());
        assertEquals(2, mv.getIntExtra(MvListActivity.EXTRA_POSITION, -1));
        bridge.showMore();
        tv.pass(100);
        assertEquals(SpecialSubjectActivity.class.getName(), tv.sent.get(tv.sent.size() - 1).getComponent().getClassName());
        bridge.close("");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMemberReturnLinkClosesTheLocalPageWithoutLoadingIt() {
        Tv tv = new Tv();
        tv.open(new Intent(ConstantCommon.webAction, Uri.parse("web_info://process"))
                .putExtra(WebviewActivity.EXTRA_URL, HomeAssets.getPageUrl(4)).putExtra(WebviewActivity.EXTRA_IS_EPG, true));
        WebviewActivity page = (WebviewActivity) tv.top();
        WebView web = findWeb(page.getWindow().getDecorView());
        // the link an order page leaves by, back to the member screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ConstantCommon.project + "://MemberActivity");
        assertTrue(page.isFinishing());
        assertEquals("file:///android_asset/webapp/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
