/*
 * Drives a TV search screen where an on-screen keyboard builds a keyword, and each change
 * re-queries one page of artists for a grid and one page of songs for a list through
 * SearchProcess. Network callbacks fill the shared lists and post messages to messageHandler,
 * which then refreshes the grid or the list. In point mode the user's whole requested-song list is
 * first fetched page by page, and search results are marked against it before display. Rows can
 * toggle favourite or requested state, or open the player. D-pad presses at a list or grid edge
 * turn pages, and focus flags decide which item is selected once the new data arrives.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.search.ArtistListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ArtistVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.util.adapter.CommonAdapter;
import com.brivetor.util.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.adapter.SingerImageAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.List;

/*
 *搜索点歌界面
 */
public class PointSearchActivity extends BaseActivity {

    private String logTag =  PointSearchActivity.class.getSimpleName();
    /**
     * 键盘控件
     */
    SkbContainer keyboard;

     /**
      * Created lazily by loadSingers or loadSongs, whichever runs first, and then shared by both.
      */
     SearchProcess searchProcess;
    /**
     * UI
     */
    ListView songList;
    /**
     * Built in initSongList over searchResults, so that list is cleared and refilled in place
     * rather than reassigned.
     */
    BaseAdapter songAdapter;
    GridViewTV singerGrid;
    TextView resTypeView;
    View footerView;
    /**
     * 歌曲数据:  当前的歌曲，搜索到的歌曲 ， 点播的歌曲(缺一不可的歌曲数据集合)
     */
    List<ResVoAll> searchResults = new ArrayList<>();  //搜索得到的所有歌曲
    /**
     * Set by toggleSongPoint, toggleCollect and openSongPlayer just before a request. The
     * favourite and point callbacks update whatever song this holds when the response arrives.
     */
    ResVoAll currentSong; //当前选中的歌曲
    /**
     * Filled page by page by pointListCallback, grown by addPointCallback and shrunk by
     * removeFromPointList. markPointedSongs compares search results against it by code.
     */
    List<ResVoAll> pointedSongs = new ArrayList<>(); //所有已经点播的歌曲
    /**
     * 歌手数据
     */
    BaseAdapter singerAdapter;
    List<ArtistVo> singers = new ArrayList<>();  //全部歌手数据
    List<String> singerImages = new ArrayList<>();
    /**
     * 键盘相关
     */
    private SoftKey lastSelectedKey;
    /**
     *  网络请求需要的内容
     */
    int songPage=1;
    /**
     * Five songs per page, so a row's displayed number is offset by (songPage - 1) * songPageSize.
     */
    int songPageSize=5;
    /**
     * Taken from the last song response and set to 0 on a failed one. handleSongPaging uses it as
     * the upper bound for paging down.
     */
    int totalSongPages;    //歌曲总页数
    String keyword="";  //搜索的关键字
    int singerPage=1;
    int singerPageSize=5;
    /**
     * Upper bound for paging right in the singer grid. It is set to 0 on error or on a non-success
     * code.
     */
    int totalSingerPages;
    int pointPage=1;
    /**
     * Requested-song pages are 1000 items each, so most users need a single round trip before
     * pointFilled becomes true.
     */
    int pointPageSize=1000;
    /**
     * With an empty keyword, handleSingerPaging stops paging right at this page, whatever
     * totalSingerPages reports.
     */
    int emptyQuerySingerPageLimit=2;

    /**
     * UI相关
     */
    EffectNoDrawBridge effectBridge;
    MainUpView mainUpView;
    UserStoreProcess userStoreProcess;
    /**
     *  歌手，歌曲的状态 , 歌曲判断是否查询
     */
    boolean pointFilled =false;   //点歌列表是否请求到
    /**
     * Set by every song response, successful or not, and cleared by refreshSongList once the
     * results have been marked. Marking therefore happens once per fetched page, not on each
     * refresh.
     */
    boolean songsFetched=false;   //是否已经网络请求到搜索的歌曲
    /**
     * Becomes true after the first song response and is never reset. Together with pointFilled, it
     * gates marking in point mode.
     */
    boolean songsLoaded=false;
    /**
     * 1 selects the video title and the video player, and 2 selects the audio screen. Any other
     * value is handled like 1 in the title and in openSongPlayer.
     */
    private int resType = 1;
    /**
     * Read from the "typeIsPoint" extra. When false, no requested-song list is loaded and the
     * point button in each row is hidden.
     */
    private boolean pointMode;
    TextView editText;
    /**
     *  焦点的来源
     */
    int focusLocation = 1;
    int listFocusDirection = 1;  //1：选中第一项，2：选中最后一项，0：保持当前位置
    /**
     * Set when the list must regain focus after new data, and cleared by restoreSongFocus once the
     * selection has been applied.
     */
    boolean listScrollPending = false;
    int gridFocusDirection = 0; //1：选中第一项，2：选中最后一项
    /**
     * gridFocusDirection is applied only while this flag is true. restoreSingerFocus clears the
     * flag and sets the direction back to 1.
     */
    boolean gridScrollPending = false;   //是否需要决定方向后更新焦点
    int songPosition =0;
    int singerPosition =0;
    /**
     * Holds the grid cell most recently selected. The focus listener scales it up or down through
     * mainUpView.
     */
    View rootView;
    View focusedSingerView;

