/*
 * Screen that loads one resource list and shows it as pages in a ViewPager, with buttons to play
 * the whole list in order or shuffled. On create, init finds the views and reads the type and
 * value from the intent. It then binds the buttons and requests up to 1000 items at once. On
 * success the item count sets pageCount, and setupPager builds one Fragment1 per page, passing
 * each the value, the type, the page size and its page index. Playback goes through a
 * MenuDetailAudioControl, and the player callbacks here are left empty.
 */
package com.brivetor.audio.act;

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
import com.brivetor.audio.R;
import com.brivetor.audio.control.MenuDetailAudioControl;
import com.brivetor.audio.fragment.Fragment1;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.common.transformer.BreviaryPageTransformer;
import com.brivetor.common.transformer.FixedSpeedScroller;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AudioMenuDetailsActivity extends MediaServiceActivity {
	private final String tag = getClass().getSimpleName();
	/**
	 * Extras key under which each page fragment receives its 0-based page index.
	 */
	public static String FRAGMENT_POSITION_KEY = "Fragments_position";

	private RelativeLayout mainLayout;
	private ImageView playAllButton;
	private ImageView playRandomButton;
	private ViewPager viewPager;
	private TextView pageIndicator;
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	private BaseAdapter2<ResVoAll> adapterResList;
	private ListProcess mResListProcess;
	private FragAdapter mFragmentAdapter;
	private int mPageIndex = 1;
	/**
	 * The list is fetched in one request of up to 1000 items and split into pages on the client,
	 * so mPageIndex stays 1.
	 */
	private int mRequestSize = 1000;
	public List<ResVoAll> mResList = new ArrayList<ResVoAll>();
	private int pageCount;
	/**
	 * Items per page; it feeds the pageCount calculation and is passed to every page fragment.
	 */
	public int mPagerSize = 12;
	private FragAdapter mPagerAdapter;
	public int resType = 2;
	public String resValue;
	private boolean isScrolling;
	private boolean hasLoaded;

	@Override
	protected void initMediaControl() {
		mediaControl = new MenuDetailAudioControl(this, player);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_detail_audio);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The control may not exist yet, so it is only resumed when present.
		if(mediaControl != null)
			mediaControl.onResume();
	}

	@Override
	protected void onMediaServiceReady() {
	
	}

	@Override
	protected void msgBufferingUpdate(int percent) {

	}

	@Override
	protected void msgPlayInfo(int status, int progress) {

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

	/**
	 * 初始化信息
	 */
	@Override
	protected void init() {
		// The order matters: views must exist before listeners are bound, and the extras must be
		// read before loadResList uses resValue.
		super.init();

		findViews();

		readIntentExtras();

		bindClickListeners();

		loadResList(resValue);
	}

	protected void readIntentExtras() {
		Bundle extra = this.getIntent().getExtras();
		if (extra == null)
			return;
		// A missing "resType" falls back to 2; with no extras at all, resValue stays null and no
		// list is requested.
		resType = extra.getInt("resType", 2);
		resValue = extra.getString("value");
	}

	/**
	 * 处理UI事件
	 */
	private void bindClickListeners() {
		playAllButton.setOnClickListener(buttonClickListener);
		playRandomButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * 事件监听器
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == playAllButton) {
				// The play mode goes into a static field on MediaService before the jump, so the
				// player reads it from there: 1 for play all, 2 for random.
				MediaService.playModel_REPEAT = 1;
				keyHandler.skip("plist", resValue, resType);
			} else if (v == playRandomButton) {
				MediaService.playModel_REPEAT = 2;
				keyHandler.skip("plist", resValue, resType);
			}
		}
	};


	/**
	 * 查找UI控件
	 */
	private void findViews() {
		playAllButton = (ImageView) findViewById(R.id.menu_detail_play_all);
		playRandomButton = (ImageView) findViewById(R.id.menu_detail_play_random);
		viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
		pageIndicator = (TextView) findViewById(R.id.tv_page);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
	}

	private void setupPager() {
		// Shows "1 / N" for the first page, or blank text when there are zero pages.
		pageIndicator.setText(pageCount > 0 ? "1 / " + pageCount : "");
		for (int i = 0; i < pageCount; i++) {
			Fragment1 mContentFragment = new Fragment1();
			Bundle mFragment1Bundle = new Bundle();
			mFragment1Bundle.putInt("mPagerSize", mPagerSize);
			mFragment1Bundle.putString("value", resValue);
			mFragment1Bundle.putInt("resType", resType);
			// Fragments get the request value and type, not the loaded items, plus their own page
			// number.
			mFragment1Bundle.putInt(FRAGMENT_POSITION_KEY, i);
			mContentFragment.setArguments(mFragment1Bundle);
			fragments.add(mContentFragment);
		}
		mPagerAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
		if (viewPager != null) {
			viewPager.setAdapter(mPagerAdapter);
			viewPager.setPageTransformer(true, new BreviaryPageTransformer());
		}

		// 设置pager速度
		try {
			Field mScroller;
			// Reflection swaps the pager's private mScroller for a FixedSpeedScroller so page
			// turns take 100 ms with acceleration. If the field can't be reached, the error is
			// logged and the default scroller stays.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(viewPager, scroller);
			scroller.setScrollDuration(100);
		} catch (Exception e) {
			Logger.error(tag, "Exception" + e);
		}

		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.info(tag, "onPageSelected: " + position);
				// Positions are 0-based, so position 0 shows "1 / N".
				pageIndicator.setText((position + 1) + " / " + pageCount);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					Logger.info(tag, "onPageScrollStateChanged: SCROLL_STATE_IDLE");
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					Logger.info(tag, "onPageScrollStateChanged: SCROLL_STATE_SETTLING");
					break;
				}
			}
		});
	}
 
	protected void loadResList(String resValue) {
		// A null or empty value means no request, so no pager is ever built.
		if (TextUtils.isEmpty(resValue)) {
			return;
		}

		if (mResListProcess == null) {
			mResListProcess = new ListProcess(this);
		}
		// Asks for page mPageIndex of size mRequestSize for the current user. The result arrives
		// in the callback below, not as a return value.
		mResListProcess.getResList(resValue, ConstantCommon.userId, mPageIndex, mRequestSize, new ResponseCallback(ListResponse.class) {
			@Override
			public void onSuccess(Object response) {
				handleResponse((ListResponse) response);
			}

			public void handleResponse(ListResponse listResponse) {
				PageBean<ResVoAll> pb = ResVoUtils.getPageBean(listResponse.getPb());
				// With a null page bean, the previous list and pager are left unchanged.
				if (pb != null) {
					mResList = pb.getDataList();
					// Page count rounds up: 25 items at 12 per page give (25-1)/12+1 = 3 pages, 24
					// items give 2, and an empty list gives 0.
					if (mResList.size() <= 0) {
						pageCount = 0;
					} else {
						// number of pages, rounded up
						pageCount = (mResList.size() - 1) / mPagerSize + 1;
					}
					setupPager();
				}
			}
		}, false);
	}

	
}
