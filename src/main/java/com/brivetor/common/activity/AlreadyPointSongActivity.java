/*
 * Shows the current user's ordered songs one page at a time and lets the user delete a song or
 * start playback from it. Loading goes through loadPlayedSongs, whose callback refills songs and
 * posts MSG_REFRESH_LIST so the handler redraws the list and the count text. Key presses, row
 * selection and the delete callback all share currentPage, selectedIndex and pageDirection. Up on
 * the first row or down on the last row changes the page and sets pageDirection before reloading,
 * and refreshListView reads it to place the selection and then resets it. findViews must run
 * before init, since init uses the views it finds.
 */
package com.brivetor.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.utils.adapter.BaseItemAdapter;
import com.brivetor.utils.adapter.ItemHolder;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.ProgressImage;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

/**已点列表
 */
public class AlreadyPointSongActivity extends BaseActivity{
    /**
     * Message code the handler switches on to redraw the list and the count after a page has
     * loaded.
     */
    public static final int MSG_REFRESH_LIST = 101;
	private static final String TAG = "AlreadyPointSongActivity";
	private ListView listView;
	private TextView countView;
	/**
	 * Rows of the current page only; the adapter holds this same list object, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	List<ResVo> songs = new ArrayList<ResVo>();
	/**
	 * One-based page number; after each successful load it is overwritten by the page the server
	 * reports.
	 */
	int currentPage = 1;
	int pageSize = 7;
	private int resType;
	int totalCount;
	/**
	 * Zero-based row within the current page, set by the item-selected listener and read by
	 * delete, playback and the paging keys.
	 */
	int selectedIndex;
	private ProgressImage progressImage;
	int totalPage;
	//翻页的方向，用于翻页后List中的列表焦点选中位置的更改。
	//1：下翻页     2：上一页，不等于0时刷新列表后焦点位置在首/尾部，等于0时焦点选中翻页前的位置
	int pageDirection;
	BaseAdapter adapter;
	String countText;
	private RelativeLayout mainLayout;
	
	/**
	 * Created as a field, so it posts to the thread that builds the activity; the list callback
	 * sends MSG_REFRESH_LIST here so the adapter and text change on that thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_REFRESH_LIST:
				refreshListView();
				updateCountText();
				break;
				default:break;
			}
		}
	};

	/**
	 * Only a success code reloads the page at currentPage, which redraws the list and the count;
	 * other codes leave the screen as it is.
	 */
	ResponseCallback deleteCallback = new ResponseCallback(MediaPlayerResponse.class) {
		@Override
		public void onSuccess(Object response) {
			handleDeleteResponse((MediaPlayerResponse)response);
		}
		public void handleDeleteResponse(MediaPlayerResponse response) {
			if (response.getCode() == ConstantCode.code_success) {
				Logger.debug(TAG, "删除已点歌曲成功");
				loadPlayedSongs();
			}
		}
	};
	
