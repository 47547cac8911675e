package com.brivetor.common.base;

import android.app.Activity;
import android.content.Intent;

import com.brivetor.common.constant.ActionConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Where PageNavigator sends each element type, page value and playbill. */
@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PageNavigator navigator = new PageNavigator(activity);

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent skip(String type, String value, int resType) {
        navigator.skip(type, value, resType);
        return next();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void elementTypesOpenTheirScreens() {
        Intent res = skip("res", "s1", 1);
        assertEquals(ActionConstant.action_VideoActivity, target(res));
        assertEquals("type_res", res.getStringExtra("type"));
        assertEquals("s1", res.getStringExtra("value"));
        assertEquals("type_history", skip("plist", "history", 1).getStringExtra("type"));
        assertEquals("type_collect", skip("plist", "collect", 1).getStringExtra("type"));
        assertEquals("type_res_menu", skip("plist", "pl1", 1).getStringExtra("type"));
        assertEquals("type_tag", skip("tag", "t1", 1).getStringExtra("type"));
        assertNull(skip("res", "s1", 3));

        assertEquals("com.brivetor.audio.act.AudioMenuDetailsActivity", target(skip("vlist", "pl1", 2)));
        assertEquals("com.brivetor.libvideomenu.act.VideoMenuDetailsActivity", target(skip("vlist", "pl1", 1)));
        assertEquals("com.brivetor.libmain.act.SpecialSubjectActivity", target(skip("wall", "w1", 1)));

        assertNull(skip("link", "about", 1));
        assertNull(skip("act", "a1", 1));
        assertNull(skip("album", "al1", 1));
        assertEquals("Function no open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageValuesGoWhereTheirFirstMarkerSays() {
        assertEquals("com.brivetor.ksong.act.SingHomeActivity", target(skip("page", "ad_lxyy_klok", 1)));
        Intent kydt = skip("page", "ad_lxyy_MP3", 1);
        assertEquals("com.brivetor.audio.act.KydtActivity", target(kydt));
        assertEquals("ad_lxyy_MP3", kydt.getStringExtra("value"));
        assertEquals("com.brivetor.common.activity.SearchActivity", target(skip("page", "ad_xsyy_POSA", 1)));
        assertEquals("com.brivetor.paging.act.PagingActivity", target(skip("page", "ad_xsyy_PA", 1)));
        // "_PA" is tested before "Ranking"
        assertEquals("com.brivetor.paging.act.PagingActivity", target(skip("page", "ad_xsyy_Ranking_PA", 1)));
        Intent ranking = skip("page", "ad_xsyy_Ranking", 1);
        assertEquals("com.brivetor.libmain.act.RankingListActivity", target(ranking));
        assertEquals("ad_xsyy_Ranking", ranking.getStringExtra("value"));
        assertEquals("com.brivetor.libvideomenu.act.VideoMenuActivity", target(skip("page", "ad_xsyy_zjjh", 1)));
        assertEquals("com.brivetor.libvideomenu.act.favorite.view.YourFavoriteActivity", target(skip("page", "ad_xsyy_recommend", 1)));
        assertEquals("com.brivetor.libmain.classicalsong.SongActivity", target(skip("page", "ad_xsyy_home_xgsd", 1)));
        assertNull(skip("page", "Gdgd_Android_gq_hgh", 1));
        assertNull(skip("page", "ad_xsyy_nowhere", 1));
    }

    @Test
    public void playbillsCarryTheirType() {
        navigator.openPlaybillWithTitle("pl1", "img.png", "Title");
        Intent withTitle = next();
        assertEquals("com.brivetor.ksong.act.PlaybillActivity", target(withTitle));
        assertEquals(0, withTitle.getIntExtra("KEY_PLAYBILL_TYPE", -1));
        assertEquals("Title", withTitle.getStringExtra("KEY_PLAYBILL_playbillTitle"));
        navigator.openPlaybillCode("a1", "img.png");
        assertEquals(1, next().getIntExtra("KEY_PLAYBILL_TYPE", -1));
        navigator.openCollectOrPlaybill(true);
        assertEquals(2, next().getIntExtra("KEY_PLAYBILL_TYPE", -1));
        navigator.openPlaybillDefault();
        assertEquals(3, next().getIntExtra("KEY_PLAYBILL_TYPE", -1));
    }
}
