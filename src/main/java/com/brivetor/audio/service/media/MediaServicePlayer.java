/*
 * Runs audio and video playback as a single shared controller on top of a bound MediaService. A
 * list request picks a back-end source from the type, value and media type, stores each returned
 * page in pageBeanMap under its 1-based page number, and resolves the chosen item's play URL. That
 * URL goes to the service. The service's state callbacks start playback, log play records and move
 * to the next item, and each event is also forwarded to every Handler registered through
 * addHandler. Most playback methods dereference mService, so bindToService must have connected
 * first. A few helpers also read and write MediaStore albums and playlists.
 */
package com.brivetor.audio.service.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.res.res.ResInfoResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.play.PlayLogAddResponse;
import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.audio.R;
import com.brivetor.audio.OnResponseFailListener;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * 音频播放器java
 */
public class MediaServicePlayer {
    /**
     * Codes handled only by BasePlayHandler: one retries the play-log request, the other advances
     * to the next item after a play error.
     */
    private final static int msg_reqPlyaRecord = 60;
    private final static int msg_play_next = 61;
    /**
     * Public codes that sendMsgFromHandler posts to every Handler registered with addHandler.
     */
    public final static int msg_prepared = 9000;
    public final static int msg_completion = 9001;
    public final static int msg_buffering_update = 9002;
    public final static int msg_playinfo = 9003;
    public final static int msg_reqUrlFromId = 9004;
    public static final int msg_completion_before = 9005;
    /**
     * Shared instance, created on the first getInstall call; later calls return it and ignore
     * their context argument.
     */
    private static MediaServicePlayer mMediaServicePlayer;
    /**
     * Maps each Context that bound successfully to its ServiceBinder, so unbindToService can find
     * the connection again; keys are weakly held, so a discarded context drops out of the map.
     */
    private static final WeakHashMap<Context, ServiceConnection> mConnectionMap = new WeakHashMap<Context, ServiceConnection>();

    private String TAG = "MediaServicePlayer";
    /**
     * Assigned in ServiceBinder.onServiceConnected and cleared on disconnect; methods that use it
     * without a null check require a bound service.
     */
    public MediaService mService = null;
    /**
     * Receivers of broadcast events, notified in the order they were added.
     */
    private List<Handler> mHandlerList = new ArrayList<>();
    /**
     * Created with the default Handler constructor, so it posts to the looper of the thread that
     * first built this singleton.
     */
    BasePlayHandler mHandler = new BasePlayHandler();



    private Context mContext;
    private String mType;//类型
    private String mValue;//值
    private int mResType;
    private int mMediaType;
    /**
     * 1-based page number of the page currently held in mDataList, copied from the PageBean by
     * updatePageBean.
     */
    private int mCur;//当前页数--用户点击的Item（第几）个 与当前段落第几个无关，
    /**
     * Zero-based index across all pages; the page is position / page size + 1 and the slot inside
     * it is position % mPageSize.
     */
    private int mPositionAll;//点击Item位置所在列表的第几个（position）一维位置
    private int mTotalCount;//总数
    /**
     * Time of the last call accepted by interceptTime, used for its 400 ms debounce.
     */
    private double recordTimeMillis;
    /**
     * Page size sent with paged list requests; getCurrentReqCur sets it to 9 the first time it
     * finds it zero.
     */
    private int mReqPageSize;//请求参数
    private int mTotalPage;
    private PageBean<ResVoAll> mPageBean;
    private PlayResVo mPlayResVo;//播放地址
    public int mPercent;//加载缓存进度
    /**
     * Free flag taken from a successful ListResponse; reset to 0 by clear and when a single
     * resource is loaded.
     */
    private int mFreeFlag;


    private ListProcess listProcess;
    private ResProcess resProcess;
    private MediaPlayerProcess mMediaPlayerProcess;
    private UserStoreProcess userStoreProcess;
    private PlayInfoProcess playInfoProcess;

    /**
     * Page cache keyed by 1-based page number; playPosition and getPageBeanFromCur read it before
     * making a request, and clear empties it for a new list.
     */
    HashMap<Integer, PageBean<ResVoAll>> pageBeanMap = new HashMap<>();
    /**
     * Items of the current page only, so it is indexed by slot and not by absolute position.
     */
    private List<ResVoAll> mDataList = new ArrayList<>();//所有数据源
    private ResVoAll mResVo;
    private Activity mActivity;
    /**
     * Used both to find an item's slot within a page and to split a large single-page result into
     * pages.
     */
    private int mPageSize = 9;//请求参数

    /**
     * Shared buffer for makeInsertItems; it is reallocated only when a batch has a different
     * length, so full 1000-item batches reuse the same array.
     */
    private static ContentValues[] mContentValuesCache;
    private static final long[] sEmptyList = new long[0];
    //是否已经播放
    public boolean isPlayPrepared;
    /**
     * Set by relese and cleared by clear; while set, next() returns at once, so completion events
     * do not advance playback.
     */
    private boolean isRelese;
    private OnEndResultListener mOnEndResultListener;
    private OnEndPlayResListener mOnEndPlayResListener;
    private OnResponseFailListener mOnResponseFailListener;
    /**
     * True when the pending list request came from playPosition, so endReqData should start the
     * item; getPageBeanFromCur sets it false to load a page without playing.
     */
    private boolean mIsGoPlay;

