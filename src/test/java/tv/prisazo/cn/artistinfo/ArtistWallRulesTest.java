package tv.prisazo.cn.artistinfo;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.dr.iptv.msg.vo.ArtistVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.prisazo.cn.artistinfo.datasource.ArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListRequest;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListResponse;
import tv.prisazo.cn.artistinfo.entity.ArtistPageBean;
import tv.prisazo.cn.artistinfo.entity.SearchArtistInfo;
import tv.prisazo.cn.artistinfo.iview.ArtistInfoView;
import tv.prisazo.cn.artistinfo.presenter.ArtistInfoPresenter;
import tv.prisazo.cn.artistinfo.view.ArtistInfoHeadView;
import tv.prisazo.cn.artistinfo.view.LetterIndexView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The artist wall's filters (letter, type and area indexes) and its paging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArtistWallRulesTest {

    private final List<String> log = new ArrayList<>();

    @Test
    public void indexesMoveWrapAndNameTheFilters() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArtistInfoHeadView head = new ArtistInfoHeadView(activity, Robolectric.buildAttributeSet().build());
        head.setSearchListener(new ArtistInfoHeadView.OnSearchListener() {
            @Override
            public void onSwitchLetter(SearchArtistInfo info) {
                log.add(info.getLetter() + "/" + info.getType() + "/" + info.getFrom());
            }

            @Override
            public void onSearch(SearchArtistInfo info) {
                log.add("search");
            }
        });
        LetterIndexView letters = head.findViewById(R.id.artist_letter_index_view);
        press(letters, KeyEvent.KEYCODE_DPAD_LEFT);      // 热门 wraps back to Z
        press(letters, KeyEvent.KEYCODE_DPAD_RIGHT);     // and on to 热门, the empty letter
        press(letters, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(head.findViewById(R.id.artist_type_index_view), KeyEvent.KEYCODE_DPAD_LEFT);   // 儿童艺人
        LetterIndexView from = head.findViewById(R.id.artist_from_index_view);
        press(from, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(from, KeyEvent.KEYCODE_DPAD_RIGHT);        // 港澳台
        press(from, KeyEvent.KEYCODE_DPAD_RIGHT);        // 欧美
        assertFalse(letters.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT)));
        head.findViewById(R.id.tv_search).performClick();
        assertEquals("[Z/0/0, /0/0, A/0/0, A/4/0, A/4/1, A/4/2, A/4/4, search]", log.toString());
    }

    private static void press(android.view.View view, int keyCode) {
        assertTrue(view.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void wallPagesUntilTheLastAndANewSearchStartsAgain() {
        final List<ArtistInfoListRequest> asked = new ArrayList<>();
        ArtistInfoDataSource source = new ArtistInfoDataSource() {
            @Override
            public void getPhotoWallData(ArtistInfoListRequest request, Callback callback) {
                asked.add(request);
                log.add("ask " + request.getCur());
            }

            @Override
            public void cancelRequest() {
                log.add("cancel");
            }
        };
        ArtistInfoPresenter presenter = new ArtistInfoPresenter(source, new ArtistInfoView() {
            @Override
            public void onGetDataSuccess(List<ArtistVo> vos) {
                log.add("show " + vos.size());
            }

            @Override
            public void onAddDataSuccess(List<ArtistVo> vos) {
                log.add("add " + vos.size());
            }

            @Override
            public void onFailed(String msg) {
                log.add("failed " + msg);
            }
        });
        SearchArtistInfo filters = new SearchArtistInfo();
        filters.setLetter("C");
        filters.setType(1);
        filters.setFrom(2);
        presenter.startSearch(filters);
        ArtistInfoListRequest request = asked.get(0);
        assertEquals("C/1/2/18", request.getLetter() + "/" + request.getArtistType() + "/" + request.getArtistArea() + "/" + request.getPageSize());

        presenter.onSuccess(page(1, 3, 2, 18));
        assertTrue(presenter.hasMore());
        presenter.getMoreData();
        presenter.onSuccess(failure());                  // a failed later page adds nothing and says why
        presenter.getMoreData();                         // the same page is asked again
        presenter.onSuccess(page(2, 3, 3, 18));
        presenter.getMoreData();
        presenter.onSuccess(page(3, 3, 3, 5));
        assertFalse(presenter.hasMore());

        presenter.startSearch(new SearchArtistInfo());   // a new search starts from page 1
        presenter.onSuccess(failure());
        assertEquals("[cancel, ask 1, show 18, ask 2, add 0, failed busy, ask 2, add 18, ask 3, add 5,"
                + " cancel, ask 1, show 0, failed busy]", log.toString());
    }

    private static ArtistInfoListResponse page(int cur, int last, int next, int count) {
        ArtistPageBean<ArtistVo> pb = new ArtistPageBean<>();
        pb.setCur(cur);
        pb.setLast(last);
        pb.setNext(next);
        pb.setArtList(new ArrayList<>(Collections.nCopies(count, new ArtistVo())));
        ArtistInfoListResponse response = new ArtistInfoListResponse();
        response.setCode("10000000");
        response.setPb(pb);
        return response;
    }

    private static ArtistInfoListResponse failure() {
        ArtistInfoListResponse response = new ArtistInfoListResponse();
        response.setCode("20000001");
        response.setText("busy");
        return response;
    }
}
