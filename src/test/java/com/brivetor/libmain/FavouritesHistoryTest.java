package com.brivetor.libmain;

import android.support.v7.widget.RecyclerView;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.act.FragActivity;
import com.brivetor.libvideomenu.act.favorite.view.RecommendAdapter;
import com.brivetor.libvideomenu.act.favorite.view.YourFavoriteActivity;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.lxyy_ott.act.VideoActivity;
import com.brivetor.process.UserPlayProcess;
import com.brivetor.process.UserStoreProcess;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Favourites, play history and recommendations from the home's _STORE, _HISTORY and _recommend
 * elements. The songs are played and collected by the calls the video player makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FavouritesHistoryTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    static BeanResponseCallback<Object> ignore() {
        return new BeanResponseCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object response) {
            }
        };
    }

    @Test
    public void playedAndCollectedSongsShowInFavouritesAndHistoryAndOneIsDeleted() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        HomeActivity_2 home = (HomeActivity_2) tv.top();
        ConstantCommon.userId = "favhist"; // a user with no favourites or history yet
        int stored = Backend.requests("API_ROP/user/store/add/res").size();
        for (String code : new String[]{"s001", "s004"}) {
            new UserPlayProcess().addUserPlayLog(code, 1, ConstantCommon.userId, 0, 200, ConstantCommon.project, "",
                    ConstantCommon.nodeCode, ConstantCommon.entryId, "", ignore());
            tv.pass(300);
        }
        new UserStoreProcess(home).addUserStore("s004", 1, ConstantCommon.userId, ignore(), false);
        assertTrue(tv.waitFor(() -> Backend.requests("API_ROP/user/store/add/res").size() == stored + 1, 5000));

        home.keyHandler.skip("page", "ad_xsyy_STORE", 1);
        assertTrue(tv.waitFor(() -> tv.top() instanceof FragActivity && tv.texts().contains("雨后彩虹"), 5000));
        assertEquals(1, ((RecyclerView) tv.top().findViewById(R.id.recycler_view_you_love)).getAdapter().getItemCount());
        tv.press("back");

        home.keyHandler.skip("page", "ad_xsyy_HISTORY", 1);
        assertTrue(tv.waitFor(() -> tv.top() instanceof FragActivity && tv.texts().contains("春天的风-林晓风"), 5000));
        assertTrue(tv.texts().contains("今天"));
        assertTrue(tv.texts().contains("雨后彩虹-苏雨晴"));
        RecyclerView history = tv.top().findViewById(R.id.his_rec_view);
        assertEquals(3, history.getAdapter().getItemCount());

        tv.press("down"); // from the clear button to the newest record
        tv.press("menu");
        assertTrue(tv.waitFor(() -> history.getAdapter().getItemCount() == 2, 5000));
        assertFalse(tv.texts().contains("雨后彩虹-苏雨晴"));
        assertTrue(tv.texts().contains("春天的风-林晓风"));
    }

    @Test
    public void recommendationsShowPicksAndHotSongsAndAClickPlaysTheList() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        ((HomeActivity_2) tv.top()).keyHandler.skip("page", "ad_xsyy_recommend", 1);
        assertTrue(tv.waitFor(() -> tv.top() instanceof YourFavoriteActivity
                && ((RecyclerView) tv.top().findViewById(R.id.rcv_favorite)).getAdapter().getItemCount() == 12
                && ((RecyclerView) tv.top().findViewById(R.id.rcv_hot)).getAdapter().getItemCount() == 8, 5000));
        assertTrue(tv.texts().contains("心跳加速"));
        assertEquals(12, Backend.requests("API_ROP/recommand/res").get(0).get("pageSize").getAsInt());

        tv.press("down"); // from the search button to the first pick
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof VideoActivity, 3000));
    }

    @Test
    public void upFromTheHotSongsReachesPicksFewerThanTwelve() {
        Tv tv = new Tv().launch();
        assertTrue(tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));
        ((HomeActivity_2) tv.top()).keyHandler.skip("page", "ad_xsyy_recommend", 1);
        assertTrue(tv.waitFor(() -> tv.top() instanceof YourFavoriteActivity
                && ((RecyclerView) tv.top().findViewById(R.id.rcv_hot)).getAdapter().getItemCount() == 8, 5000));
        YourFavoriteActivity screen = (YourFavoriteActivity) tv.top();
        RecyclerView picks = screen.findViewById(R.id.rcv_favorite);
        // a page of six picks: two rows, no third row above the hot songs
        PageBean<ResVo> six = new PageBean<>();
        six.setDataList(new ArrayList<>(((RecommendAdapter) picks.getAdapter()).getItems().subList(0, 6)));
        ResListResponse response = new ResListResponse();
        response.setPb(six);
        screen.showRecommend(response);
        tv.pass(300);

        RecyclerView hot = screen.findViewById(R.id.rcv_hot);
        hot.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        tv.press("up");
        assertTrue(tv.focus(), picks.hasFocus());
    }
}