	/**
	 * Shared by every row: both branches act on the row at selectedIndex, not on the row whose
	 * view was clicked.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.debug(TAG, "onClick: v = " + v);
			int id = v.getId();
			if (id == R.id.bt_collect_delete) {
					deleteCurrentSong();
			} else if (id == R.id.ll_name) {
				openVideoActivity();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_point);
		findViews();
		init();
	}
	
	@Override
	protected void init()
	{
		super.init();
		readIntentExtras();
		findMainLayout();
		initListView();
		setupItemSelectedListener();
		loadPlayedSongs();
	}

	private void findMainLayout() {
		mainLayout = (RelativeLayout)findViewById(R.id.mainRelayout);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * resType defaults to 1 when the extra is absent, and stays 0 when the intent carries no
	 * extras at all.
	 */
	protected void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			Bundle extras = intent.getExtras();
			if(extras != null) {
				resType = extras.getInt("resType", 1);
			}
		}
	}
	/**更新总收藏歌曲数文本*/
	public void updateCountText() {
		countText = "总共 " + totalCount + " 首歌曲";
		countView.setText(countText);
	}
	
	/**刷新列表*/
	private void refreshListView()
	{
		Logger.debug(TAG, "刷新listview  collectCur = " + currentPage);
		adapter.notifyDataSetChanged();
		// Example: paging down from page 2 to 3 sets pageDirection to 1, so row 0 is selected;
		// paging up selects songs.size()-1, the last row of the loaded page.
		if (pageDirection == 1)
		{
			//下一页，列表焦点移到第一项上
			FocusUtil.requestFocus(listView);
			listView.setSelection(0);
		}
		else if (pageDirection == 2)
		{
			//上一页，焦点移到末项上
			FocusUtil.requestFocus(listView);
			listView.setSelection(songs.size()-1);
		}
		else
		{
			//焦点选中翻页前的位置
			FocusUtil.requestFocus(listView);
			listView.setSelection(selectedIndex);
		}

		// Reset so a later reload, such as the one after a delete, keeps the previously selected
		// row.
		pageDirection = 0;//更新全局变量
	}
	
	/**加载已点歌曲列表*/
	private void loadPlayedSongs() {
		new MediaPlayerProcess(context)//点歌列表
		.getMediaResList(1, ConstantCommon.userId, currentPage, pageSize, new ResponseCallback(ResListResponse.class) {
			@Override
			public void onSuccess(Object response) {
				handleListResponse((ResListResponse)response);
			}
			public void handleListResponse(ResListResponse response) {
				Logger.debug(TAG, "已经点歌"+response.getPb().getDataList().size());
				// On a failure code, songs, totalCount and totalPage keep their previous values
				// and no redraw is posted.
				if(response.getCode() == ConstantCode.code_success) {
					totalPage = response.getPb().getTotalPage();
					totalCount = response.getPb().getTotalCount();
					songs.clear();
					PageBean<ResVo> pb = response.getPb();
					List<ResVo> list = pb.getDataList();
					int cur = pb.getCur();
					// The page number the server reports replaces the one that was requested.
					currentPage = cur;
					int totalNum = response.getPb().getTotalCount();
					// Trims the list when this page runs past totalNum and totalNum is at least
					// 100: with 103 songs, pageSize 7 and page 15, 105 > 103, so only the first
					// 103 % 7 = 5 items are kept.
					if(!(currentPage*pageSize <= totalNum) && !(totalNum < 100) ) {
						int size = totalNum % pageSize;
						list = list.subList(0, size);
					}
					songs.addAll(list);//注意清空后添加数据对象
					handler.sendEmptyMessage(MSG_REFRESH_LIST);
				}
			}
		},false);
	}
	/**删除当前选中项*/
	public void deleteCurrentSong() {
		// selectedIndex must point inside songs; the server is told to delete by the song's code,
		// and deleteCallback reloads the page.
		String code = songs.get(selectedIndex).getCode();
		new MediaPlayerProcess(context).optResList(code, 1, "del", ConstantCommon.userId, deleteCallback , true);
	}
	
	/**初始化列表*/
	private void initListView()
	{
		mainLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				Logger.debug(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
			}
		});
		adapter = new BaseItemAdapter<ResVo>(context, songs, R.layout.item_list_3) {
			@Override
			public void convert(ItemHolder holder, ResVo t) {
				int currPosition = holder.getPosition();
				LinearLayout ll_name = holder.getView(R.id.ll_name);//设置点击事件
				TextView  tv_name = holder.getView(R.id.tv_name);
				// Shows an absolute one-based number: row 0 on page 3 with pageSize 7 is shown as
				// 1 + 2 * 7 = 15.
				tv_name.setText(currPosition+1 +(currentPage-1) * pageSize+"   "+ t.getName());
				TextView  tv_singer = holder.getView(R.id.tv_singer_name);
				tv_singer.setText( t.getArtistName());
				
				Button deleteButton = holder.getView(R.id.bt_collect_delete);//删除按钮
				// Clicks come from these child views, so the list-level item click listener set
				// below only logs.
				ll_name.setOnClickListener(clickListener);
				deleteButton.setOnClickListener(clickListener);
			}

		};
		listView.setAdapter(adapter);
		listView.setEnabled(false);
		
		listView.setItemsCanFocus(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Logger.debug(TAG, "onItemClick: currentDuration =" + arg2);
			}
		});
		Logger.debug(TAG, "alreadyPointActivity：initListView: 初始化adapter成功");
	}
	/**打开列表视频播放界面，从选中的歌曲开始*/
	private void openVideoActivity()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("mediaType", 1);
		bundle.putString("type", "plist");
		bundle.putInt("resType", 1);
		bundle.putBoolean("typeIsPoint",true);
		//所点歌曲在播放队列中的位置信息
		bundle.putInt("position", selectedIndex+ ((currentPage-1)*pageSize));
		pageHelper.openActivity(ActionConstant.action_VideoActivity,bundle);
	}
	/**注册子项被选中监听:更新进度条*/
		private void setupItemSelectedListener()
		{
			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Logger.debug(TAG, "onItemSelected: currentDuration = " + position);
				selectedIndex = position;
				// Passes the total and the absolute zero-based index, so the bar tracks the
				// position across all pages rather than within one.
				progressImage.setProgress(totalCount, position + ((currentPage-1) * pageSize), 1);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		}
		/**重写父类方法,拦截按键按下事件，执行翻页操作*/
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				if (handleKeyCode(keyCode))
				{
					return true;
				}
				
				return super.onKeyDown(keyCode, event);
			}
			/**
			 * Returns true only for up on the first row or down on the last row: at either end of
			 * the list it shows a toast and keeps the page, otherwise it moves currentPage,
			 * records the direction and reloads. Other keys return false and fall through to the
			 * default handling.
			 */
			public boolean handleKeyCode(int keyCode)
			{
				boolean isHandled = true;

				if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedIndex <= 0)
				{
					if (currentPage <= 1)
					{
						currentPage = 1;
						ToastUtil.show(context, getString(R.string.page_first));
					}
					else
					{
						//上一页
						currentPage--;
						pageDirection = 2;
						loadPlayedSongs();
					}
				}
				else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectedIndex >= songs.size()-1)
				{
					if (currentPage >= totalPage)
					{
						currentPage = totalPage;
						ToastUtil.show(context, getString(R.string.page_end));
					}
					else
					{
						//下一页
						currentPage++;
						pageDirection = 1;
						loadPlayedSongs();
					}

				}
				else
				{
					isHandled = false;
				}

				return isHandled;
			}

			
		private void findViews()
		{
			countView = (TextView)findViewById(R.id.tv_resvo_count);
			listView = (ListView)findViewById(R.id.lv_point_song);
			progressImage = (ProgressImage)findViewById(R.id.progressImage);
		}
}
