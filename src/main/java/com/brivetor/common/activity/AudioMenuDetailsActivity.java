/*
 * Shows every song of one song list as a ViewPager of fragment pages, with two buttons that each
 * play the whole list in a different mode. After init reads resType and value from the intent,
 * loadResList fetches the items in a single request, stores them in resVoList, derives pageCount
 * and calls setupFragments. setupFragments builds one fragment per page and keeps the page label
 * in step with the pager. The media player callbacks are left empty, and onResume only refreshes
 * the control view.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.adapter.base.ItemAdapter;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.fragment.Fragment1;
import com.brivetor.common.service.media.MediaService;
import com.brivetor.common.transformer.BreviaryPageTransformer;
import com.brivetor.common.transformer.FixedSpeedScroller;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.common.view.media.MediaControlView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌单信息界面：按歌单查看（某一分类下的所有歌曲信息）
 */
public class AudioMenuDetailsActivity extends MediaServiceActivty {
    private final String className = getClass().getSimpleName();
    public static String KEY_FRAGMENT_POSITION = "Fragments_position";
    // 每页显示的歌曲个数
    public int pagerSize = 12;
    // 分页相关：
    private TextView pageText;

    // 子ViewPager
    private ViewPager viewPager;

    private FragAdapter fragmentAdapter, pagerAdapter;
    private int pageNum = 1;
    /**
     * Everything is fetched as page 1 of up to 1000 items; splitting into pages of pagerSize
     * happens locally.
     */
    private int requestSize = 1000;
    // resVo列表
    public List<ResVoAll> resVoList = new ArrayList<ResVoAll>();
    private ItemAdapter<ResVoAll> itemAdapter;
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    // 页数（默认总页数为 0）
    private int pageCount;

    private ListProcess listProcess;
    public String value;
    /**
     * Defaults to 2 and is forwarded both to every fragment and to playList.
     */
    public int resType = 2;// 页面跳转类型
    private boolean isInitialized;
    private boolean isLoaded;
    private ImageView playAllButton;
    private ImageView playRandomButton;

    private RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail_audio);
        init();
    }



    @Override
    protected void createMediaControlView() {
        mediaControlView = new MediaControlView(this, mediaPlayer);
    }

    @Override
    protected void onResume() {
        //返回后再次进入刷新UI
        super.onResume();
        // Guards the case where no control view exists yet.
        if (mediaControlView != null) {
            mediaControlView.refresh();
        }
    }




    /**
     * Empty: this screen does not react to service readiness or player events.
     */
    @Override
    protected void onMediaServiceReady() {
    }

    @Override
    protected void msgReqUrlFromId() {
    }

    @Override
    protected void msgCompletion() {
    }

    @Override
    protected void msgPrepared() {
    }

    @Override
    protected void msgBufferingUpdate(int percent) {
    }

    @Override
    protected void msgPlayInfo(int what, int extra) {
    }

    @Override
    protected void init() {

        super.init();
        findViews();
        readIntentExtras();
        setButtonListeners();

        loadResList(value);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons start the same list with value and resType; they differ only in the
            // static play mode written first, 1 or 2.
            if (v == playAllButton) {
                //服务播放模式
                MediaService.playModel_REPEAT = 1;
                pageHelper.playList("plist", value, resType);
            } else if (v == playRandomButton) {
                MediaService.playModel_REPEAT = 2;
                pageHelper.playList("plist", value, resType);

            }
        }
    };

    protected void readIntentExtras() {
        // When there are no extras, value stays null and loadResList returns without loading
        // anything.
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
        resType = extras.getInt("resType", 2);
        value = extras.getString("value");}
    }

    private void setButtonListeners() {
        playAllButton.setOnClickListener(clickListener);
        playRandomButton.setOnClickListener(clickListener);
    }

    private void findViews() {
        playAllButton = (ImageView) findViewById(R.id.menu_detail_play_all);
        playRandomButton = (ImageView) findViewById(R.id.menu_detail_play_random);
        viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
        pageText = (TextView) findViewById(R.id.tv_page);
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
    }

    private void setupFragments() {
        // The label starts on page one; with no pages it is blank.
        pageText.setText(pageCount > 0 ? 1 + " / " + pageCount : "");
        // Each fragment gets the page size, the list value, resType and its own zero-based page
        // index in its arguments.
        for (int i = 0; i < pageCount; i++) {
            Fragment1 fragment1 = new Fragment1();
            Bundle data = new Bundle();
            data.putInt("mPagerSize", pagerSize);
            data.putString("value", value);
            data.putInt("resType", resType);
            data.putInt(KEY_FRAGMENT_POSITION, i);
            fragment1.setArguments(data);
            fragments.add(fragment1);
        }

        pagerAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);

            viewPager.setPageTransformer(true, new BreviaryPageTransformer());
        }
        // Swaps the pager's private mScroller field for a FixedSpeedScroller through reflection;
        // if the field is missing or cannot be set, the exception is logged and the default
        // scroller stays.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            field.set(viewPager, scroller);
            scroller.setDuration(100);//切换时间
        } catch (Exception e) {
            Logger.e(className, "Exception" + e);
        }
        viewPager.setCurrentItem(0);
        // 设置监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int currPage) {
                Logger.debug(className, "onPageSelected: " + currPage);
                // currPage is zero-based, so index 2 of 5 pages shows as 3 / 5.
                pageText.setText(currPage + 1 + " / " + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        Logger.debug(className, "onPageScrollStateChanged: SCROLL_STATE_IDLE");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        Logger.debug(className, "onPageScrollStateChanged: SCROLL_STATE_SETTLING");
                        break;
                }
            }
        });
    }

    /**
     * 歌单初始化数据
     */
    protected void loadResList(final String value) {
        // With no list value there is nothing to request, so no fragments are built.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Created on the first load and reused afterwards.
        if (listProcess == null)
            listProcess = new ListProcess(this);
        listProcess.getResList(value, ConstantCommon.userId, pageNum, requestSize, new ResponseCallback(ListResponse.class) {
            @Override
            public void onSuccess(Object response) {
                handleListResponse((ListResponse) response);
            }

            public void handleListResponse(ListResponse response) {
                PageBean<ResVoAll> p = ResVoUtils.getPageBean(response.getPb());
                if (p != null) {
                    resVoList = p.getDataList();

                    // For a non-empty list pageCount is the ceiling of size / pagerSize: 24 songs
                    // give 23 / 12 + 1 = 2 pages, 25 songs give 24 / 12 + 1 = 3.
                    if (resVoList.size() <= 0)
                        pageCount = 0;
                    else if (resVoList.size() % pagerSize == 0)
                        pageCount = (resVoList.size() - 1) / pagerSize + 1;
                    else
                        pageCount = (resVoList.size() - 1) / pagerSize + 1;
                    // Runs only when the page bean is non-null; setupFragments appends to
                    // fragments without clearing it, so each call adds pages onto any already
                    // there.
                    setupFragments();
                }
            }
        },false);
    }


}
