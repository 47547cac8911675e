/*
 * Shows one artist's songs a page at a time in a list driven by the D-pad. Each row has buttons to
 * add or remove the song from favorites and, when the screen is opened in point mode, from the
 * pointed list. initData reads the extras, builds the adapter, then sends three separate requests:
 * every pointed song (point mode only), the current page of the artist's songs, and the artist's
 * name and image. The list callbacks set loaded flags and post MSG_REFRESH_LIST. In point mode
 * refreshList redraws only after both lists have arrived, marking songs whose code is also in
 * pointedSongs. Pages change in handleDpadKey when UP or DOWN is pressed on the first or last row,
 * and after a click focus is put back on the clicked view through focusedView and a delayed
 * MSG_CLEAR_FOCUS_VIEW.
 */
package com.brivetor.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ArtistInfoResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ArtistVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.adapter.CommonAdapter;
import com.brivetor.util.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

public class PersonageSingerSongActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();

    /// 歌手id
    private String artistCode;
    // 歌星头像
    private ImageView singerImage;

    // 歌星名字
    private TextView singerName;

    // 歌星+歌列表的左布局
    private RelativeLayout leftLayout;

    // 歌星+歌列表标题

    private TextView songTopTitle;

    // 歌星歌曲列表
    private ListView songList;

    // 暂无结果
    private TextView noResultView;
    /**
     * 1表示从上一页到下一页 2表示从下一页到上一页，以便焦点避免放到listview
     */
    int focusLocation = 0;

    /**
     * Backing list the adapter holds by reference, so it is refilled in place rather than
     * replaced; only applyPendingSongs writes to it.
     */
    List<ResVoAll> songs = new ArrayList<ResVoAll>();
    /**
     * Set by the first successful page reply and never cleared, so the point-mode gate in
     * refreshList waits only for the first page.
     */
    boolean songsLoaded = false;
    // 新一页歌曲，刷新列表时才放入songs
    List<ResVoAll> pendingSongs;

    // 选择position
    int selectPosition = 0;
    // 页号
    int pageNo = 1;
    // 每页数目
    int pageSize = 7;
    // 总页数
    int totalPage;

    // 已点 listview has request focus first.
    private boolean hasFocusedFirstItem;

    /**
     * Built in initListView over songs; every change to songs must be followed by
     * notifyDataSetChanged through refreshAdapter.
     */
    BaseAdapter listAdapter;

    /**
     * Defaults to 1 when the extra is absent but the bundle exists; it also picks the audio or
     * video player on click and the title suffix.
     */
    private int resType; // 1代表视频 2代表音频

    /**
     * When false, pointed songs are never requested and refreshList does not wait for them.
     */
    private boolean typeIsPoint; // 是否点播列表

    /**
     * Collects every page of the pointed list, then follows the add and remove replies; songs are
     * matched against it only by code.
     */
    List<ResVoAll> pointedSongs = new ArrayList<ResVoAll>();
    /**
     * Set once the last pointed page arrives, or on an empty reply, a failure code or an error, so
     * refreshList in point mode is not blocked for good.
     */
    boolean pointedSongsLoaded = false;
    //已点歌曲页码
    int pointedPageNo = 1;

    //已点歌曲页容量
    int pointedPageSize = 1000;
    /// adapter了更新了数据就得刷新
    boolean needRefresh = true;

    public static final int MSG_REFRESH_LIST = 101;
    /**
     * Runs list refreshes and focus work on the thread that created the activity, after network
     * replies and after short delays.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    refreshList();
                    break;
                case MSG_FOCUS_FIRST_ITEM:
                    // Focuses the first row's name area only once per activity, on the first
                    // refresh that has songs; later pages rely on the selection that
                    // refreshAdapter sets.
                    if (songs.size() > 0 && !hasFocusedFirstItem) {
                        hasFocusedFirstItem = true;
                        songList.setSelection(0);
                        View firstChildView = songList.getSelectedView();
                        if (firstChildView != null) {
                            FocusUtil.requestFocus(firstChildView.findViewById(R.id.ll_name));
                        }
                    }
                    break;
                case MSG_CLEAR_FOCUS_VIEW:
                    // The pending flag is cleared before focus is requested, so
                    // refreshSelectPosition reacts again to the focus change that this request
                    // causes.
                    focusChangePending = false;
                    Logger.log(TAG,"handleMessage: " + focusedView);
                    // Puts focus back on the view that was last clicked, undoing the focus change
                    // that started delayClearFocus, then forgets that view.
                    FocusUtil.requestFocus(focusedView);
                    focusedView = null;
                    Logger.log(TAG,"handleMessage: " + focusedView);
            }
        }
    };

    /**
     * Holds the new page for refreshList, which replaces the current one with it. totalPage set
     * here is the upper bound handleDpadKey pages to.
     */
    ResponseCallback songListCallback = new ResponseCallback(ResListResponse.class) {
        @Override
        public void onSuccess(Object object) {
            handleResponse((ResListResponse) object);
        }

        public void handleResponse(ResListResponse response) {
            // Any other code leaves songs, totalPage and songsLoaded as they were.
            if (response.getCode() == ConstantCode.code_success) {
                // 获取歌曲列表
                totalPage = response.getPb().getTotalPage();
                List<ResVo> resList = response.getPb().getDataList();
                List<ResVoAll> all = ResVoUtils.getResVoALlFromList(resList);
                // Moved into songs only when the adapter is notified, so the ListView count stays in step.
                pendingSongs = all;
                songsLoaded = true;
                // Posted rather than called, so the list changes on the handler's thread after
                // this callback returns.
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
                // 如果列表为空，提示暂无结果
                if(response.getPb().getDataList().size() <= 0) {
                    noResultView.setVisibility(View.VISIBLE);
                }else {
                    noResultView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 获取当前按下的位置的view
     */
    private View focusedView;

    /**
     * Shared by the three clickable views of every row. The song comes from selectPosition, which
     * the focus listeners keep on the focused row, not from the clicked view itself.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Remembered so that the global focus listener can return focus here once the focus
            // change caused by the click has settled.
            focusedView = v;
            Logger.log(TAG, "onClick: " + focusedView);
            if (id == R.id.ll_name) {
                ResVoAll mediaRes = songs.get(selectPosition);
                Bundle bundle = new Bundle();
                bundle.putBoolean("typeIsPoint", typeIsPoint);
                bundle.putString("value", mediaRes.getCode());
                // Audio (resType 2) opens the audio screen with type "res"; any other value opens
                // the video action with the player's resource type.
                bundle.putString("type", resType == 2 ? "res" : ResTypes.resType);
                bundle.putInt("resType", resType);
                if (resType == 2) {
                    keyHandler.open(com.brivetor.audio.act.ScreenAudioActivity.class, bundle);
                } else {
                    keyHandler.openAction(ActionConstant.action_VideoActivity, bundle);
                }
                // 点击收藏操作
            } else if (id == R.id.iv_collect) {
                onCollectClick();
            } else if (id == R.id.iv_point_song) {
                onPointSongClick();
            }
        }
    };

    /**
     * Walks the pointed list page by page: each successful, non-empty page is appended and the
     * next one requested until the current page equals the total page count. Any other outcome
     * ends the chain, sets pointedSongsLoaded and posts a refresh. For example, if the server
     * reports 3 pages of up to 1000 songs, pages 1, 2 and 3 are fetched, and only then does the
     * refresh run.
     */
    ResponseCallback pointedListCallback = new ResponseCallback(ResListResponse.class) {
        @Override
        public void onSuccess(Object object) {
            handleResponse((ResListResponse) object);
        }

        public void handleResponse(ResListResponse response) {
            Logger.log(TAG, "已经点歌" + (response.getPb().getDataList() == null ? 0 : response.getPb().getDataList().size()));
            if (response.getCode() == ConstantCode.code_success) {
                if (response.getPb().getDataList() != null && response.getPb().getDataList().size() > 0) {
                    // A local value, separate from the totalPage field that limits song-list
                    // paging.
                    int totalPage = response.getPb().getTotalPage();
                    List<ResVo> resList = response.getPb().getDataList();
                    List<ResVoAll> all = ResVoUtils.getResVoALlFromList(resList);
                    pointedSongs.addAll(all);
                    if(response.getPb().getCur() == totalPage || response.getPb().getTotalCount() == 0) {
                        pointedSongsLoaded = true;
                        handler.sendEmptyMessage(MSG_REFRESH_LIST);
                    } else {
                        // 加载下一页
                        pointedPageNo++;
                        // loadPointedSongs reads the pointedPageNo just incremented.
                        loadPointedSongs();
                    }
                } else {
                    pointedSongsLoaded = true;
                    handler.sendEmptyMessage(MSG_REFRESH_LIST);
                }
            } else {
                pointedSongsLoaded = true;
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        }
        @Override
        public void onError(Exception error) {
            Logger.log(TAG, "onSuccess:StoreAddResponse  " + error.getMessage());
            pointedSongsLoaded = true;
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
    };

    /**
     * Both accepted codes turn the star on, so the row shows the song as a favorite either way.
     */
    ResponseCallback storeAddCallback = new ResponseCallback(StoreAddResponse.class) {
        @Override
        public void onSuccess(Object object) {
            handleResponse((StoreAddResponse) object);
        }

        public void handleResponse(StoreAddResponse response) {
            if (response.getCode() == ConstantCode.code_success || response.getCode() == ConstantCode.code_error_20000001) {
                selectedSong.setFlag(1);
                // Makes refreshList skip markOptedSongs because only this song's flag changed; in
                // point mode refreshList sets it back to true.
                needRefresh = false;
                // Called directly, not through the handler, so the row redraws at once.
                refreshList();
            }
        }
    };

    /**
     * Both accepted codes turn the star off, mirroring storeAddCallback.
     */
    ResponseCallback storeDelCallback = new ResponseCallback(StoreDelResponse.class) {
        @Override
        public void onSuccess(Object object) {
            handleResponse((StoreDelResponse) object);
        }

        public void handleResponse(StoreDelResponse response) {
            if (response.getCode() == ConstantCode.code_success || response.getCode() == ConstantCode.code_error_20000002) {
                selectedSong.setFlag(0);
                needRefresh = false;
                refreshList();
            }
        }
    };

    /**
     * After removal from the pointed list, clears the song's mark and drops it from pointedSongs
     * by code, so later markOptedSongs runs agree with the server.
     */
    ResponseCallback optResCallback = new ResponseCallback(MediaPlayerResponse.class) {
        @Override
        public void onSuccess(Object object) {
            handleResponse((MediaPlayerResponse) object);
        }

        public void handleResponse(MediaPlayerResponse response) {
            if (response.getCode() == ConstantCode.code_success) {
                selectedSong.setOpt(false);
                removeFromPointedList(selectedSong);
                needRefresh = false;
                refreshList();
            }
        }
    };

    /**
     * Appends the song object itself to pointedSongs; markOptedSongs matches by code, so a song
     * with the same code on another page is marked too.
     */
    ResponseCallback addResCallback = new ResponseCallback(MediaAddResResponse.class) {
        @Override
        public void onSuccess(Object object) {
            handleResponse((MediaAddResResponse) object);
        }

        public void handleResponse(MediaAddResResponse response) {
            if (response.getCode() == ConstantCode.code_success) {
                selectedSong.setOpt(true);
                pointedSongs.add(selectedSong);
                needRefresh = false;
                refreshList();
            }
        }
    };

    /**
     * Used by the handler declared above; Java allows a static constant to be used before its
     * declaration.
     */
    public static final int MSG_FOCUS_FIRST_ITEM = 102;
    public static final int MSG_CLEAR_FOCUS_VIEW = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initData, because initListView and the callbacks use the
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage_singer);
        findViews();
        initData();
    }

    /**
     * With no extras at all, typeIsPoint stays false, artistCode null and resType 0, because the
     * defaults apply only when a bundle exists.
     */
    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            typeIsPoint = bundle.getBoolean("typeIsPoint");
            artistCode = bundle.getString("value");
            resType = bundle.getInt("resType", 1);
        }
    }


    /**
     * Extras are read first because the adapter and all three requests use typeIsPoint, artistCode
     * and resType. The two list requests may answer in either order, and refreshList's loaded
     * flags handle both orders.
     */
    protected void initData() {
        readIntentExtras();
        initListView();
        setupFocusListeners();
        loadPointedSongs();
        loadSongList();
        loadArtistInfo();
    }

    /**
     * Name and image are each shown only when present and non-empty; without a reply, the layout's
     * defaults stay.
     */
    private void loadArtistInfo() {
        ResProcess artistProcess = new ResProcess(context);
        artistProcess.getArtistInfo(artistCode, new ResponseCallback(ArtistInfoResponse.class) {
            @Override
            public void onSuccess(Object object) {
                handleResponse((ArtistInfoResponse) object);
            }

            public void handleResponse(ArtistInfoResponse response) {
                loadArtistImage(response);
                showArtistName(response);
            }
        });
    }

    /**
     * True from delayClearFocus until MSG_CLEAR_FOCUS_VIEW is handled; while it is set, focus
     * changes do not move selectPosition.
     */
    private boolean focusChangePending;

    /**
     * In point mode, waits until both lists are loaded, swaps in any pending page, and re-marks
     * pointed songs when the page is new or needRefresh is set. The favorite and pointed-button
     * callbacks clear needRefresh to skip that pass for a one-song change. Outside point mode it
     * swaps and redraws on every call. Each call also schedules first-row focus 200 ms later,
     * which takes effect only once.
     */
    public void refreshList() {
        if (typeIsPoint) {
            if (pointedSongsLoaded && songsLoaded) {
                Log.i(TAG, "refreshListView:");
                // applyPendingSongs is evaluated first, so the page is swapped even when
                // needRefresh alone would trigger the marking.
                if (applyPendingSongs() || needRefresh) {
                    markOptedSongs(songs, pointedSongs);
                }
                needRefresh = true;
                refreshAdapter();
            }
        } else {
            applyPendingSongs();
            refreshAdapter();
        }
        handler.sendEmptyMessageDelayed(MSG_FOCUS_FIRST_ITEM, 200);
    }

    /**
     * Returns true only when a new page was waiting. The adapter holds the songs object, so it is
     * refilled in place, and pendingSongs is cleared so each page is applied once.
     */
    private boolean applyPendingSongs() {
        if (pendingSongs == null) {
            return false;
        }
        songs.clear();
        songs.addAll(pendingSongs);
        pendingSongs = null;
        return true;
    }

    private void setupFocusListeners() {
        // Forces the list's selection back to selectPosition, so the selection moves only through
        // refreshSelectPosition and refreshAdapter.
        songList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(TAG, "onItemSelected: position = " + position);
                Logger.log(TAG, "onItemSelected: selectPosition = " + selectPosition);
                if(position != selectPosition) {
                    songList.setSelection(selectPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any focus change while a clicked view is remembered starts or restarts the 100 ms timer;
        // for example, two changes 50 ms apart restore focus once, 100 ms after the second.
        songList.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
                if (newFocus != null && focusedView != null) {
                    Logger.log(TAG,"onGlobalFocusChanged: "+ focusedView);
                    delayClearFocus();
                }
            }
        });
    }

    private void delayClearFocus() {
        focusChangePending = true;
        handler.removeMessages(MSG_CLEAR_FOCUS_VIEW);
        handler.sendEmptyMessageDelayed(MSG_CLEAR_FOCUS_VIEW, 100);
    }

    /**
     * Clears each song's mark, then sets it if any pointed song has the same code. The cost is
     * songs times pointed songs, for example at most 7 × 1000 code comparisons per refresh.
     */
    public void markOptedSongs(List<ResVoAll> sourceSongs, List<ResVoAll> pointedSongs) {
        for (int i = 0; i < sourceSongs.size(); i++) {
            sourceSongs.get(i).setOpt(false);
            for (int j = 0; j < pointedSongs.size(); j++) {
                if (sourceSongs.get(i).getCode().equals(pointedSongs.get(j).getCode())) {
                    sourceSongs.get(i).setOpt(true);
                    break;
                }
            }
        }
    }

    private void showArtistName(ArtistInfoResponse response) {
        if(response != null) {
            ArtistVo artist = response.getArtist();
            if(artist != null) {
                String name = artist.getName();
                if(TextUtils.isEmpty(name)) {
                    return;
                }
                singerName.setText(name);
                // resType 1 gets the video suffix; every other value, 0 included, gets the audio
                // one.
                if(resType == 1) {
                    songTopTitle.setText(name +  "的全部歌曲 (视频)");
                } else {
                    songTopTitle.setText(name +  "的全部歌曲 (音频)");
                }
            }
        }
    }

    private void loadArtistImage(ArtistInfoResponse response) {
        if(response != null) {
            ArtistVo artist = response.getArtist();
            if(artist != null) {
                String image = artist.getImage();
                if(TextUtils.isEmpty(image)) {
                    return;
                }
                GlideUtils.simpleLoadPicture(context, image, singerImage, true);
            }
        }
    }

    /**
     * Requests the page in pageNo. The refresh after the callback replaces songs with it.
     */
    private void loadSongList() {
        // Requests pageNo as handleDpadKey has already set it; pageSize 7 fixes the rows per page.
        ResProcess resProcess = new ResProcess(context);
        resProcess.getArtistResList(artistCode, resType, ConstantCommon.userId, pageNo, pageSize, songListCallback);
    }

    /**
     * After a page change, selects row 0 when moving down or the last row when moving up; for
     * example, 7 songs with focusLocation 2 select row 6. Otherwise selectPosition is kept.
     * focusLocation is reset so that later refreshes do not move the selection.
     */
    public void refreshAdapter() {
        Logger.log(TAG,"refreshListAdapter  focusLocation = " + focusLocation);
        listAdapter.notifyDataSetChanged();
        if( focusLocation == 1) {
            selectPosition = 0;
        } else if( focusLocation == 2) {
            selectPosition = songs.size() - 1;
        }
        Logger.log(TAG,"refreshListAdapter  selectPosition = " + selectPosition);
        if(songs.size() > 0) {
            songList.setSelection(selectPosition);
        }
        focusLocation = 0;
    }

    /// 显示listview
    private void initListView() {

        // The list itself is not focusable and is disabled below; focus goes to each row's child
        // views, which setItemsCanFocus lets them take.
        songList.setFocusable(false);
        listAdapter = new CommonAdapter<ResVoAll>(context, songs, R.layout.item_search_song) {

            @Override
            public void convert(ViewHolder holder, ResVoAll mediaResAll) {
                // Captured on every bind, so the listeners attached to a recycled row carry that
                // row's current position.
                final int position = holder.getPosition();
                final LinearLayout nameLayout = (LinearLayout) holder.getView(R.id.ll_name);
                TextView songName = (TextView) holder.getView(R.id.tv_song_name);
                // Numbering continues across pages: position 2 on page 3 with 7 per page shows 2 +
                // 1 + 14 = 17.
                songName.setText((position + 1 + (pageNo - 1) * pageSize) + ". " + mediaResAll.getName());
                TextView songSinger = (TextView) holder.getView(R.id.tv_song_singer);
                songSinger.setText(mediaResAll.getArtistName());
                final ImageView favorite = (ImageView) holder.getView(R.id.iv_collect);

                // The flag is 1 for a favorite; the store add and delete callbacks set it to 1 and
                // 0.
                if (mediaResAll.getFlag() == 1) {
                    favorite.setBackgroundResource(R.drawable.star_true);
                } else {
                    favorite.setBackgroundResource(R.drawable.star_false);
                }
                ImageView pointSong = (ImageView) holder.getView(R.id.iv_point_song);
                RelativeLayout pointSongIcon = (RelativeLayout) holder.getView(R.id.rl_point_song);
                if (typeIsPoint) {
                    pointSongIcon.setVisibility(View.VISIBLE);
                    pointSong.setFocusable(true);
                    pointSong.setOnClickListener(clickListener);
                    if (mediaResAll.isOpt()) {
                        pointSong.setBackgroundResource(R.drawable.btn_soundpoint_selected);
                    } else {
                        pointSong.setBackgroundResource(R.drawable.btn_soundsong_selected);
                    }
                } else {
                    pointSong.setFocusable(false);
                    pointSongIcon.setVisibility(View.GONE);
                }
                nameLayout.setOnClickListener(clickListener);
                favorite.setOnClickListener(clickListener);
                pointSong.setOnClickListener(clickListener);

                nameLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // From Lollipop on, the name area turns transparent when it gains focus
                        // while a clicked view is remembered; otherwise it shows the selected-item
                        // background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (hasFocus && focusedView != null) {
                                v.setBackgroundResource(R.drawable.transparency);
                            } else {
                                v.setBackgroundResource(R.drawable.bg_list_item_select);
                            }
                        }
                        // All three focusable views report focus, so selectPosition follows
                        // whichever view in the row holds focus.
                        refreshSelectPosition(hasFocus, position);
                    }
                });
                favorite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        refreshSelectPosition(hasFocus, position);
                    }
                });
                pointSong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        refreshSelectPosition(hasFocus, position);
                    }
                });
            }
        };

        songList.setAdapter(listAdapter);
        songList.setEnabled(false);
        songList.setItemsCanFocus(true);
        Logger.log(TAG, "alreadyPointActivity：initListView: 初始化adapter成功");
    }

    /**
     * Acts only when focus is gained and no restore after a click is pending. While a new page is
     * loading (focusLocation set), if row 0 takes focus but another row is the target, focus is
     * sent to the target row. For example, moving up to the previous page targets the last row
     * even if row 0 takes focus first. Otherwise the focused row becomes selectPosition, and the
     * list's selection is set unless both are 0.
     */
    private void refreshSelectPosition(boolean hasFocus, int position) {
        if (hasFocus && !focusChangePending) {
            int selectedItemPosition = songList.getSelectedItemPosition();
            Logger.log(TAG, "refreshSelectPosition:selectedItemPosition " + selectedItemPosition + ",,selectPosition = " + selectPosition);
            if(position == 0 && selectPosition != 0 && focusLocation != 0) {
                songList.setSelection(selectPosition);
                FocusUtil.requestFocus(songList.getSelectedView());
            } else {
                Logger.log(TAG, "refreshSelectPosition: hasFocus = " + hasFocus + ",,position = " + position);
                selectPosition = position;
                if(position != 0 || selectedItemPosition != 0) {
                    songList.setSelection(selectPosition);
                }
            }
        }
    }

    /**
     * The song that the pending favorite or pointed request acts on; its callbacks change this
     * object, not whichever row is selected when they return.
     */
    ResVoAll selectedSong;

    /**
     * Toggles: a flag of 1 removes the song from favorites, and any other value adds it.
     */
    public void onCollectClick() {
        selectedSong = songs.get(selectPosition);
        if (selectedSong.getFlag() == 1) {
            delFromStore();
        } else {
            addToStore();
        }
    }

    /**
     * Toggles by the isOpt mark, which markOptedSongs and the add and remove callbacks set.
     */
    public void onPointSongClick() {
        selectedSong = songs.get(selectPosition);
        if(selectedSong.isOpt()) {
            delPointedRes();
        } else {
            addPointedRes();
        }
    }

    /**
     * Does nothing outside point mode, so pointedSongsLoaded stays false there, which refreshList
     * ignores in that mode.
     */
    private void loadPointedSongs() {
        if(typeIsPoint) {
            MediaPlayerProcess mediaPlayerProcess = new MediaPlayerProcess(context);
            // Asks for page pointedPageNo with up to 1000 items; the callback raises the page and
            // calls this method again for the rest.
            mediaPlayerProcess.getMediaResList(resType, ConstantCommon.userId, pointedPageNo, pointedPageSize, pointedListCallback, true);
        }
    }

    public void addToStore() {
        String code = selectedSong.getCode();
        UserStoreProcess process = new UserStoreProcess(context);
        process.addUserStore(code, resType, ConstantCommon.userId, storeAddCallback, true);
    }

    public void delFromStore() {
        // The delete call takes an array of codes; here it holds one song.
        String codes[] = new String[]{selectedSong.getCode()};
        UserStoreProcess process = new UserStoreProcess(context);
        process.delUserStore(codes, resType, ConstantCommon.userId, storeDelCallback, true);
    }

    public void delPointedRes() {
        String code = songs.get(selectPosition).getCode();
        MediaPlayerProcess mediaPlayerProcess = new MediaPlayerProcess(context);
        mediaPlayerProcess.optResList(code, resType, "del", ConstantCommon.userId, optResCallback, true);
    }

    /**
     * Removes only the first entry whose code matches; with no match the list is unchanged.
     */
    public void removeFromPointedList(ResVoAll resToDel) {
        for(int i = 0;i < pointedSongs.size();i++) {
            if(pointedSongs.get(i).getCode().equals(resToDel.getCode())) {
                pointedSongs.remove(i);
                break;
            }
        }
    }

    public void addPointedRes() {
        String code = selectedSong.getCode();
        MediaPlayerProcess process = new MediaPlayerProcess(context);
        process.addRes(code, resType, ConstantCommon.userId, addResCallback, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // UP and DOWN at a page edge are consumed here; other keys, and UP or DOWN inside the
        // page, go to the default handling.
        if (handleDpadKey(keyCode)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * UP on the first row goes to the previous page and DOWN on the last row goes to the next. At
     * the first or last page the key is still consumed, so focus cannot leave the list. For
     * example, on page 2 of 3, DOWN on row 6 of 7 sets pageNo to 3 and focusLocation to 1, so the
     * new page opens on row 0. With no songs, songs.size() - 1 is -1, so DOWN on row 0 counts as
     * the last row.
     */
    public boolean handleDpadKey(int keyCode) {
        boolean handled = false;
        if((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                && (selectPosition <= 0)) {
            if(pageNo <= 1) {
                pageNo = 1;
            } else {
                pageNo--;
                focusLocation = 2;
                loadSongList();
            }
            handled = true;
        } else if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && (selectPosition >= songs.size() - 1)) {
            if(pageNo >= totalPage) {
                // Keeps pageNo at least 1; with totalPage 0, as before any reply, pageNo becomes
                // max(0, 1) = 1.
                pageNo = Math.max(totalPage, 1);
            } else {
                pageNo++;
                focusLocation = 1;
                loadSongList();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Drops queued refresh and focus messages so they do not run while paused; replies still
        // in flight can post new ones.
        super.onPause();
        handler.removeMessages(MSG_CLEAR_FOCUS_VIEW);
        handler.removeMessages(MSG_FOCUS_FIRST_ITEM);
        handler.removeMessages(MSG_REFRESH_LIST);
    }

    private void findViews() {
        // Must run before initData; the ids belong to the activity_personage_singer layout.
        singerImage = (ImageView) findViewById(R.id.singer_image);
        singerName = (TextView) findViewById(R.id.tv_singer_name);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_personage_left);
        songTopTitle =  (TextView) findViewById(R.id.tv_singer_song_top);
        songList = (ListView) findViewById(R.id.lv_song_list);
        noResultView = (TextView) findViewById(R.id.tv_none_res);
    }
}