    /**
     * 消息处理，图片，数据刷新等
     */
    public static final int  MSG_REFRESH_SONGS = 100;
    /**
     * Message ids for messageHandler. Network callbacks send these instead of touching adapters
     * directly.
     */
    public static final int  MSG_REFRESH_SINGERS = 10;
    /**
     * handler
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_SINGERS:
                    refreshSingerGrid();
                    break;

                case MSG_REFRESH_SONGS:
                    refreshSongList();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 查询歌手集合的callback
     */
    ResponseCallback artistListCallback = new ResponseCallback(ArtistListResponse.class) {

        @Override
        public void onSuccess(Object response) {
            // The log call below reads the data list size before the response code is checked.
            ArtistListResponse artistListResponse = (ArtistListResponse) response;
            Logger.log( logTag, "onSuccess: artistListResponse = " + artistListResponse.getPb().getDataList().size());
            if (artistListResponse.getCode() == ConstantCode.code_success) {
                Logger.log( logTag, "onSuccess: singerStringCallback");
                // On success the singer list is replaced, not appended, so the grid only ever
                // shows the current page.
                totalSingerPages=artistListResponse.getPb().getTotalPage();
                singers.clear();
                singers.addAll(artistListResponse.getPb().getDataList());   //歌手集合，包括其图片

                messageHandler.sendEmptyMessage(MSG_REFRESH_SINGERS);
            } else {
                //将没有数据显示给用户
                totalSingerPages=0;
                singers.clear();
                messageHandler.sendEmptyMessage(MSG_REFRESH_SINGERS);
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            Logger.log( logTag, "onfail: 获取歌手集合信息c错误");
            totalSingerPages=0;
            singers.clear();
            messageHandler.sendEmptyMessage(MSG_REFRESH_SINGERS);
        }
    };

    /**
     * 搜索歌曲的回调
     */
    ResponseCallback songSearchCallback = new ResponseCallback(ResListResponse.class) {

        @Override
        public void onSuccess(Object response) {
                ResListResponse reqResponse = (ResListResponse) response;
                // Set before the code check, so even a failed search is marked in point mode,
                // which simply marks an empty list.
                songsFetched = true;  //更新点歌界面
                if (reqResponse.getCode() == ConstantCode.code_success) {
                    Logger.log( logTag, "发送请求搜索歌曲的回调  reqSize = "+reqResponse.getPb().getDataList().size());
                    totalSongPages = reqResponse.getPb().getTotalPage();
                    searchResults.clear();
                    List<ResVo> dataList = reqResponse.getPb().getDataList();
                    // The ResVo page is converted into ResVoAll objects, which carry the flag and
                    // opt state the rows display.
                    searchResults.addAll(ResVoUtils.getResVoALlFromList(dataList)); //更新全局的ResVo
                } else {
                    totalSongPages = 0;
                    searchResults.clear();
                }

            songsLoaded=true;
            messageHandler.sendEmptyMessage(MSG_REFRESH_SONGS);
        }
    };

    /**
     * 键盘监听
     */
    SoftKeyBoardListener softKeyListener = new SoftKeyBoardListener() {

        @Override
        public void onCommitText(SoftKey softKey) {
            Log.i( logTag, "onCommitText: soft = " + softKey);
            int keyCode = softKey.getKeyCode();
            String keyLabel = softKey.getKeyLabel();
            // Key code 110 empties the keyword and 111 removes its last character. Any other key
            // appends its label. Each branch that changes the keyword calls setText, which fires
            // the text watcher and starts a new search.
            if (keyCode == 110) {  //清空
                if (keyword.length() >= 1) {
                    keyword = "";
                    editText.setText(keyword);
                }
            } else if (keyCode == 111) {  //退格
                if (keyword.length() >= 1) {
                    keyword = keyword.substring(0, keyword.length() - 1);
                    editText.setText(keyword);
                }
            }else {
                keyword += keyLabel;
                editText.setText(keyword);
            }
        }

        @Override
        public void onDelete(SoftKey softKey) {
            // Same effect as the 111 branch above: removes the last character if one exists and
            // updates the field, which triggers a new search.
            if (keyword.length() >= 1) {
                keyword = keyword.substring(0, keyword.length() - 1);
                editText.setText(keyword);
            }
        }

        @Override
        public void onBack(SoftKey softKey) {
            // Backing out of the soft keyboard closes the whole screen.
            finish();
        }
    };
    /**
     * 歌手网格与键盘的焦点变化
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The song list is also registered with this listener, but its id matches neither
            // branch. Its focus is handled only by the global focus listener.
            int viewId = view.getId();
            if (viewId == R.id.gv_search_singer) {   //歌手集合界面
                if (hasFocus) {    //聚焦
                      //翻页后恢复选中位置
                    restoreSingerFocus();
                    /**
                     * 放大缩小view
                     */
                    if (focusedSingerView != null) {
                        // Skipped until a cell has been selected at least once, because
                        // focusedSingerView starts out null.
                        mainUpView.setFocusView(focusedSingerView,  ConstantCommon.tranDurAnimScale_105);
                    }
                } else {
                    mainUpView.setUnFocusView(focusedSingerView);
                }

            } else if (viewId == R.id.skb_container) {   //键盘输入界面，自带效果
                if (hasFocus) {
                        if (lastSelectedKey != null) {
                            keyboard.setKeySelected(lastSelectedKey);  //恢复上次选中的按键
                        } else {
                            keyboard.setDefualtSelectKey(0, 0);    //默认选中的item
                        }
                } else {
                    // The selected key is remembered and then visually cleared, so returning to
                    // the keyboard restores the same key instead of the top-left default.
                    lastSelectedKey = keyboard.getSelectKey();  //获取当前选中的
                    keyboard.setKeySelected(null);  //隐藏选中
                }
            }
        }
    };

    /**
     *       点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Each row registers this listener on its name area, favourite icon and point icon.
            // All three act on the row at songPosition, not on the clicked view's own row.
            if (viewId == R.id.ll_name) {
               openSongPlayer();
            } else if (viewId == R.id.iv_collect) {
               toggleCollect();
            } else if (viewId == R.id.iv_point_song) {
                toggleSongPoint();
            }
        }
    };
    /**
     *  addCollect添加收藏接口的回调集合
     */
    ResponseCallback addCollectCallback = new ResponseCallback(StoreAddResponse.class) {
        @Override
        public void onSuccess(Object response) {
            StoreAddResponse storeAddResponse = (StoreAddResponse) response;
            // A success code and the two listed error codes are all handled alike, with the song
            // shown as favourite. Any other code leaves the flag unchanged and shows a toast.
            if (storeAddResponse.getCode() == ConstantCode.code_success ||
                    storeAddResponse.getCode() == ConstantCode.code_error_20000001 ||
                    storeAddResponse.getCode() == ConstantCode.code_error_20000002
                    ) {
                //收藏成功  全局的currentSong
                currentSong.setFlag(1);
                //重新刷新一下
                refreshSongList();
            } else {
                ToastUtil.show(context, "添加收藏失败");
            }
        }
    };
    /**
     *  取消收藏接口的回调
     */
    ResponseCallback removeCollectCallback = new ResponseCallback(StoreDelResponse.class) {

        @Override
        public void onSuccess(Object response) {
            StoreDelResponse storeDelResponse = (StoreDelResponse) response;
            // Mirrors addCollectCallback: the same three codes clear the flag to 0 and redraw the
            // list.
            if (storeDelResponse.getCode() == ConstantCode.code_success ||
                    storeDelResponse.getCode() == ConstantCode.code_error_20000001 ||
                    storeDelResponse.getCode() == ConstantCode.code_error_20000002
                    ) {
                //取消收藏成功
                currentSong.setFlag(0);
                //重新刷新一下
                refreshSongList();
            } else {
                ToastUtil.show(context, "取消收藏失败");
            }
        }
    };
    /**
     * 点播歌曲查询回调集合：       所有的已点歌曲
     */
    ResponseCallback pointListCallback = new ResponseCallback(ResListResponse.class) {

        @Override
        public void onSuccess(Object response) {
            ResListResponse mediaResListResponse = (ResListResponse) response;
            // The data list is checked for null here and again below before its size is read.
            Logger.log( logTag, "已经点歌" +  (mediaResListResponse.getPb().getDataList() == null ? 0 : mediaResListResponse.getPb().getDataList().size()));
            if (mediaResListResponse.getCode() == ConstantCode.code_success) {
                if (mediaResListResponse.getPb().getDataList() != null && mediaResListResponse.getPb().getDataList().size() > 0) {
                    int totalPage = mediaResListResponse.getPb().getTotalPage();
                    List<ResVo> dataList = mediaResListResponse.getPb().getDataList();
                    pointedSongs.addAll(ResVoUtils.getResVoALlFromList(dataList));
                    //点歌列表分页
                    if (mediaResListResponse.getPb().getCur() == totalPage || mediaResListResponse.getPb().getTotalCount() == 0) {
                        //没有数据了
                        Log.i( logTag, "onSuccess: 获取所有点歌歌曲成功");
                        pointFilled=true;
                        messageHandler.sendEmptyMessage(MSG_REFRESH_SONGS);  //更新点歌状态
                    } else {
                        pointPage++;
                        loadPointedSongs();
                    }
                }else{
                    //没有数据了
                    Log.i( logTag, "onSuccess: 获取所有点歌歌曲成功");
                    // An empty page also ends the loop, so a user with no requested songs still
                    // reaches pointFilled = true.
                    pointFilled=true;
                    messageHandler.sendEmptyMessage(MSG_REFRESH_SONGS);  //更新点歌状态
                }

            } else {
                // Failure and error both end the loop with whatever was collected so far. Without
                // this, refreshSongList would never mark results in point mode.
                pointFilled=true;
                messageHandler.sendEmptyMessage(MSG_REFRESH_SONGS);
            }
        }

        @Override
        public void onError(Exception e) {
            Logger.log( logTag, "onSuccess:StoreAddResponse  " + e.getMessage());
            pointFilled=true;
            messageHandler.sendEmptyMessage(MSG_REFRESH_SONGS);
        }
    };
    /**
     * 取消点播回调
     */
    ResponseCallback removePointCallback = new ResponseCallback(MediaPlayerResponse.class) {

        @Override
        public void onSuccess(Object response) {

            MediaPlayerResponse mediaPlayerResponse = (MediaPlayerResponse) response;
            if (mediaPlayerResponse.getCode() == ConstantCode.code_success) {
                //处理结果
                Log.i(logTag, "onSuccess: delPointMediaCallback 删除已点歌曲");
                //取消成功
                currentSong.setOpt(false);
                //从已点列表移除
                removeFromPointList(currentSong);
                //列表的刷新
                refreshSongList();
            } else {
                ToastUtil.show(context, "取消点歌失败");
            }
        }
    };
    /**
     * 点播的添加回调
     */
    ResponseCallback addPointCallback = new ResponseCallback(MediaAddResResponse.class) {
        @Override
        public void onSuccess(Object response) {
            MediaAddResResponse mediaAddResResponse = (MediaAddResResponse) response;
            if (mediaAddResResponse.getCode() == ConstantCode.code_success) {
                Logger.log( logTag, "onSuccess: addPointMediaCallback 添加点歌");
                //添加成功
                currentSong.setOpt(true);
                // Added to the local requested list so that a later search page marks this song as
                // requested without fetching the list again.
                pointedSongs.add(currentSong);
                refreshSongList();
            } else {
                Logger.log( logTag, "onSuccess: addPointMediaCallback 添加点歌");
                ToastUtil.show(context, "点歌失败");
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_search);
        // initAll runs after setContentView, so every findViewById in findViews can resolve.
        initAll();
    }

    /**
     * Order matters here. Views must be found first, and intent extras must be read before the
     * title and the row layout use resType and pointMode. Both adapters must exist before any text
     * change, because resetSearchPaging notifies them. The initial loads come last, once every
     * callback target is ready.
     */
    protected void initAll() {
        findViews();
        readIntentExtras();
        updateResTypeTitle();
        initKeyboard();
        initSongList();
        initSingers();
        initMainUpView();
        addSearchTextWatcher();    //根据输入框的内容，执行相应的搜索
        setFocusListeners();
        loadSearchResults();
        loadPointedSongs();   //加载已点歌曲
    }

    private void findViews() {
        editText = (TextView) findViewById(R.id.tv_edit);
        resTypeView = (TextView) findViewById(R.id.tv_resType);
        keyboard = (SkbContainer) findViewById(R.id.skb_container);
        singerGrid  = (GridViewTV) findViewById(R.id.gv_search_singer);
        songList = (ListView) findViewById(R.id.lv_search_song_list);
        mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
    }

    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle keeps the field defaults of video type and point mode off. A
            // missing "typeIsPoint" key reads as false.
            resType = bundle.getInt("resType", 1);
            pointMode = bundle.getBoolean("typeIsPoint");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadSearchResults() {
        // Singers and songs are requested independently, so either the grid or the list may
        // refresh first.
        loadSingers();  //加载歌手
        loadSongs();   //加载查询的歌曲

    }


    private void updateResTypeTitle() {
        if (resType == 1) {
            resTypeView.setText("热搜结果(视频)");
        } else {
            resTypeView.setText("热搜结果(音频)");
        }
    }

    /**
     * 键盘初始化
     */
    public void initKeyboard() {
        // The layout comes from an XML resource. Its keys supply the codes and labels that
        // onCommitText interprets.
        keyboard.setSkbLayout(R.xml.search_song);    //加载键盘布局
        keyboard.setFocusable(true);
        keyboard.setFocusableInTouchMode(true);
        configureKeyboard();
        keyboard.setOnSoftKeyBoardListener(softKeyListener);   //键盘的监听
    }
    /**
     * 初始化listView以及相关的点击事件
     */
    public void initSongList() {

        // Rows are bound from searchResults. The point and favourite icons reflect each song's opt
        // and flag fields at the time the row is drawn.
        songAdapter = new CommonAdapter<ResVoAll>(context, searchResults, R.layout.item_search_song) {
            @Override
            public void convert(ViewHolder holder, ResVoAll resVoAll) {
                int position = holder.getPosition();
                LinearLayout llName = (LinearLayout) holder.getView(R.id.ll_name);  //歌曲名字部分
                TextView songNameView = (TextView) holder.getView(R.id.tv_song_name);
                // Numbering continues across pages. Example: page 3, size 5, position 1 gives 1 +
                // 1 + 2 * 5 = 12, shown as "12.name".
                songNameView.setText( (position+1+(songPage-1) *songPageSize) + "." + resVoAll.getName());
                TextView singerNameView = (TextView) holder.getView(R.id.tv_song_singer);
                singerNameView.setText(resVoAll.getArtistName());
                // 收藏
                ImageView ivCollect = (ImageView) holder.getView(R.id.iv_collect);
                if (resVoAll.getFlag() == 1) {  //已经收藏
                    ivCollect.setBackgroundResource(R.drawable.star_true);
                } else {
                    ivCollect.setBackgroundResource(R.drawable.star_false);
                }
                //点歌 iv_point_song
                ImageView ivPointSong  = (ImageView) holder.getView(R.id.iv_point_song);
                RelativeLayout layoutPointSong = (RelativeLayout) holder.getView(R.id.rl_point_song);
              // In point mode the point button is shown and made focusable. Its icon is chosen
              // from isOpt, which markPointedSongs or the point callbacks set.
              if(pointMode){
                  layoutPointSong.setVisibility(View.VISIBLE);
                  ivPointSong.setFocusable(true);
                  ivPointSong.setOnClickListener(clickListener);
                  if(resVoAll.isOpt()){
                      ivPointSong.setBackgroundResource(R.drawable.btn_soundpoint_selected);
                  }else {
                      ivPointSong.setBackgroundResource(R.drawable.btn_soundsong_selected);
                  }
              }else {
                  //不存在点歌模块
                  ivPointSong.setFocusable(false);
                  layoutPointSong.setVisibility(View.GONE);
              }
                // 监听 直接给每个局部添加唯一标识符监听
                llName.setOnClickListener(clickListener);
                ivCollect.setOnClickListener(clickListener);
            }
        };
        songList .setAdapter(songAdapter);
        // Lets the row's child views (name area and icons) take D-pad focus instead of the row as
        // a whole.
        songList.setItemsCanFocus(true);
        Logger.log(logTag, "alreadyPointActivity：setListView: 初始化adapter成功");
        songList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(logTag, "onItemSelected: 搜索列表的position = " + position);
                // songPosition is the single source for which song a click acts on, and for the
                // edge checks in handleSongPaging.
                songPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i(logTag, "onNothingSelected: ");

            }

        });
    }

    /**
     * 歌手数据相关
     */
    public void initSingers() {
        createSingerAdapter();
        bindSingerSelection();
        bindSingerClick();
    }

    /**
     * 歌手网格点击
     */
    private void bindSingerClick() {
        singerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the clicked grid position to index singers directly. The grid is backed by
                // singerImages, which updateSingerImages builds in the same order.
                ArtistVo artistVo = singers.get(position);
                // The artist's code is passed to keyHandler.skip with the tag "art".
                keyHandler.skip("art", artistVo.getCode(), 1);
            }
        });
    }

    /**
     * 刷新歌曲列表
     */
    public void refreshSongList() {
        Log.i(logTag, "refreshListView: ");
        if (pointMode) {
            // In point mode marking waits until both the full pointed list and a search result
            // have arrived. Without pointFilled, the first page could be marked against a partial
            // pointed list and show songs as not pointed.
            if (pointFilled&&songsLoaded) {
                Log.i(logTag, "refreshListView: point刷新");
                // If only a favourite or point toggle caused this refresh, songsFetched is already
                // false and the existing opt flags are kept as they are.
                if (songsFetched) {
                    songsFetched = false;
                    markPointedSongs(searchResults, pointedSongs);  //处理歌曲与已点歌曲
                }
                songAdapter.notifyDataSetChanged();
            } else {
                // Before both data sets are ready the list is redrawn without marks. The requested
                // list arriving later sends another MSG_REFRESH_SONGS that performs the marking.
                songAdapter.notifyDataSetChanged();
            }
        } else {
            songAdapter.notifyDataSetChanged();
        }
        // Requesting focus makes the global focus listener call restoreSongFocus, which applies
        // listFocusDirection.
        if (listScrollPending) {  //是否需要调整ListView焦点
            FocusUtil.requestFocus(songList);
        }
    }
    /**
     *   处理服务返回的已点歌曲的结果
     */
    public void markPointedSongs(List<ResVoAll> resVoAlls, List<ResVoAll> pointAlls) {
        Log.i(logTag, "comparePointAndVideoData: resVoData.reqSize() = " + resVoAlls.size()
                + "---------pointListDetailVoParcelableList.reqSize() = " + pointAlls.size());

        // Every result is first reset to not requested, then matched by code against the requested
        // list. The inner loop stops at the first match, so duplicate codes in pointAlls have no
        // extra effect.
        for (int n = 0; n < resVoAlls.size(); n++) {
            resVoAlls.get(n).setOpt(false);  //初始状态都是未点过的歌曲
            for (int m = 0; m < pointAlls.size(); m++) {
                if (resVoAlls.get(n).getCode().equals(pointAlls.get(m).getCode())) {
                    resVoAlls.get(n).setOpt(true);  //本地缓存点歌状态
                    break;
                }
            }
        }
    }


    /**
     *  刷新歌手网格
     */
    public void refreshSingerGrid() {
        Logger.log( logTag, "refreshGridView: ");
        // Image URLs must be rebuilt before notifying the adapter, because the grid adapter reads
        // singerImages, not singers.
        updateSingerImages();  //跟新图片数据
        singerAdapter.notifyDataSetChanged();

        // After a page turn the grid takes focus back, and the selection is set to the first or
        // last cell according to gridFocusDirection.
        if(gridScrollPending){
            FocusUtil.requestFocus(singerGrid);
            restoreSingerFocus();
        }
    }

    private void addSearchTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(logTag, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(logTag, "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change restarts both searches from page 1. Rapid key presses
                // therefore issue one request pair per keystroke.
                Log.i(logTag, "onTextChanged: 根据文字搜索歌手列表和歌曲列表");
                resetSearchPaging();
                loadSingers();
                loadSongs();
            }
        });
    }

    /**
     * 重新搜索前重置分页
     */
    private void resetSearchPaging() {
        // Both lists are emptied and the adapters notified at once, so stale rows vanish before
        // the new responses arrive. The total page counts are left at their previous values until
        // those responses come in.
        searchResults.clear();
        songAdapter.notifyDataSetChanged();
        songPage = 1;
        songPageSize = 5;
        singers.clear();
        singerImages.clear();
        singerAdapter.notifyDataSetChanged();
        singerPage = 1;
        singerPageSize = 5;
    }

    /**
     * 请求歌手数据，关键字为空时用"a"
     */
    public void loadSingers() {
        if (searchProcess == null) {
            searchProcess = new SearchProcess(context);
        }
        // An empty keyword is replaced by the literal query "a" before the request is sent.
        String query = TextUtils.isEmpty(keyword) ? "a" : keyword;
        String[] emptyArray = new String[0];
        // The empty array and the two zero arguments are passed through to
        // SearchProcess.getArtistList unchanged.
        searchProcess.getArtistList(query, emptyArray, 0, singerPage, singerPageSize, 0, artistListCallback, true);
    }

    /**
     * 请求歌曲数据，关键字为空时用"a"
     */
    public void loadSongs() {
        Logger.log(logTag, "发送请求 搜索歌曲  songCur = " + songPage);
        if (searchProcess == null) {
            searchProcess = new SearchProcess(context);
        }
        String query = TextUtils.isEmpty(keyword) ? "a" : keyword;
        // Uses the current resType, so video and audio searches share this same paging state.
        searchProcess.getResList(query, resType, ConstantCommon.userId, songPage, songPageSize, songSearchCallback, true);
    }

    private void  bindSingerSelection() {
        singerGrid. setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(logTag, "歌手 onItemSelected: currentDuration = "+position);
                singerPosition=position;  //表示网格位置
                // The highlight moves from the previously selected cell to the new one. The new
                // cell is then stored so the focus listener can scale it.
                mainUpView.setFocusView(view,focusedSingerView,ConstantCommon.tranDurAnimScale_105);
                focusedSingerView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 恢复歌曲列表的选中位置
     */
    public void restoreSongFocus() {
        // Direction 1 selects the first row, 2 the last row, and 0 the row at songPosition.
        // Example: after paging up, direction 2 with 5 results selects index 4.
        if (listFocusDirection == 1) {
            songList.setSelection(0);
        } else if (listFocusDirection == 2) {
            songList.setSelection(searchResults.size() - 1);
        } else {
            songList.setSelection(songPosition);
        }
        Logger.log(logTag, "onFocusChange: focusLV = " + listFocusDirection);
        // The direction is reset to 1 after use, so a plain return of focus to the list starts at
        // the first row.
        listScrollPending = false;
        listFocusDirection = 1;
    }
    /**
     * 翻页后恢复歌手网格的选中位置
     */
    public void restoreSingerFocus() {
        // This runs only after a page turn. An ordinary focus gain keeps whatever selection the
        // grid already has.
        if (gridScrollPending) {
            if (gridFocusDirection == 1) {
                singerGrid.setSelection(0);
            } else if (gridFocusDirection == 2) {
                singerGrid.setSelection(singers.size() - 1);
            } else {
                singerGrid.setSelection(songPosition);
            }
            gridScrollPending = false;

            gridFocusDirection = 1;
        }
    }


    private void  setFocusListeners(){
        keyboard. setOnFocusChangeListener(focusChangeListener);
        songList.setOnFocusChangeListener(focusChangeListener);
        singerGrid.setOnFocusChangeListener(focusChangeListener);

        // A single tree-wide listener tracks which area holds focus and decides when the song list
        // should reselect a row.
        keyboard.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    try {
                        if (newFocus instanceof SkbContainer) {
                            focusLocation = 1;
                        } else if (newFocus instanceof GridViewTV) {
                            focusLocation = 2;
                        } else {
                            focusLocation = 3;
                        }
                        Logger.log( logTag, "onGlobalFocusChanged: newFocus = " + newFocus + " -------------- oldFocus = " + oldFocus+" -------- focusLocation = "+focusLocation);
                        // When the ListView itself gains focus, the stored direction is applied
                        // through restoreSongFocus.
                        if((newFocus.getId()==R.id.lv_search_song_list)) {
                            restoreSongFocus();
                        }else if ((oldFocus!=null)&&(newFocus.getId() == R.id.ll_name) && (oldFocus.getId() == R.id.skb_container)) {
                            listScrollPending = true;    //先变更焦点 后变更数据
                            listFocusDirection = 1;
                            FocusUtil.requestFocus(songList);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 更新歌手图片数据
     */
    public void updateSingerImages() {
        Log.i(logTag, "getSingerImageData: artistData.reqSize() = " + singers.size());
        // The list is rebuilt in place and index-aligned with singers. An empty singer list leaves
        // it empty.
        singerImages.clear();
        if (singers.size() > 0) {
            for (int n = 0; n < singers.size(); n++) {
                singerImages.add(singers.get(n).getImage());
            }
        }
    }



    /**
     * 绑定歌手图片
     */
    private void createSingerAdapter() {
        //定义Adapter
        singerAdapter = new SingerImageAdapter(singerImages, context);
        // 加载适配器
        singerGrid.setAdapter(singerAdapter);
    }

    private void  toggleSongPoint() {
        Log.i(logTag, "AddOrDelPoint: 点歌列表的songPosition = "+songPosition);
        // Direction 0 keeps the same row selected when the refresh after the response brings focus
        // back to the list.
        listScrollPending = true;
        listFocusDirection = 0;
        // The current song is captured before the request, because removePointCallback and
        // addPointCallback act on it.
        currentSong = searchResults.get(songPosition);
        if(currentSong.isOpt()){
            removePointedSong();
        }else {
            addPointedSong();
        }
    }

    public void openSongPlayer() {
        currentSong = searchResults.get(songPosition);

        //直接跳转到播放界面
        Bundle bundle = new Bundle();
        bundle.putInt("resType", resType);
        // Audio requests pass "res" as the type, and video requests pass ResTypes.resType. Both
        // send the song code as "value" and forward the point mode flag.
        bundle.putString("type", resType == 2 ? "res" : ResTypes.resType);
        bundle.putString("value", currentSong.getCode());
        bundle.putBoolean("typeIsPoint", pointMode);
        // resType 2 opens the audio screen class directly. Every other value opens the video
        // screen through an action constant.
        if (resType == 2) {
            keyHandler.open(com.brivetor.audio.act.ScreenAudioActivity.class, bundle);
        } else {
            keyHandler.openAction(ActionConstant.action_VideoActivity, bundle);
        }
    }

    public void toggleCollect() {
        // Same focus setup as toggleSongPoint, so the favourite icon's row stays selected after
        // the list refreshes.
        listScrollPending = true;
        listFocusDirection = 0;
        currentSong = searchResults.get(songPosition);
        //已经收藏
        if (currentSong.getFlag() == 1) {
            removeCollect();
        } else {
            addCollect();
        }
    }

    /**
     * 配置键盘
     */
    private void configureKeyboard() {
        // Clearing the remembered key means the first focus on the keyboard selects the default
        // key at (0, 0).
        lastSelectedKey = null;
        //移动 跟随效果
        keyboard.setMoveSoftKey(true);
        keyboard.setSoftKeySelectPadding((int) getResources().getDimension(R.dimen.px4));
        //移动动画
        keyboard.setMoveDuration(200);
        //选择按键前移
        keyboard.setSelectSofkKeyFront(false);
    }
    /**
     * 初始化特效框架
     */
    private void initMainUpView(){
        mainUpView.setEffectBridge(new EffectNoDrawBridge());
        // The bridge is read back from mainUpView to set its animation time, so it must be
        // installed on the line above first.
        effectBridge = (EffectNoDrawBridge) mainUpView.getEffectBridge();
        effectBridge.setTranDurAnimTime(200);
        mainUpView.setUpRectResource(R.drawable.transparency);
    }


    public void addCollect() {

        String resCode = currentSong.getCode();
        if(userStoreProcess==null){
            userStoreProcess = new UserStoreProcess(context);
        }
        // The add request carries a single code. removeCollect sends an array of codes instead.
        userStoreProcess.addUserStore(resCode, resType, ConstantCommon.userId, addCollectCallback, true);
    }

    public void removeCollect() {

        String[] resCodes = new String[]{currentSong.getCode()};
        if(userStoreProcess==null){
            userStoreProcess = new UserStoreProcess(context);
        }
        userStoreProcess.delUserStore(resCodes, resType, ConstantCommon.userId, removeCollectCallback, true);
    }


    /**
     * 分页获取所有已点歌曲
     */
    private void loadPointedSongs() {
        // Runs only in point mode. Otherwise no request is made and pointFilled stays false, which
        // refreshSongList ignores outside point mode.
        MediaPlayerProcess mediaPlayerProcess;
        if(pointMode) {
            Logger.log(logTag, "获取所有已点歌曲");
            mediaPlayerProcess = new MediaPlayerProcess(context);
            // The false flag is the last argument, whereas the other calls in this class pass
            // true.
            mediaPlayerProcess.getMediaResList(1, ConstantCommon.userId, pointPage, pointPageSize, pointListCallback, false);
        }

    }


    /**
     *   取消点播当前歌曲
     */
    public  void removePointedSong() {
        Logger.log( logTag, "reqDelPointVideo: ");
        String resCode = currentSong.getCode();
        MediaPlayerProcess mediaPlayerProcess = new MediaPlayerProcess(context);
        // The "del" operation is sent for the current song's code. Local state changes only when
        // removePointCallback reports success.
        mediaPlayerProcess.optResList(resCode, 1, "del", ConstantCommon.userId, removePointCallback, true);

    }

    /**
     * 从已点歌曲中删除
     * @param resVoAll
     */
    public  void removeFromPointList(ResVoAll resVoAll) {
        //从已点歌曲删除
        for(int i=0;i<pointedSongs.size();i++){
            // Only the first entry with a matching code is removed. The loop breaks right away, so
            // the shifted indexes are never read.
            if(pointedSongs.get(i).getCode().equals(resVoAll.getCode())){
               pointedSongs.remove(i);
                break;
            }
        }
    }

    public void addPointedSong() {

        Log.i(logTag, "reqAddPointVideo: ");
        String resCode = currentSong.getCode();
        MediaPlayerProcess mediaPlayerProcess;
        mediaPlayerProcess = new MediaPlayerProcess(context);
        // The local requested list is updated only in addPointCallback, after the server reports
        // success.
        mediaPlayerProcess.addRes(resCode, 1, ConstantCommon.userId, addPointCallback, true);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen before the soft keyboard gets a chance to handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出界面
            finish();
            return true;
        }
        // The soft keyboard gets the key first. Paging is tried only when the keyboard does not
        // consume it.
        if (keyboard.onSoftKeyDown(keyCode, event)) {
            return true;
        } else {
            boolean pageConsume = false;
            Log.i(logTag, "onKeyDown: keycode = " + keyCode + "------------focusLocation = " + focusLocation);
            // Focus in song rows uses up and down to page, and focus in the grid uses left and
            // right. Keys in any other situation fall through to the default handling.
            if (focusLocation == 3) {     //listView位置的焦点
                pageConsume = handleSongPaging(keyCode);
            }else if(focusLocation == 2){
                pageConsume = handleSingerPaging(keyCode);   //歌手展示区域的焦点
        }
            if (pageConsume) {
                return true;    //按键被翻页消费
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyboard.onSoftKeyUp(keyCode,event)) {
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }
    /**
     * 处理上下键(主要是List)
     */
    public boolean handleSongPaging(int keyCode){
        boolean flag =false;
        // Up on the first row of page 1 is not consumed, so default focus movement leaves the
        // list. On a later page it loads the previous page and selects its last row.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)&&(songPosition<=0)) {

//                    当前列表的第一个 songPosition=0开始
            if (songPage <=1) {
                songPage = 1;
            } else {
                songPage--;
                listScrollPending = true;
                listFocusDirection = 2;
                loadSongs();
                flag = true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN&&(songPosition>=searchResults.size()-1)) {
            if (songPage >= totalSongPages) {
                songPage = totalSongPages;
            } else {
                songPage++;
                listScrollPending = true;
                listFocusDirection = 1;
                loadSongs();
            }
            flag = true;

        }
        return flag;
    }
    /**
     * 处理左右跳转(gridView)
     */
    public boolean handleSingerPaging(int keyCode){
        boolean flag =false;

        // Left on the first cell of page 1 falls through to default handling. On a later page it
        // loads the previous page and selects the last cell.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)&&(singerPosition<=0)) {
            if (singerPage <=1) {
                singerPage = 1;

            } else {
                singerPage--;
                gridScrollPending = true;
                gridFocusDirection = 2;
                loadSingers();
                flag = true;   //跳转
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&(singerPosition>=singers.size()-1)) {   // 右跳转

            // An empty keyword caps paging at emptyQuerySingerPageLimit. Example: on page 2 with
            // no keyword, pressing right only shows the last-page toast.
            if(TextUtils.isEmpty(keyword)&&(singerPage>=emptyQuerySingerPageLimit)){
                singerPage = emptyQuerySingerPageLimit;
                ToastUtil.show(context,"这是最后一页歌手了");
            }else {
                // With a keyword, the server's total page count is the bound. Right on the last
                // cell is consumed in every branch.
                if (singerPage >= totalSingerPages) {
                    singerPage = totalSingerPages;   //需要提示边界
                    ToastUtil.show(context,"这是最后一页歌手了");
                } else {
                    singerPage++;
                    gridScrollPending = true;
                    gridFocusDirection = 1;
                    loadSingers();   //请求歌手数据集合
                }
            }
            flag = true;

        }
        return flag;
    }


}
