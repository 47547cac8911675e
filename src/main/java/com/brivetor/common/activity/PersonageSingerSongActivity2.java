/*
 * Shows one artist's songs as a paged list on a D-pad-driven screen. Each row can play the song,
 * collect or uncollect it, and in point mode add it to or remove it from the user's pointed list.
 * init reads the intent extras, builds the adapter and listeners, then requests one page of the
 * artist's songs and, in point mode, every page of the pointed list. Both callbacks post
 * MSG_REFRESH_LIST, and refreshView merges the two lists once both have arrived. Focus changes on
 * a row's child views write selectPosition, which the click handlers and the key paging read as
 * the current row.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.utils.KeyboardHelper;
import com.brivetor.util.Logger;
import com.brivetor.utils.adapter.CommonAdapter;
import com.brivetor.utils.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.config.ActivityConfig;
import com.brivetor.common.config.UserConfig;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class PersonageSingerSongActivity2 extends BaseActivity {
    @BindView(com.brivetor.lxyy_ott.R.id.singer_image)
    ImageView singerImage;
    @BindView(com.brivetor.lxyy_ott.R.id.tv_singer_name)
    TextView tvSingerName;
    @BindView(com.brivetor.lxyy_ott.R.id.member_rel)
    TextView tvSingerSongTop;
    @BindView(com.brivetor.lxyy_ott.R.id.tv_none_res)
    TextView tvNoneRes;
    @BindView(com.brivetor.lxyy_ott.R.id.pay_btn)
    ListView lvSongList;

    private final String TAG = getClass().getSimpleName();

    /**
     * Row captured when collect or point is clicked. The async callbacks update whichever object
     * this holds when their response arrives.
     */
    ResVoAll selectedRes;
    BaseAdapter songAdapter;
    /**
     * Page count from the latest artist-list response; stays 0 until the first success, and bounds
     * paging down.
     */
    int totalPage;
    private boolean isPointMode;

    private String singerResCode;
    private int resType;
    private String singerName;
    private String singerImageUrl;
    /**
     * Set by the first MSG_SELECT_FIRST that finds rows, so focus is moved to row 0 only once and
     * later refreshes leave focus where it is.
     */
    private boolean firstItemSelected;
    /**
     * 0 keeps selectPosition, 1 moves it to the first row and 2 to the last. handleKeyPaging sets
     * it before a page request and refreshListAdapter resets it to 0.
     */
    int focusLocation = 0;


    /**
     * View last clicked. After the next focus change, MSG_CLEAR_FOCUS puts focus back on it.
     */
    private View focusedView;

    List<ResVoAll> songList = new ArrayList<ResVoAll>();
    /**
     * Never reset to false, so after the first page arrives later pages redraw without waiting.
     */
    boolean listLoaded = false;
    /**
     * Row index within the current page, not across pages.
     */
    int selectPosition = 0;

    int currentPage = 1;
    int pageSize = 7;

    /**
     * True between scheduleFocusClear and MSG_CLEAR_FOCUS; refreshSelectPosition ignores focus
     * gains while it is set.
     */
    private boolean isFocusPending;

    /**
     * Accumulates every pointed page; afterwards only the point add and delete callbacks change
     * it.
     */
    List<ResVoAll> pointedSongs = new ArrayList<>();
    boolean pointedLoaded = false;
    int pointPage = 1;
    int pointPageSize = 1000;
    /**
     * The collect and point callbacks set this false so the next refreshView skips re-marking
     * once; refreshView then sets it back to true.
     */
    boolean needRefresh = true;

    public static final int MSG_REFRESH_LIST = 101;
    public static final int MSG_SELECT_FIRST = 102;
    public static final int MSG_CLEAR_FOCUS = 103;

    /**
     * Created during field initialisation with the no-argument constructor, so it runs on the
     * activity's main-thread looper. All three messages are handled after the current event
     * finishes.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    PersonageSingerSongActivity2.this.refreshView();
                    break;
                case MSG_SELECT_FIRST:
                    // Ignored when the list is empty or first-row focus was already given.
                    if(songList.size() > 0 && !firstItemSelected){
                        firstItemSelected = true;
                        lvSongList.setSelection(0);
                        View view = lvSongList.getSelectedView();
                        if(view != null){
                            // Focuses the name area inside the row, so the first OK press goes to
                            // itemClickListener's play branch.
                            KeyboardHelper.requestFocus(view.findViewById(R.id.ll_name));
                        }
                    }
                    break;
                case MSG_CLEAR_FOCUS:
                    // Cleared before requestFocus so refreshSelectPosition reacts to focus again.
                    isFocusPending = false;
                    Logger.debug(TAG, "handleMessage: " + focusedView);
                    KeyboardHelper.requestFocus(focusedView);
                    focusedView = null;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage_singer);
        ButterKnife.bind(this);

        initBaseView();
        init();
    }


    /**
     * If there are no extras, every field keeps its default, including resType 0 rather than the
     * extra's default of 1.
     */
    protected void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPointMode = bundle.getBoolean("typeIsPoint");
            singerResCode = bundle.getString("value");
            resType = bundle.getInt("resType", 1);
            singerName = bundle.getString("intentSingerName");
            singerImageUrl = bundle.getString("inteneImageUrl");
        }

    }

    @Override
    protected void init() {
        // parseIntent must run first because every later step reads its fields. initListView must
        // run before the requests because resListCallback calls songAdapter.
        parseIntent();
        initListView();
        initListeners();
        loadSingerImage();
        showSingerInfo();
        loadPointedList();
        loadArtistResList();
    }

    public void refreshView() {
        if (isPointMode) {
            // A failed pointed-list request also sets pointedLoaded, so the list is still drawn.
            if (pointedLoaded && listLoaded) {
                Log.i(TAG, "refreshListView:");
                if (needRefresh) {
                    // Example: page codes A, B, C with pointed code B marks only B as opt.
                    markPointedState(songList, pointedSongs);
                }
                needRefresh = true;
                refreshListAdapter();
            }
        } else {
            refreshListAdapter();
        }
        // Posted after every refresh; the handler drops it once firstItemSelected is set.
        handler.sendEmptyMessageDelayed(MSG_SELECT_FIRST, 200);

    }

    private void initListeners() {
        lvSongList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Logger.debug(TAG, "onItemSelected: position = " + position);
                Logger.debug(TAG, "onItemSelected: selectPosition = " + selectPosition);
                // Pins the list's own selection back to selectPosition, which only the row focus
                // listeners and paging change.
                if(position != selectPosition){
                    lvSongList.setSelection(selectPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        lvSongList.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger.debug(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
                // Any focus change that follows a click schedules a restore of focus to the
                // clicked view.
                if (newFocus != null) {
                    if (focusedView != null) {
                        scheduleFocusClear();
                    }
                }
            }
        });
    }

    private void scheduleFocusClear() {
        isFocusPending = true;
        // Removing the pending message first means several focus changes within 100 ms give a
        // single restore.
        handler.removeMessages(MSG_CLEAR_FOCUS);
        handler.sendEmptyMessageDelayed(MSG_CLEAR_FOCUS, 100);
    }

    /**
     * Clears each song's opt, then sets it if any pointed song has the same code. Duplicates in
     * pointedSongs mark a song once. Cost is songs times pointed songs.
     */
    public void markPointedState(List<ResVoAll> songList1, List<ResVoAll> pointedSongs) {
        for (int i = 0; i < songList1.size(); ++i) {
            songList1.get(i).setOpt(false);
            for (int j = 0; j < pointedSongs.size(); j++) {
                if (songList1.get(i).getCode().equals(pointedSongs.get(j).getCode())) {
                    songList1.get(i).setOpt(true);
                    break;
                }
            }
        }
    }

    private void showSingerInfo() {
        tvSingerName.setText(this.singerName);
        // resType 1 gets the video heading; any other value, including 0, gets the audio heading.
        if(resType == 1){
            tvSingerSongTop.setText(this.singerName + "的全部歌曲 (视频)");
        }else{
            tvSingerSongTop.setText(this.singerName + "的全部歌曲 (音频)");
        }
    }

    private void loadSingerImage() {
        // With no URL the default head image is shown.
        if(this.singerImageUrl != null) {
            String url = Okhttps_host.Host_img + singerImageUrl;
            // A value containing "http:" or "https:" is used as the full URL. Anything else is
            // treated as a path on Host_img.
            if(singerImageUrl.contains("http:") || singerImageUrl.contains("https:")){
                url = singerImageUrl;
            }
            GlideUtils.simpleLoadPicture(context, url, singerImage, true);
        } else {
            singerImage.setImageResource(R.mipmap.bg_head);
        }
        singerImage.setBackgroundResource(android.R.color.transparent);
    }

    private void loadArtistResList() {
        ResProcess resProcess = new ResProcess(context);
        // The same callback handles the initial load and every page change; currentPage chooses
        // the page.
        resProcess.getArtistResList(this.singerResCode, resType, UserConfig.userId, currentPage, pageSize, resListCallback);
    }

    ResponseCallback resListCallback = new ResponseCallback(ResListResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            onResList((ResListResponse) obj);
        }

        public void onResList(ResListResponse response) {
            if (response.getCode() == ConstantCode.code_success) {
                // Cleared and refilled in place because songList is the adapter's backing list.
                totalPage = response.getPb().getTotalPage();
                songList.clear();
                List<ResVoAll> list = ResVoUtils.getResVoALlFromList(response.getPb().getDataList());
                songList.addAll(list);
                songAdapter.notifyDataSetChanged();
                listLoaded = true;
                // The redraw and the selection happen later on the handler, after listLoaded is
                // set.
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
                // The empty placeholder follows the raw response size for the current page.
                if (response.getPb().getDataList().size() <= 0) {
                    tvNoneRes.setVisibility(View.VISIBLE);
                } else {
                    tvNoneRes.setVisibility(View.GONE);
                }
            }
        }
    };

    public void refreshListAdapter() {
        Logger.debug(TAG, "refreshListAdapter" + "  focusLocation = " + focusLocation);
        songAdapter.notifyDataSetChanged();
        // Example: paging down sets focusLocation 1, giving row 0. Paging up onto a 7-row page
        // sets 2, giving row 6.
        if (focusLocation == 1) {
            selectPosition = 0;
        } else if (focusLocation == 2) {
            selectPosition = songList.size() - 1;
        }
        Logger.debug(TAG, "refreshListAdapter" + "  selectPosition = " + selectPosition);
        // setSelection is skipped on an empty page, which would otherwise get an index of -1 for
        // focusLocation 2.
        if (songList.size() > 0) {
            lvSongList.setSelection(selectPosition);
        }
        focusLocation = 0;
    }

    private void initListView() {
        // The list is not focusable and is disabled, but its items can take focus, so focus lands
        // on each row's child views. Taps go through itemClickListener, not an item-click
        // listener.
        lvSongList.setFocusable(false);
        songAdapter = new CommonAdapter<ResVoAll>(context, songList, R.layout.item_search_song) {
            @Override
            public void convert(ViewHolder holder, ResVoAll resVo) {
                // Position within the current page, captured for the focus listeners below.
                final int position = holder.getPosition();
                LinearLayout rlName = (LinearLayout) holder.getView(R.id.ll_name);
                TextView tvSongName = (TextView) holder.getView(R.id.tv_song_name);
                // Numbers rows across pages: page 2, row 0 with pageSize 7 gives "8. name".
                tvSongName.setText((position + 1) + (currentPage - 1) * pageSize + ". " + resVo.getName());
                TextView tvSongSinger = (TextView) holder.getView(R.id.tv_song_singer);
                tvSongSinger.setText(resVo.getArtistName());

                ImageView btnCollect = (ImageView) holder.getView(R.id.iv_collect);
                // Flag 1 means collected and draws the filled star.
                if(resVo.getFlag() ==  1){
                    btnCollect.setBackgroundResource(R.drawable.star_true);
                }else{
                    btnCollect.setBackgroundResource(R.drawable.star_false);
                }
                ImageView ivPointSong = (ImageView) holder.getView(R.id.iv_point_song);
                final RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_point_song);
                // The point button is shown and focusable only in point mode, and its image
                // follows opt.
                if (isPointMode) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    ivPointSong.setFocusable(true);
                    ivPointSong.setOnClickListener(itemClickListener);
                    if (resVo.isOpt()) {
                        ivPointSong.setBackgroundResource(R.drawable.btn_soundpoint_selected);
                    } else {
                        ivPointSong.setBackgroundResource(R.drawable.btn_soundsong_selected);
                    }
                } else {
                    ivPointSong.setFocusable(false);
                    relativeLayout.setVisibility(View.GONE);
                }

                // All three child views share itemClickListener, which branches on the view id.
                rlName.setOnClickListener(itemClickListener);
                btnCollect.setOnClickListener(itemClickListener);
                ivPointSong.setOnClickListener(itemClickListener);

                // Focus on any of the row's three child views makes that row selectPosition.
                rlName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        refreshSelectPosition(b, position);
                    }
                });
                btnCollect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        refreshSelectPosition(b, position);
                    }
                });
                ivPointSong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        refreshSelectPosition(b, position);
                    }
                });
            }
        };
        lvSongList.setAdapter(songAdapter);
        lvSongList.setEnabled(false);
        lvSongList.setItemsCanFocus(true);

        Logger.debug(TAG, "alreadyPointActivity：initListView: 初始化adapter成功");
    }

    /**
     * Focus losses and gains during a pending restore are ignored. While a page request is in
     * flight (focusLocation non-zero), focus landing on row 0 while selectPosition is elsewhere
     * moves the selection back to selectPosition. Any other gain makes the focused row current.
     */
    private void refreshSelectPosition(boolean b, int position) {
        if(b){
            if(!isFocusPending){
                int currentPosition = lvSongList.getSelectedItemPosition();
                Logger.debug(TAG, "refreshSelectPosition:selectedItemPosition " + currentPosition);
                if(position == 0 && selectPosition != 0 && focusLocation != 0){
                    lvSongList.setSelection(selectPosition);
                    KeyboardHelper.requestFocus(lvSongList.getSelectedView());
                }else{
                    Logger.debug(TAG, "refreshSelectPosition: hasFocus = " + b + ",," + "position = " + position);
                    selectPosition = position;
                    lvSongList.setSelection(selectPosition);
                }
            }
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts on songList at selectPosition, not on the clicked view's own row, so it depends
            // on focus having set selectPosition first.
            int id = v.getId();
            focusedView = v;
            Logger.debug(TAG, "onClick: " + focusedView);

            if (id == R.id.ll_name) {
                ResVoAll resVo = songList.get(selectPosition);
                Bundle bundle = new Bundle();

                bundle.putBoolean("typeIsPoint", isPointMode);
                bundle.putString("value", resVo.getCode());
                bundle.putString("type", "res");
                bundle.putInt("resType", resType);
                // resType 2 opens the audio screen; every other value opens the configured player.
                if (resType == 2) {
                    pageManager.openActivity(ScreenAudioActivity.class, bundle);
                } else {
                    pageManager.openActivity(ActivityConfig.playerActivity, bundle);
                }
            } else if (id == R.id.iv_collect) {
                onCollectClick();
            } else if (id == R.id.iv_point_song) {
                onPointClick();
            }

        }
    };

    /**
     * Toggles on the row's flag: 1 removes the collection, anything else adds it.
     */
    public void onCollectClick() {
        selectedRes = songList.get(selectPosition);

        if (selectedRes.getFlag() == 1) {
            removeCollect();
        } else {
            addCollect();
        }
    }

    public void onPointClick() {
        selectedRes = songList.get(selectPosition);
        if (selectedRes.isOpt()) {
            removePointSong();
        } else {
            addPointSong();
        }
    }


    /**
     * Does nothing outside point mode, so pointedLoaded stays false there. refreshView does not
     * check it in that mode.
     */
    private void loadPointedList() {
        if (isPointMode) {
            MediaPlayerProcess mediaPlayerProcess = new MediaPlayerProcess(context);
            mediaPlayerProcess.getMediaResList(resType, UserConfig.userId, pointPage, pointPageSize, pointListCallback, true);
        }
    }

    ResponseCallback pointListCallback = new ResponseCallback(ResListResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            onPointList((ResListResponse) obj);
        }

        // A failed request still marks the list as loaded, so the songs are drawn without point
        // marks.
        @Override
        public void onError(Exception ex) {
            Logger.debug(TAG, "onSuccess:StoreAddResponse  " + ex.getMessage());
            pointedLoaded = true;
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }

        public void onPointList(ResListResponse response) {
            Logger.debug(TAG, "已经点歌" + (response.getPb().getDataList() == null ? 0 : response.getPb().getDataList().size()));
            if (response.getCode() == ConstantCode.code_success) {
                if (response.getPb().getDataList() == null || response.getPb().getDataList().size() <= 0) {
                    pointedLoaded = true;
                    handler.sendEmptyMessage(MSG_REFRESH_LIST);
                } else {
                    // Example: totalPage 3. Pages 1 and 2 each request pointPage + 1 and append,
                    // and page 3 finishes.
                    int tp = response.getPb().getTotalPage();
                    List<ResVo> list = response.getPb().getDataList();
                    List<ResVoAll> resVoAllList = ResVoUtils.getResVoALlFromList(list);
                    pointedSongs.addAll(resVoAllList);

                    // keep paging until the whole pointed list is loaded
                    if (response.getPb().getCur() != tp && response.getPb().getTotalCount() != 0) {
                        pointPage++;
                        loadPointedList();
                    } else {
                        pointedLoaded = true;
                        handler.sendEmptyMessage(MSG_REFRESH_LIST);
                    }
                }
            } else {
                // A non-success code also finishes loading, keeping whatever pages were already
                // appended.
                pointedLoaded = true;
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        }
    };

    public void addCollect() {
        String mediaCode = selectedRes.getCode();
        UserStoreProcess userStoreProcess = new UserStoreProcess(context);
        userStoreProcess.addUserStore(mediaCode, resType, UserConfig.userId, storeAddCallback, true);
    }

    public void removeCollect() {
        // The delete call takes an array of codes; here it always holds a single code.
        String[] mediaCode = new String[1];
        mediaCode[0] = selectedRes.getCode();

        UserStoreProcess userStoreProcess = new UserStoreProcess(context);
        userStoreProcess.delUserStore(mediaCode, resType, UserConfig.userId, storeDelCallback, true);
    }

    public void removePointSong() {
        // Reads songList at selectPosition, the row onPointClick stored in selectedRes unless the
        // selection has moved since.
        String resCode = songList.get(selectPosition).getCode();
        MediaPlayerProcess mediaProcess = new MediaPlayerProcess(context);
        mediaProcess.optResList(resCode, resType, "del", UserConfig.userId, pointDelCallback, true);
    }

    /**
     * Removes only the first entry with a matching code.
     */
    public void removePointedSong(ResVoAll res) {
        for (int i = 0; i < pointedSongs.size(); i++) {
            if (pointedSongs.get(i).getCode().equals(res.getCode())) {
                pointedSongs.remove(i);
                break;
            }
        }
    }

    public void addPointSong() {
        String resCode = selectedRes.getCode();
        MediaPlayerProcess mediaProcess = new MediaPlayerProcess(context);
        mediaProcess.addRes(resCode, resType, UserConfig.userId, pointAddCallback, true);
    }

    ResponseCallback storeAddCallback = new ResponseCallback(StoreAddResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            onStoreAdd((StoreAddResponse) obj);
        }

        public void onStoreAdd(StoreAddResponse response) {
            // Either of the two codes accepted here sets the flag to 1 on the row object directly.
            if (response.getCode() == ConstantCode.code_success || response.getCode() == ConstantCode.code_error_20000001) {
                selectedRes.setFlag(1);
                // The row's flag was already set, so refreshView is told not to re-mark the rows
                // from pointedSongs this once.
                needRefresh = false;
                refreshView();
            }
        }
    };

    ResponseCallback storeDelCallback = new ResponseCallback(StoreDelResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            onStoreDel((StoreDelResponse) obj);
        }

        public void onStoreDel(StoreDelResponse storeDelResponse) {
            if (storeDelResponse.getCode() == ConstantCode.code_success || storeDelResponse.getCode() == ConstantCode.code_error_20000002) {
                selectedRes.setFlag(0);
                needRefresh = false;
                refreshView();
            }
        }
    };


    ResponseCallback pointDelCallback = new ResponseCallback(MediaPlayerResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            onPointDel((MediaPlayerResponse) obj);
        }

        public void onPointDel(MediaPlayerResponse response) {
            if (response.getCode() == ConstantCode.code_success) {
                // Clears opt and drops the code from pointedSongs so a later markPointedState
                // agrees with the row.
                selectedRes.setOpt(false);
                removePointedSong(selectedRes);
                needRefresh = false;
                refreshView();
            }
        }
    };

    ResponseCallback pointAddCallback = new ResponseCallback(MediaAddResResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            onPointAdd((MediaAddResResponse) obj);
        }

        public void onPointAdd(MediaAddResResponse response) {
            if (response.getCode() == ConstantCode.code_success) {
                selectedRes.setOpt(true);
                // Adds the row object itself, so later code-based removal finds it.
                pointedSongs.add(selectedRes);
                needRefresh = false;
                refreshView();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and Down are consumed only at the edges of the page; other keys go to the default
        // handling.
        if (handleKeyPaging(keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true for Up on row 0 or Down on the last row, even when no page changes. Example:
     * page 1, row 0, Up is consumed and stays on page 1. Page 2, row 0, Up requests page 1 with
     * focusLocation 2. On an empty page, size - 1 is -1, so any Down counts as the last row.
     */
    public boolean handleKeyPaging(int keyCode) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && (selectPosition <= 0)) {
            if (currentPage <= 1) {
                currentPage = 1;
            } else {
                // 请求
                currentPage--;
                focusLocation = 2;// 上翻成功之后 定位到最后一行
                loadArtistResList();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectPosition >= (songList.size() - 1)) {
            if (currentPage >= totalPage) {
                // Before any response totalPage is 0, so this keeps currentPage at least 1.
                currentPage = Math.max(totalPage, 1);
            } else {
                // 请求
                currentPage++;
                focusLocation = 1;
                loadArtistResList();
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