    private MediaServicePlayer(Context context) {
        mContext = context;
    }
    public void setActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * Creates the instance on first use; the stored context is the one passed on that first call.
     */
    public static MediaServicePlayer getInstall(Context context) {
        if (mMediaServicePlayer == null) {
            mMediaServicePlayer = new MediaServicePlayer(context);
        }
        return mMediaServicePlayer;
    }



    /**
     * Requires a bound service, as do the other pass-throughs without a null check.
     */
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mService.getTrackInfo();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mService.setVolume(leftVolume,rightVolume);
    }

    /**
     * Removes the mapping before unbinding, so a second call for the same context finds nothing
     * and returns; a null or never-bound context also returns quietly.
     */
    public void unbindToService(Context context) {
        ServiceConnection contextWithToken = mConnectionMap.remove(context);
        if (context == null || contextWithToken == null) return;
        context.unbindService(contextWithToken);
    }

    /**
     * A null intent starts MediaService with a plain explicit intent.
     */
    public void startToService(Context context, Intent intent) {
        if (intent == null)
            context.startService(new Intent(context, MediaService.class));
        else
            context.startService(intent);
    }

    /**
     * Wraps the caller's callback in a ServiceBinder so mService is captured before the callback
     * runs; BIND_AUTO_CREATE creates the service if needed, and only successful binds are stored
     * for unbinding later.
     */
    public boolean bindToService(Context context, ServiceConnection callback) {
        if (context == null) return false;
        ServiceBinder serviceBinder = new ServiceBinder(callback);
        if (context.bindService(new Intent().setClass(context,MediaService.class), serviceBinder, Context.BIND_AUTO_CREATE)) {
            mConnectionMap.put(context, serviceBinder);
            return true;
        }
        return false;
    }

    public void stopToService(Context context, Intent intent) {
        if (intent == null)
            context.stopService(new Intent(context, MediaService.class));
        else
            context.stopService(intent);
    }

    /**
     * Posts the code to every registered handler; only a buffering update carries data, with the
     * latest mPercent in arg1.
     */
    private void sendMsgFromHandler(int what) {
        for (int i = 0; i < mHandlerList.size(); i++) {
            Handler itemHandler = mHandlerList.get(i);
            if (what == msg_buffering_update) {
                Message message = itemHandler.obtainMessage(msg_buffering_update);
                message.arg1 = mPercent;
                itemHandler.sendMessage(message);
            } else {
                itemHandler.sendEmptyMessage(what);
            }
        }
    }

    /**
     * Only msg_playinfo carries its two arguments, which are the what and extra values from
     * onPlayInfo; any other code is posted empty.
     */
    private void sendMsgFromHandler(int what, int arg1, int arg2) {
        for (int i = 0; i < mHandlerList.size(); i++) {
            Handler itemHandler = mHandlerList.get(i);
            if (what == msg_playinfo) {
                Message message = itemHandler.obtainMessage(msg_playinfo);
                message.arg1 = arg1;
                message.arg2 = arg2;
                itemHandler.sendMessage(message);
            } else {
                itemHandler.sendEmptyMessage(what);
            }
        }

    }

    /**
     * Starts a new list. After the debounce it empties the page cache and stores the request
     * parameters, then plays the position with checkTime false, because interceptTime has just
     * recorded the current time and a second check would reject the call.
     */
    public synchronized void playTypePList(final String type, final String value, int resType, int mediaType, int position) {
        Logger.log(TAG, "playTypePList: " + "type = " + type + ",,value = " + value + ",,resType = " + resType + ",,mediaType = " + mediaType + ",,positionAll = " + position);
        if (interceptTime()) return;
        clear();
        // playError can finish an activity only if setActivity is called again after this point.
        mActivity = null;
        this.mType = type;
        this.mValue = value;
        this.mResType = resType;
        this.mMediaType = mediaType;
        playPosition(position,false);
    }

    public String getValue() {
        return mValue;
    }

    public int getResType() {
        return mResType;
    }

    public int getShowCur() {
        return mCur;
    }

    /**
     * Marks the player released, resets the service if bound, and drops queued internal messages
     * so no pending retry or auto-advance runs after release.
     */
    public void relese() {
        isRelese = true;
        if (mService != null)
            mService.reset();
        mHandler.removeMessages(msg_completion);
        mHandler.removeMessages(msg_play_next);
        mHandler.removeMessages(msg_reqPlyaRecord);
        mHandler.removeMessages(msg_prepared);
        mActivity = null;
    }

    /**
     * Maps an absolute position to a 1-based page number, for example page size 9 and position 20
     * give 20 / 9 + 1 = 3, the page that holds positions 18 to 26.
     */
    public int getCurrentReqCur(int position) {
        if (mReqPageSize == 0)
            mReqPageSize = 9;
        return position / mReqPageSize + 1;
    }

    public PageBean<ResVoAll> getPageBean() {
        return mPageBean;
    }

    public PageBean<ResVoAll> getPageBean(int cur) {
        PageBean<ResVoAll> pageBean = null;
        if (pageBeanMap != null) {
            pageBean = pageBeanMap.get(cur);
        }
        return pageBean;
    }

    /**
     * Loads a page for display without playing it: a cached page is applied and reported at once,
     * otherwise a request is sent with mIsGoPlay false, so endReqData only updates the page and
     * notifies the listener.
     */
    public void getPageBeanFromCur(int reqCur) {
        Logger.log(TAG, "getPageBeanFromCur: " + "cur = " + reqCur);
        mIsGoPlay = false;
        PageBean<ResVoAll> pageBean = getCompareFromCur(reqCur);
        if (pageBean != null) {
            updatePageBean(pageBean);
            if (mOnEndResultListener != null)
                mOnEndResultListener.endResult(reqCur);
        } else {
            reqSendData(mType, mValue, mResType, mMediaType, reqCur);
        }
    }

    /**
     * A null page leaves the previous list and counts unchanged.
     */
    private void updatePageBean(PageBean<ResVoAll> pageBean) {
        this.mPageBean = pageBean;
        if (mPageBean == null) return;
        mDataList = mPageBean.getDataList();
        this.mCur = mPageBean.getCur();
        this.mTotalCount = mPageBean.getTotalCount();
        this.mTotalPage = mPageBean.getTotalPage();
    }

    /**
     * Returns null for a page that has not been fetched yet.
     */
    public PageBean<ResVoAll> getCompareFromCur(int reqCur) {
        Logger.log(TAG, "getCompareFromCur: reqCur = " + reqCur);
        PageBean<ResVoAll> pageBean = null;
        if (pageBeanMap.get(reqCur) != null)//已经请求过该页码的数据
        {
            pageBean = pageBeanMap.get(reqCur);
        }
        return pageBean;
    }

    private void clear() {
        isRelese = false;
        pageBeanMap.clear();
        mDataList.clear();
        mPageBean = null;
        mFreeFlag = 0;
    }

    /**
     * Checks whether the absolute position is on the current page, for example mCur 2 and page
     * size 9 cover positions 9 to 17.
     */
    private boolean isExitsList(int position) {
        return position >= (mCur - 1) * mPageSize && position < mCur * mPageSize;
    }

    /**
     * Stops and resets the service first, then plays the item from the current page, from a cached
     * page, or after fetching its page. It uses mService without a null check, so the service must
     * be bound.
     */
    public synchronized void playPosition(int position,boolean checkTime) {
        Logger.log(TAG, "playPosition: " + position);
        if (checkTime && interceptTime()) return;
        reset();
        this.mPositionAll = position;
        mIsGoPlay = true;
        // Page numbers come from mReqPageSize while slots use mPageSize; both are 9 here, so
        // position 12 is page 2, slot 3.
        int cur = getCurrentReqCur(position);
        PageBean<ResVoAll> pageBean = getCompareFromCur(cur);
        // The current page already holds the item, so it is picked directly, for example position
        // 12 on page 2 is slot 12 % 9 = 3.
        if (isExitsList(position) && mDataList.size() > 0) {
            reqUrlFromId(mDataList.get(position % mPageSize));
        } else if (pageBean != null) {
            updatePageBean(pageBean);
            reqUrlFromId(mDataList.get(position % mPageSize));
        } else {
            int totalPage = 0;
            if (position > 0) {
                totalPage = mTotalCount;
            }
            reqSendData(mType, mValue, mResType, mMediaType, cur);
        }
    }

    /**
     * Type "plist" picks a list source from the value ("collect", "history" or any other non-empty
     * list code), and with an empty value from mediaType (0 or 1), showing a toast for anything
     * else; type "res" loads one resource; any other type sends nothing.
     */
    public void reqSendData(String type, String value, final int resType, int mediaType, int reqCur) {
        Logger.log(TAG, "reqSendData: " + "type =" + type + ",,value = " + value + ",,resType = " + resType + ",,mediaType = ,,reqCur = " + reqCur);
        if ("plist".equals(type)) {
            if ("collect".equals(value)) {//2、个人收藏
                reqCollectData(reqCur);
            } else if ("history".equals(value)) {//3、历史记录
                reqHistoryData(reqCur);
            } else if (!TextUtils.isEmpty(value)) {
                reqMenuData(value, reqCur);
            } else if (0 == mediaType) {//默认播放列表
                reqPlayList(reqCur);
            } else if (1 == mediaType) {//4、 已点列表
                reqAlreadyPointData(reqCur);
            } else {
                ToastUtil.show(mContext,"参数配置失败");
            }
        } else if ("res".equals(type)) {
            reqSong(value, resType);
        }
    }

    /**
     * Only a success code reaches endReqData, with page 1 because a single resource is stored as
     * page 1; any other outcome leaves the player waiting.
     */
    public void reqSong(String code, int resType) {
        if (resProcess == null)
            resProcess = new ResProcess(mContext);
        resProcess.getResInfo(code, resType, ConstantCommon.userId, new ResponseCallback<ResInfoResponse>(ResInfoResponse.class) {
            @Override
            public void onSuccess(ResInfoResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    endReqData(response,1);
                }

            }
        });
    }

    //已点列表
    private void reqAlreadyPointData(final int reqCur) {
        // Sends the requested page and mReqPageSize; this callback overrides only onSuccess, so a
        // failed request never reaches endReqData.
        new MediaPlayerProcess(mContext).getMediaResList(1, ConstantCommon.userId, reqCur, mReqPageSize, new ResponseCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse response) {
                endReqData(response,reqCur);
            }
        }, false);
    }


    //列表类型数据
    public void reqMenuData(String code, final int reqCur) {
        if (listProcess == null)
            listProcess = new ListProcess(mContext);
        // A request error passes null to endReqData, which reports failure type 2 to the fail
        // listener.
        listProcess.getResList(code, ConstantCommon.userId, reqCur, mReqPageSize, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, reqCur);
            }

            @Override
            public void onError(Exception response) {
                super.onError(response);
                endReqData(null, reqCur);
            }
        }, false);
    }


    //2、个人收藏
    public void reqCollectData(final int reqCur) {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        // Collections are fetched as page 1 with up to 200 items whatever reqCur is; endReqData
        // then splits that single page into mPageSize pages.
        userStoreProcess.getUserStoreResList(mResType, ConstantCommon.userId, 1, 200, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse response) {

                endReqData(response, reqCur);
            }

            @Override
            public void onError(Exception response) {
                super.onError(response);
                endReqData(null, reqCur);
            }
        }, false);
    }

    //3、历史记录
    public void reqHistoryData(final int reqCur) {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        // Same single 200-item fetch as the collection list; the onResponse override only defers
        // to the base class.
        userStoreProcess.getUserPlayHisResList(mResType, ConstantCommon.userId, 1, 200, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onResponse(String data, int callNum) {
                super.onResponse(data, callNum);
            }

            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, reqCur);
            }

            @Override
            public void onError(Exception response) {
                super.onError(response);
                endReqData(null, reqCur);
            }
        }, false);
    }


    //默认播放列表
    public void reqPlayList(final int reqCur) {
        if (mMediaPlayerProcess == null) {
            mMediaPlayerProcess = new MediaPlayerProcess(mContext);
        }
        // The default list is chosen by mMediaType and also fetched as one 200-item page.
        mMediaPlayerProcess.getMediaResList(mMediaType, ConstantCommon.userId, 1, 200, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, reqCur);
            }

            @Override
            public void onError(Exception response) {
                super.onError(response);
                endReqData(null, reqCur);
            }
        }, false);
    }

    /**
     * Called once playback is prepared. It logs the play now if the item and position are known,
     * otherwise it retries every second; removing any queued retry first keeps at most one
     * pending.
     */
    private void reqPlayRecord() {
        Logger.log(TAG, "reqPlayRecord: ");
        mHandler.removeMessages(msg_reqPlyaRecord);
        if (mResVo != null && mService.currentDuration() >= 0) {
            reqPlayRecordData(mResVo.getCode(),(int) mService.currentDuration(), (int) mService.getDuration());
        } else {
            mHandler.sendEmptyMessageDelayed(msg_reqPlyaRecord, 1000);
        }
    }



    /**
     * Reports listening progress before next() moves on. Nothing is sent under one second of
     * playback (or when getCurrentDuration returns -1) or without play info; times go in seconds,
     * for example 65432 ms becomes 65.
     */
    public void updatePlayProgress() {
        int stopTime = (int) getCurrentDuration();
        Logger.log(TAG,"updatePlayProgress:stopTime=  "+stopTime);
        if(stopTime < 1000){
            return;
        }
        if(mPlayResVo==null){
            return;
        }

        final int stopTime2 = stopTime / 1000;
        final int allTime2 = mPlayResVo.getAllTime() / 1000;
        new UserStoreProcess(mContext).updatePlayProcess(mPlayResVo.getCode(), 1, ConstantCommon.userId, stopTime2, allTime2, new ResponseCallback<Response>(Response.class) {
            @Override
            public void onSuccess(Response response) {
                Logger.log(TAG, "更新播放进度成功 stopTime2 = " + stopTime2 + ",   allTime2 = " + allTime2);
            }
        }, false);

    }

    //11、添加用户播放日志
    public void reqPlayRecordData(String code,int stopTime, int allTime) {
        // Positions arrive in milliseconds and are sent in seconds; an empty code or a negative
        // time sends nothing.
        Logger.log(TAG, "reqPlayRecordData:code = "+code + ",,stopTime = " + stopTime + ",,allTime = " + allTime);
        if (TextUtils.isEmpty(code)) return;

        if (stopTime < 0 || allTime < 0) {
            return;
        }
        // A zero duration falls back to the play info's total time multiplied by 1000.
        if (allTime == 0) {
            allTime = mPlayResVo.getAllTime() * 1000;
        }

        // Stopping within the last three seconds counts as finished and is logged as 0, for
        // example 198500 of 200000 ms.
        if (stopTime >= allTime - 3000) {
            stopTime = 0;
        }

        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }

        userStoreProcess.addUserPlayLog(code,mResType, ConstantCommon.userId, stopTime / 1000, allTime / 1000, ConstantCommon.project, ConstantCommon.entryId, new ResponseCallback<PlayLogAddResponse>(PlayLogAddResponse.class) {
            @Override
            public void onSuccess(PlayLogAddResponse response) {

            }
        });

    }








    /**
     * Makes the item current, tells handlers a URL lookup has started, and requests its play
     * resource; only a success code reaches endReqPlayUrl.
     */
    private void reqUrlFromId(ResVoAll res) {
        Logger.log(TAG,"reqUrlFromId: mCurrentResVo = "+res.getName());
        mResVo = res;
        sendMsgFromHandler(msg_reqUrlFromId);

        if (playInfoProcess == null)
            playInfoProcess = new PlayInfoProcess(mContext);
        // When TestCommon.IsVideoPlayUrl is set, the item's code is replaced with a fixed code
        // before the request.
        if(TestCommon.IsVideoPlayUrl)
            res.setCode("11005010000283");

        playInfoProcess.getPlayRes(res.getCode(), mResType, ConstantCommon.userId, new ResponseCallback<PlayResResponse>(PlayResResponse.class) {


            @Override
            public void onResponse(String data,int requestCode) {
                super.onResponse(data, requestCode);
            }

            @Override
            public void onSuccess(PlayResResponse response) {
                Logger.log(TAG, "onSuccess: "+response.toString());
                if (response.getCode() == ConstantCode.code_success) {
                    endReqPlayUrl(response);
                }
            }

        } ,false);
    }

    /**
     * A missing play resource or empty URL goes to playError. If an OnEndPlayResListener is set,
     * it receives the response and no data source is set here; otherwise the URL is given to the
     * service, and playback starts later in onPlayPrepared.
     */
    private void endReqPlayUrl(PlayResResponse response) {
        if (response != null && response.getCode() == ConstantCode.code_success ) {
            mPlayResVo = response.getPlayres();
            if(mPlayResVo == null || TextUtils.isEmpty(mPlayResVo.getPlayurl())){
                playError();
                return;
            }
            if (mOnEndPlayResListener != null) {
                mOnEndPlayResListener.onPlayResResponse(response);
            } else
                try {
                    String playUlr = mPlayResVo.getPlayurl();
                    if (!TextUtils.isEmpty(playUlr)) {
                        // URLs without an http or https scheme are taken as relative and prefixed
                        // with Okhttps_host.Host_file.
                        if (!playUlr.contains("http://") && !playUlr.contains("https://")) {
                            playUlr = Okhttps_host.Host_file + playUlr;
                        }
                        String url ="";
                        // When TestCommon.IsPlayres is set, a fixed local path replaces the
                        // resolved URL.
                        if (TestCommon.IsPlayres) {
                            url =ConstantCommon.Host_local + "88888891/16/20170510/269143275/269143275.ts";
                        }else
                            url = playUlr;

                        Logger.log(TAG, "onPlayUlr: playUlr = " + url);

                        // Any exception from the service here is caught below and treated as a
                        // play error.
                        mService.setDataSource(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    playError();
                }
        }else{
            playError();
        }
    }

    /**
     * With more than one item, shows a toast and schedules next() after nextPlayDelayMillis
     * through msg_play_next; with one item or none, shows a toast and finishes the activity if one
     * is set.
     */
    private void playError() {
        if(mTotalCount > 1){
            ToastUtil.show(mContext,mContext.getResources().getString(R.string.playNext_because_play_error));
                mHandler.sendEmptyMessageDelayed(msg_play_next,nextPlayDelayMillis);
        }else{
            ToastUtil.show(mContext,mContext.getResources().getString(R.string.finish_play_error));
            if(mActivity != null)
            mActivity.finish();
        }
    }

    /**
     * Turns a list, paged or single-resource response into a PageBean, caches it, makes the
     * requested page current, starts the item if playPosition asked for it, and then notifies the
     * result listener.
     */
    private <T> void endReqData(T response, int reqCur) {
        Logger.log(TAG, "endReqData: ");
        PageBean<ResVoAll> resPageBean = null;
        if (response != null) {
            if (response instanceof ResListResponse) {
                ResListResponse resListResponse = (ResListResponse) response;
                if (resListResponse.getCode() == ConstantCode.code_success) {
                    resPageBean = ResVoUtils.getPageBeanResVo(resListResponse.getPb());
                }else{
                    // A failure code calls playError here, and because resPageBean stays null the
                    // method also reports failure type 2 below.
                    playError();
                }
            } else if (response instanceof ListResponse) {
                ListResponse listResponse = (ListResponse) response;
                if (listResponse.getCode() == ConstantCode.code_success) {
                    // Any exception while reading the free flag is ignored and the previous value
                    // is kept.
                    try {
                        mFreeFlag = listResponse.getList().getFreeFlag();
                    } catch (Exception e) {
                    }
                    resPageBean = ResVoUtils.getPageBean(listResponse.getPb());
                }else{
                    playError();
                }
            } else if (response instanceof ResInfoResponse) {

                // A single resource is wrapped as a one-item page 1, so positions 0 and later map
                // to slot 0 of that page.
                ResInfoResponse resInfoResponse = (ResInfoResponse) response;
                ResVoAll res = ResVoUtils.getResVoAllFromVo(resInfoResponse.getRes());
                List<ResVoAll> mList = new ArrayList<>();
                mList.add(res);
                resPageBean = new PageBean<>();
                resPageBean.setTotalCount(1);
                resPageBean.setTotalPage(1);
                resPageBean.setPageSize(mPageSize);
                resPageBean.setCur(1);
                resPageBean.setDataList(mList);
                mFreeFlag = 0;
                pageBeanMap.put(1,resPageBean);
            }

        }


        // Covers a null response after a request error, a failure code, and a response of an
        // unhandled type.
        if (resPageBean == null) {
            onResponseFail(2);
            return;
        }

        // One page holding more than mPageSize items is split, for example 30 items on one page
        // become pages 1, 2, 3 and so on from ResVoUtils.getPageBeanList, each stored under its
        // own number.
        if (resPageBean!=null && resPageBean.getTotalPage() == 1 && resPageBean.getTotalCount() > mPageSize) {
            List<PageBean<ResVoAll>> splitItemPageBeans = ResVoUtils.getPageBeanList(resPageBean, mPageSize);
            if(splitItemPageBeans==null || splitItemPageBeans.size()==0){
                onResponseFail(2);
                return;
            }
            for (int i = 1; i <= splitItemPageBeans.size(); i++) {
                PageBean<ResVoAll> splitItemPageBean = splitItemPageBeans.get(i - 1);
                pageBeanMap.put(i, splitItemPageBean);
            }

        } else {
            pageBeanMap.put(reqCur, resPageBean);
        }
        // If reqCur is beyond the split pages the lookup returns null and updatePageBean keeps the
        // previous page.
        updatePageBean(pageBeanMap.get(reqCur));

        // Only a request sent by playPosition starts playback; an empty page reports failure type
        // 3 instead.
        if (mIsGoPlay) {
            if(mDataList.size()<=0){
                 onResponseFail(3);
                 return;
            }
            reqUrlFromId(mDataList.get(mPositionAll % mPageSize));
        }

        if (mOnEndResultListener != null)
            mOnEndResultListener.endResult(reqCur);

    }

    private void onResponseFail(int type) {
        if(mOnResponseFailListener!=null){
            mOnResponseFailListener.onFail(type);
        }
    }

    /**
     * Debounced, then moves back one item according to the repeat mode; checkTime is false because
     * interceptTime has just run.
     */
    public void up() {
        if(interceptTime())return;
        mPositionAll = setPosition(-1);
        Logger.log(TAG, "up: mPositionAll = " + mPositionAll);
        playPosition(mPositionAll,false);
    }

    /**
     * Runs on completion and on the delayed msg_play_next. It saves progress and broadcasts
     * completion before the debounce, so a call within 400 ms of the last accepted one still
     * notifies handlers but does not change the item.
     */
    public void next() {
        if(isRelese)return;
        updatePlayProgress();
        sendMsgFromHandler(msg_completion);
        isPlayPrepared = false;
        if(interceptTime())return;
        mPositionAll = setPosition(1);
        playPosition(mPositionAll,false);
    }

    /**
     * Rejects calls less than 400 ms after the last accepted one; only accepted calls reset the
     * clock, for example accepted at 1000, rejected at 1300, accepted at 1450.
     */
    private boolean interceptTime() {
        long time = System.currentTimeMillis();
        Logger.log(TAG, "interceptTime: time =" + (time -  recordTimeMillis));
        if (time - recordTimeMillis < 400) {
            return true;
        }

            recordTimeMillis = time;
        return false;
    }

    /**
     * Returns the next absolute position and, except in random mode, also stores it. With no page
     * it returns 0 and with one item it keeps the current position. REPEAT_ALL steps by add with
     * wrap-around, for example 20 items: 19 + 1 gives 0 and 0 - 1 gives 19. REPEAT_RANDOM picks
     * another index below the total. Any other mode sets add to 0 and repeats the same item.
     */
    private int setPosition(int add) {
        if (mPageBean == null) return 0;
        int mMaxCount = mPageBean.getTotalCount();
        if (mMaxCount == 1)
            return mPositionAll;
        switch (mService.getRepeatMode()) {
            case MediaService.REPEAT_ALL:

                break;
            case MediaService.REPEAT_RANDOM: {
                // random position that differs from the current one
                int nextPosition;
                do {
                    Random random = new Random();
                    nextPosition = random.nextInt(mMaxCount);
                } while (nextPosition == mPositionAll);
                return nextPosition;
            }
            default:
                add = 0;
                break;
        }
        mPositionAll += add;
        if (mPositionAll >= mMaxCount)
            mPositionAll = 0;
        else if (mPositionAll < 0)
            mPositionAll = mMaxCount - 1;
        return mPositionAll;
    }

    /**
     * Exceptions from the service are caught and ignored, so an unbound or failing service leaves
     * the state unchanged.
     */
    public void playOrPause() {
        try {
            if (mService != null) {
                if (mService.isPlaying())
                    pause();
                else
                    play();
            }
        } catch (Exception e) {
        }
    }

    public void play() {
        if (mService != null) {
            Logger.log(TAG, "start: ");
            mService.start();
        }
    }

    public void pause() {
        if (mService != null) {
            Logger.log(TAG, "start: ");
            mService.pause();
        }
    }

    /**
     * Returns -1 when the service is not bound, like the other id and size getters below.
     */
    public int getPlayState() {
        if (mService == null) return -1;
        return mService.getPlayState();
    }

    public boolean isPlaying() {
        Logger.log(TAG, "isPlaying: mService =" + mService);
        boolean isPlay = false;
        if (mService != null)
            isPlay = mService.isPlaying();
        return isPlay;
    }

    public int getVideoWidth() {
        if (mService != null)
            return mService.getVideoWidth();
        return -1;
    }

    public int getVideoHeight() {
        if (mService != null)
            return mService.getVideoHeight();
        return -1;
    }

    public String getArtistName() {
        String artistName = null;
        if (mService != null && mResVo != null)
            artistName = mResVo.getArtistName();
        return artistName;
    }

    public ResVoAll getResVoAll(){
        return mResVo;
    }
    public String getAlbumName() {
        String albumName = null;
        if (mService != null)
            albumName = mService.getAlbumName();
        return albumName;
    }

    public String getAlbumPath() {
        String albumPath = null;
        if (mService != null)
            albumPath = mService.getAlbumPath();
        return albumPath;
    }
    public String[] getAlbumPathAll() {
        String[] albumPaths = null;
        if (mService != null)
            albumPaths = mService.getAlbumPathtAll();
        return albumPaths;
    }
    public long getCurrentAlbumId() {
        long id = -1;
        if (mService != null)
            id = mService.getAlbumId();
        return id;
    }

    public long getCurrentAudioId() {
        long id = -1;
        if (mService != null)
            id = mService.getAudioId();
        return id;
    }

    public long getNextAudioId(){
        long id = -1;
        if (mService != null)
            id = mService.getNextAudioId();
        return id;
    }

    public long getCurrentArtistId() {
        long id = -1;
        if (mService != null)
            id = mService.getArtistId();
        return id;
    }

    public int getAudioSessionId() {
        int id = -1;
        if (mService != null)
            id = mService.getAudioSessionId();
        return id;
    }

    /**
     * Returns the shared empty array when unbound, so callers never get null.
     */
    public long[] getQueue() {
        long[] list;
        if (mService != null)
            list = mService.getQueue();
        else
            list = sEmptyList;
        return list;
    }

    public int removeTrack(long id) {
        int removeCount = 0;
        if (mService != null)
            removeCount = mService.removeTrack(id);
        return removeCount;
    }

    public boolean removeTrackAtPosition(long id, int position) {
        if (mService != null)
            return mService.removeTrackAtPosition(id, position);
        return false;
    }

    /**
     * Requires a bound service.
     */
    public synchronized void setRepreatMode(int repeatmode) {
        mService.setRepeatMode(repeatmode);
    }

    public synchronized int getRepreatMode() {
        if (mService == null)
            return -1;
        return mService.getRepeatMode();
    }

    public int getFreeFlag() {
        return mFreeFlag;
    }

    /**
     * Pauses and stops only a playing service before resetting it; isPlayPrepared stays false
     * until the next onPlayPrepared. Requires a bound service.
     */
    private void reset() {
        Logger.log(TAG, "reset: ");
        isPlayPrepared = false;
        if (mService.isPlaying()) {
            mService.pause();
            mService.stop();
        }
        mService.reset();
    }

    public String getPath() {
        String path = null;
        if (mService == null) return null;
        try {
            path = mService.getPath();
        } catch (Exception e) {
        }
        return path;
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mService != null)
            mService.setDisplay(holder);
    }

    public void stop() {
        try {
            mService.stop();
        } catch (Exception e) {
        }
    }


    /**
     * Reads the album's song count from MediaStore; an id of -1, a missing row or a null value
     * gives 0.
     */
    public int getSongCountForAlbumInt(Context context, long id) {
        int songCount = 0;
        if (id == -1) {
            return songCount;
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, id);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0))
                songCount = cursor.getInt(0);
            cursor.close();
            cursor = null;
        }
        return songCount;
    }

    /**
     * Returns the album's first-year column as text, or null for -1 or a missing row.
     */
    public String getReleaseDateForAlbum(Context context, long albumid) {
        if (albumid == -1) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumid), new String[]{
                MediaStore.Audio.Albums.FIRST_YEAR
        }, null, null, null);
        String releaseDate = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                releaseDate = cursor.getString(0);
            }
            cursor.close();
            cursor = null;
        }
        return releaseDate;
    }

    public void seek(long position) {
        if (mService != null)
            mService.seek(position);
    }

    /**
     * Appends after the playlist's highest play_order, for example a maximum of 4 gives base 5. An
     * empty playlist leaves base at 0. Inserts go in batches of 1000, so 2500 ids take batches of
     * 1000, 1000 and 500.
     */
    public void addToPlaylist(Context context, long[] ids, long playlistId) {
        final int size = ids.length;
        ContentResolver resolver = context.getContentResolver();

        String[] projection = new String[]{
                "max(play_order)",
        };
        int base = 0;

        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                base = cursor.getInt(0) + 1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        for (int offset = 0; offset < size; offset += 1000) {
            makeInsertItems(ids, offset, 1000, base);
            resolver.bulkInsert(uri, mContentValuesCache);
        }
    }

    /**
     * Fills one batch in the shared cache, trimming the last batch to the ids left; play order is
     * base + offset + i, for example base 5, offset 1000, i 0 gives 1005.
     */
    public void makeInsertItems(long[] ids, int offset, int len, int base) {
        // adjust 'len' if would extend beyond the end of the source array
        if (offset + len > ids.length) {
            len = ids.length - offset;
        }
        // allocate the ContentValues array, or reallocate if it is the wrong size
        if (mContentValuesCache == null || mContentValuesCache.length != len) {
            mContentValuesCache = new ContentValues[len];
        }
        // fill in the ContentValues array with the right values for this pass
        for (int i = 0; i < len; i++) {
            if (mContentValuesCache[i] == null)
                mContentValuesCache[i] = new ContentValues();
            mContentValuesCache[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + offset + i);
            mContentValuesCache[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[offset + i]);
        }
    }

    /**
     * Creates the playlist only when no playlist has that name and returns the id from the new
     * row's last path segment; a null or empty name or an existing name returns -1.
     */
    public long createPlaylist(Context context, String name) {
        if (name != null && name.length()>0) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = new String[]{
                    MediaStore.Audio.PlaylistsColumns.NAME
            };
            String selection = MediaStore.Audio.PlaylistsColumns.NAME + " = ?";
            Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, new String[]{name}, null);
            int count = cursor != null ? cursor.getCount() : 0;
            if (cursor != null)
                cursor.close();
            if (count <= 0) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.PlaylistsColumns.NAME, name);
                Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                return Long.parseLong(uri.getLastPathSegment());
            }
        }
        return -1;
    }

    /**
     * Returns 0 when unbound or when the service throws IllegalStateException.
     */
    public long position() {
        if (mService != null) {
            try {
                return mService.currentDuration();
            } catch (IllegalStateException e) {
            }
        }
        return 0;
    }

    /**
     * Returns -1 when unbound or when mPercent is negative.
     */
    public long getCurrentDuration() {
        long duration = -1;
        if (mService != null && mPercent >= 0)
            duration = mService.currentDuration();
        return duration;
    }

    public long getDuration() {
        long duration = -1;
        if (mService != null)
            duration = mService.getDuration();
        return duration;
    }

    /**
     * The list holds handlers until removeHandler is called, and a handler added twice receives
     * each event twice.
     */
    public void addHandler(Handler handler) {
        mHandlerList.add(handler);
    }

    public void removeHandler(Handler handler) {
        mHandlerList.remove(handler);
    }

    public int getPositionAll() {
        return mPositionAll;
    }

    public void setOnEndResultListener(OnEndResultListener onEndResultListener) {
        mOnEndResultListener = onEndResultListener;
    }

    public PlayResVo getPlayResVo() {
        return mPlayResVo;
    }

    public void setPlayResVo(PlayResVo playResVo) {
        mPlayResVo = playResVo;
    }

    public void setOnEndPlayResListener(OnEndPlayResListener onEndPlayResListener) {
        mOnEndPlayResListener = onEndPlayResListener;
    }

    public void setOnResponseFailListener(OnResponseFailListener onResponseFailListener) {

        mOnResponseFailListener = onResponseFailListener;
    }

    /**
     * 请求资源列表完毕回调
     */
    public interface OnEndResultListener {
        void endResult(int cur);
    }

    public interface OnEndPlayResListener {
        void onPlayResResponse(PlayResResponse playResResponse);
    }

    /**
     * Captures the service before forwarding to the caller's callback, so the callback can already
     * use this player, then registers the state listener.
     */
    public final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        public ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log(TAG, "onServiceConnected: ");
            mService = ((MediaService.MediaBinder) service).getService();
            if (mCallback != null)
                mCallback.onServiceConnected(name, service);
            mService.addPlayerStateListener(mIPlayerStateListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Forwards the disconnect first, then unregisters the listener and clears mService so
            // null-checked methods fall back to their defaults.
            Logger.log(TAG, "onServiceDisconnected: ");
            if (mCallback != null)
                mCallback.onServiceDisconnected(name);
            mService.removePlayerStateListener(mIPlayerStateListener);
            mService = null;
        }
    }

    //播放监听回调
    MediaService.IPlayerStateListener mIPlayerStateListener = new MediaService.IPlayerStateListener() {
        @Override
        public void onPlayPrepared() {
            Logger.log(TAG, "onPlayPrepared: ");
            isPlayPrepared = true;
            sendMsgFromHandler(msg_prepared);
            mService.start();
            reqPlayRecord();
        }

        @Override
        public void onPlayCompletion() {
            next();
        }

        @Override
        public void onPlayBufferingUpdate(int percent) {
            mPercent = percent;
            sendMsgFromHandler(msg_buffering_update);

        }

        @Override
        public void onPlayError(int what, int extra) {
            isPlayPrepared = false;
        }

        @Override
        public void onPlayInfo(int what, int extra) {
            sendMsgFromHandler(msg_playinfo, what, extra);
        }
    };

    /**
     * Handles the internal retry and auto-advance messages on the looper this handler was created
     * on.
     */
    public class BasePlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int arg1 = msg.arg1;
            switch (what) {
                case msg_reqPlyaRecord:
                    reqPlayRecord();
                    break;
                case msg_play_next:
                    next();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delay before playError's automatic advance to the next item.
     */
    private long nextPlayDelayMillis = 1000;
}
