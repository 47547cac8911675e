/*
 * Plays media items from paged lists through a bound MediaService and relays the player's events
 * to registered Handlers. The caller binds with bindToService, sets a source with playTypePList,
 * and then moves through positions with playPosition, next or up. A position is split into a page
 * number and an index within that page. Missing pages are fetched from the backend chosen by type,
 * value and mediaType, and each answer is cached in pageBeanMap by page number. The chosen item's
 * play URL is then requested and handed to the service with setDataSource. When the service
 * reports prepared, playback starts and a play-log report is sent; when it reports completion,
 * next picks a position according to the service's repeat mode. The class also holds MediaStore
 * helpers that read album details and create or fill playlists.
 */
package com.brivetor.common.service.media;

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
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.listener.OnResponseFailListener;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

public class MediaServicePlayer {
    private String TAG = "MediaServicePlayer";
    /**
     * The one shared instance, created lazily by getInstall and never replaced afterwards.
     */
    private static MediaServicePlayer mMediaServicePlayer;
    /**
     * Set in ServiceBinder.onServiceConnected and set back to null on disconnect. Many wrappers
     * below check it for null, but reset, setPosition, reqPlayRecord, setRepreatMode,
     * getTrackInfo, setVolume and stop call it directly, so those need binding to have finished.
     */
    public MediaService mService = null;
    /**
     * Maps each Context that bound successfully to the ServiceBinder it passed to bindService, so
     * unbindToService can hand the same connection back. Weak keys let a collected Context drop
     * its entry.
     */
    private static final WeakHashMap<Context, ServiceConnection> mConnectionMap = new WeakHashMap<Context, ServiceConnection>();
    /**
     * 准备播放完毕
     */
    public static final int msg_prepared = 9000;
    /**
     * 播放完毕
     */
    public static final int msg_completion = 9001;
    /**
     * 播放缓冲变化
     */
    public static final int msg_buffering_update = 9002;
    /**
     * 播放信息变化
     */
    public static final int msg_playinfo = 9003;
    /**
     * 获取播放Url
     */
    public static final int msg_reqUrlFromId = 9004;
    /**
     * 播放下一首
     */
    private static final int msg_play_next = 61;
    /**
     * The public 9000-range codes are what sendMsgFromHandler delivers to registered Handlers. The
     * private codes 60 and 61 are posted only to the internal mHandler.
     */
    public static final int msg_completion_before = 9005;
    /**
     * 请求上报播放记录
     */
    private static final int msg_reqPlyaRecord = 60;
    /**
     * 当前页
     */
    private int mCur;
    /**
     * 总页数
     */
    private int mTotalPage;
    /**
     * 总数
     */
    private int mTotalCount;
    /**
     * 媒体信息分页
     */
    private PageBean<ResVoAll> mPageBean;
    /**
     * 当前页的媒体信息
     */
    private List<ResVoAll> mDataList;
    /**
     * 媒体信息分页，集合
     */
    HashMap<Integer, PageBean<ResVoAll>> pageBeanMap;
    /**
     * Page size used to split a flat position into a page slot: the index within the current page
     * is position % mPageSize. It has to match the divisor in getCurrentReqCur, which defaults to
     * 9. For example, position 20 maps to page 20/9+1 = 3 and index 20 % 9 = 2.
     */
    private int mPageSize = 9;
    /**
     * 播放类型：plist：数据列表  res：具体哪一首歌
     */
    private String mType;
    /**
     * plist时为菜单code、collect或history，res时为具体哪一首歌的code
     */
    private String mValue;
    /**
     * 媒体类型
     */
    private int mResType;
    /**
     * 0：直播列表   1：点播列表
     */
    private int mMediaType;
    /**
     * The Context passed to the first getInstall call. Toasts, string resources and every process
     * object are built from it.
     */
    private Context mContext;
    /**
     * 当前播放一级的位置
     */
    private int mPositionAll;
    /**
     * Finished by playError when a one-item source cannot play. playTypePList and relese set it to
     * null, so setActivity must be called after playTypePList.
     */
    private Activity mActivity;
    /**
     * Set by relese so that next, which is also reached from completion and the delayed play-next
     * message, does nothing. clear resets it when a new source is chosen.
     */
    private boolean isRelese;
    /**
     * Item currently being resolved or played. It is set in reqUrlFromId before the URL request
     * and is read for the play-log report and getArtistName.
     */
    private ResVoAll mResVo;
    /**
     * 当前媒资句柄
     */
    private PlayResVo mPlayResVo;
    private OnEndResultListener mOnEndResultListener;
    private OnEndPlayResListener mOnEndPlayResListener;
    private OnResponseFailListener mOnResponseFailListener;
    /**
     * Page size sent with menu and on-demand list requests. It stays 0 until getCurrentReqCur
     * first runs and sets it to 9.
     */
    private int mReqPageSize;
    /**
     * True when a page request comes from playPosition, so endReqData starts playback once the
     * page arrives. getPageBeanFromCur sets it to false so that loading a page only for display
     * does not change the playing item.
     */
    private boolean mIsGoPlay;
    private PlayInfoProcess playInfoProcess;
    private MediaPlayerProcess mMediaPlayerProcess;
    private ListProcess listProcess;
    private UserStoreProcess userStoreProcess;
    private ResProcess resProcess;
    /**
     * Flag copied from a ListResponse's list. clear and a single-item response reset it to 0.
     */
    private int mFreeFlag;
    /**
     * 下一条播放的延时
     */
    private long nextPlayDelayMillis = 1000;
    /**
     * Handlers that receive player events. Each registered Handler gets its own copy of every
     * event.
     */
    private List<Handler> mHandlerList = new ArrayList<Handler>();
    /**
     * Built at field initialisation with the no-argument Handler constructor, so it uses the
     * Looper of the thread that first calls getInstall. It runs the delayed play-log retry and the
     * delayed play-next step.
     */
    BasePlayHandler mHandler = new BasePlayHandler();
    /**
     * 百分比
     */
    public int mPercent;
    /**
     * True from onPlayPrepared until reset, next or onPlayError clear it.
     */
    public boolean isPlayPrepared;
    /**
     * Wall-clock milliseconds of the last action accepted by interceptTime; starts at 0, so the
     * first call always passes.
     */
    private double recordTimeMillis;

    /**
     * Setting this matters because playError finishes this Activity when a single-item source
     * fails.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private MediaServicePlayer(Context context) {
        mContext = context;
        mDataList = new ArrayList<ResVoAll>();
        pageBeanMap = new HashMap<Integer, PageBean<ResVoAll>>();
    }

    /**
     * Not synchronized. Only the first Context ever passed is kept; later calls return the same
     * instance and ignore their argument.
     */
    public static MediaServicePlayer getInstall(Context context) {
        if (mMediaServicePlayer == null) {
            mMediaServicePlayer = new MediaServicePlayer(context);
        }
        return mMediaServicePlayer;
    }

    /**
     * Calls the service directly, so the service must already be bound.
     */
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mService.getTrackInfo();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mService.setVolume(leftVolume, rightVolume);
    }

    /**
     * Unbind to the Service
     *
     * @param context The {@link Context} to use
     */
    public void unbindToService(final Context context) {
        // The entry is removed before the null checks. A Context that never bound successfully
        // finds no connection and returns without calling unbindService.
        final ServiceConnection contextCallback = mConnectionMap.remove(context);
        if (context == null || contextCallback == null)
            return;
        context.unbindService(contextCallback);
    }

    /**
     * @param context The {@link Context} to use
     */
    public void startToService(Context context, Intent intent) {
        if (intent == null) {
            // With no explicit Intent, the service started is MediaService.
            intent = new Intent(context, MediaService.class);
        }
        context.startService(intent);
    }

    /**
     * Bind to the Service
     *
     * @param context  The {@link Context} to use
     * @param callback The {@link ServiceConnection} to use
     * @return True if the binding was successful, false otherwise
     */
    public boolean bindToService(final Context context, final ServiceConnection callback) {
        // Returns false for a null Context or when bindService refuses. Only a successful bind is
        // recorded in mConnectionMap.
        boolean res = false;
        if (context == null)
            return res;
        final ServiceBinder binder = new ServiceBinder(callback);
        if (context.bindService(new Intent().setClass(context, MediaService.class), binder, Context.BIND_AUTO_CREATE)) {
            mConnectionMap.put(context, binder);
            res = true;
        }
        return res;
    }

    // 停止Player的Service
    public void stopToService(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MediaService.class);
        }
        context.stopService(intent);

    }

    /**
     * Wraps the caller's ServiceConnection: it publishes the bound service into mService and
     * attaches or detaches the player-state listener around the caller's own callbacks.
     */
    public final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        public ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.log(TAG, "onServiceConnected: ");
            // The cast only works for the binder that MediaService returns. Once mService is set
            // here, every wrapper method in this class can reach the service.
            mService = ((MediaService.MediaBinder) service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
            // The listener is attached after the caller's callback has run, so that callback
            // cannot receive player events yet.
            mService.addPlayerStateListener(mIPlayerStateListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.log(TAG, "onServiceDisconnected: ");
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            // The listener is detached before mService is cleared, because the removal needs the
            // service reference.
            mService.removePlayerStateListener(mIPlayerStateListener);
            mService = null;
        }
    }

    /**
     * Posts one event to every registered Handler. Only msg_buffering_update carries data, with
     * the current mPercent in arg1; every other code is sent as an empty message.
     */
    private void sendMsgFromHandler(int msg_what) {
        for (int i = 0; i < mHandlerList.size(); i++) {
            Handler handler = mHandlerList.get(i);
            if (msg_what == msg_buffering_update) {
                Message message = handler.obtainMessage(msg_buffering_update);
                message.arg1 = mPercent;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(msg_what);
            }
        }
    }

    /**
     * Only msg_playinfo carries the service's what and extra values, in arg1 and arg2. Any other
     * code is sent empty and the two arguments are dropped.
     */
    private void sendMsgFromHandler(int msg_what, int arg1, int arg2) {
        for (int i = 0; i < mHandlerList.size(); i++) {
            Handler handler = mHandlerList.get(i);
            if (msg_what == msg_playinfo) {
                Message message = handler.obtainMessage(msg_playinfo);
                message.arg1 = arg1;
                message.arg2 = arg2;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(msg_what);
            }
        }
    }

    /**
     * @param type        plist:集合，res：单首
     * @param value       当值为空：直播列表--》点播列表   / 当值不为空：到相应的菜单播放
     * @param resType
     * @param mediaType   0直播列表   1点播列表
     * @param positionAll 当前所处集合中的位置
     */
    public synchronized void playTypePList(String type, String value, int resType, int mediaType, int positionAll) {
        Logger.log(TAG, "playTypePList: type = " + type + ",,value = " + value + ",,resType = " + resType + ",,mediaType = "
                + mediaType + ",,positionAll = " + positionAll);
        // Calls within 400 ms of the last accepted action are ignored, and the previous source
        // stays in place.
        if (interceptTime())
            return;
        // Every cached page and the current page are dropped before the new source is stored, so
        // no page from the old list can be played.
        clear();
        mActivity = null;
        mType = type;
        mValue = value;
        mResType = resType;
        mMediaType = mediaType;
        // Passes false because interceptTime has just recorded this call. A second check here
        // would always reject it.
        playPosition(positionAll, false);
    }

    public String getValue() {
        return mValue;
    }

    public int getResType() {
        return mResType;
    }

    /**
     * 得到当前页
     *
     * @return
     */
    public int getShowCur() {
        return mCur;
    }

    /**
     * Stops the service and cancels pending play-log retries and play-next steps. isRelese keeps
     * later completions from advancing until playTypePList calls clear again.
     */
    public void relese() {
        isRelese = true;
        if (mService != null)
            mService.reset();
        mHandler.removeMessages(msg_play_next);
        mHandler.removeMessages(msg_reqPlyaRecord);
        mHandler.removeMessages(msg_prepared);
        mHandler.removeMessages(msg_completion);
        mActivity = null;
    }

    /**
     * 该页应显示index的位置
     *
     * @param index
     * @return 请求页
     */
    public int getCurrentReqCur(int index) {
        // Turns a flat index into a 1-based page number. With the default size 9, index 8 maps to
        // page 1 and index 9 maps to page 2.
        if (mReqPageSize == 0) {
            mReqPageSize = 9;
        }
        return index / mReqPageSize + 1;
    }

    public PageBean<ResVoAll> getPageBean() {
        return mPageBean;
    }

    public PageBean<ResVoAll> getPageBean(int cur) {
        if (pageBeanMap != null) {
            return pageBeanMap.get(cur);
        }
        return null;
    }

    /**
     * 得到余下的页数据
     *
     * @param cur
     */
    public void getPageBeanFromCur(int cur) {
        // Loads a page for display. A cached page becomes the current page at once and endResult
        // is called synchronously. Otherwise a request is sent, and endReqData calls endResult
        // when it returns.
        Logger.log(TAG, "getPageBeanFromCur: cur = " + cur);
        mIsGoPlay = false;
        PageBean<ResVoAll> bean = getCompareFromCur(cur);
        if (bean != null) {// 得到下一页的数据
            updatePageBean(bean);
            if (mOnEndResultListener != null) {
                mOnEndResultListener.endResult(cur);
            }
        } else {// 请求新一页的数据
            reqSendData(mType, mValue, mResType, mMediaType, cur);
        }
    }

    /**
     * A null page leaves the current list, page number and totals unchanged.
     */
    private void updatePageBean(PageBean<ResVoAll> pageBean) {
        mPageBean = pageBean;
        if (mPageBean != null) {
            mDataList = mPageBean.getDataList();
            mCur = mPageBean.getCur();
            mTotalCount = mPageBean.getTotalCount();
            mTotalPage = mPageBean.getTotalPage();
        }
    }

    /**
     * 跟当前页比较
     *
     * @param cur
     */
    public PageBean<ResVoAll> getCompareFromCur(int cur) {
        // Looks only in the page cache; null means the page has not been fetched for the current
        // source.
        Logger.log(TAG, "getCompareFromCur: reqCur = " + cur);
        PageBean<ResVoAll> bean = null;
        if (pageBeanMap.get(cur) != null) {
            bean = pageBeanMap.get(cur);
        }
        return bean;
    }

    /**
     * Called only when a new source is chosen. It also sets isRelese back to false, so completions
     * advance playback again.
     */
    private void clear() {
        isRelese = false;
        pageBeanMap.clear();
        mDataList.clear();
        mPageBean = null;
        mFreeFlag = 0;

    }

    /**
     * Checks whether a flat position lies on the page now held in mDataList. For mCur 2 and size
     * 9, positions 9 to 17 match. When mCur is 0 nothing matches.
     */
    private boolean isExitsList(int position) {
        return position >= (mCur - 1) * mPageSize && position < (mCur * mPageSize);
    }

    /**
     * 播放 当前位置
     *
     * @param positionAll    实际点击的位置
     * @param isClickBtnPlay
     */
    public synchronized void playPosition(int positionAll, boolean isClickBtnPlay) {
        Logger.log(TAG, "playPosition: " + positionAll);
        if (isClickBtnPlay) {
            if (interceptTime())
                return;
        }
        // Stops whatever is playing before the new item's URL is requested. It calls the service
        // directly, so binding must have finished.
        reset();
        mPositionAll = positionAll;
        mIsGoPlay = true;
        // The page number comes from getCurrentReqCur while the index within the page uses
        // mPageSize; the two agree while both are 9.
        int cur1 = getCurrentReqCur(positionAll);
        PageBean<ResVoAll> bean = getCompareFromCur(cur1);

        if (isExitsList(positionAll) && mDataList.size() > 0) {// 集合存在则直接播放
            reqUrlFromId(mDataList.get(positionAll % mPageSize));
        } else {
            if (bean != null) {
                updatePageBean(bean);
                reqUrlFromId(mDataList.get(positionAll % mPageSize));
            } else {
                if (positionAll > 0 && positionAll >= mTotalCount) {
                }
                reqSendData(mType, mValue, mResType, mMediaType, cur1);
            }
        }
    }

    /**
     * Chooses a backend by checking in this order: collect, history, a non-empty menu code, then
     * mediaType 0 for the live list or 1 for on-demand. Type res fetches one item by code, and an
     * unknown type sends no request at all.
     */
    public void reqSendData(String type, String value, int resType, int mediaType, int cur) {
        Logger.log(TAG, "reqSendData: type =" + type + ",,value = " + value + ",,resType = " + resType + ",,mediaType = " + ",,reqCur = " + cur);
        if ("plist".equals(type)) {// 集合
            if ("collect".equals(value)) { // 用户收藏列表
                reqCollectData(cur);
            } else if ("history".equals(value)) {// 用户播放历史列表
                reqHistoryData(cur);
            } else if (!android.text.TextUtils.isEmpty(value)) { // 根据菜单获取数据列表
                reqMenuData(value, cur);
            } else if (mediaType == 0) { // 播放列表直播列表
                reqPlayList(cur);
            } else if (1 == mediaType) { // 点播
                reqAlreadyPointData(cur);
            } else {
                ToastUtil.show(mContext, "参数配置失败");
            }
        } else if ("res".equals(type)) {// (直接播放)
            reqSong(value, resType);
        }
    }

    /**
     * The answer becomes a one-item page stored as page 1. A response without a success code gets
     * no follow-up, so no failure listener or error toast fires.
     */
    public void reqSong(String code, int resType) {
        if (resProcess == null) {
            resProcess = new ResProcess(mContext);
        }
        resProcess.getResInfo(code, resType, ConstantCommon.userId, new ResponseCallback<ResInfoResponse>(ResInfoResponse.class) {
            @Override
            public void onSuccess(ResInfoResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    endReqData(response, 1);
                }
            }
        });
    }

    /**
     * Requests the given page of the on-demand list, using mReqPageSize as the size. The answer
     * takes the ResListResponse branch of endReqData.
     */
    private void reqAlreadyPointData(final int cur) {
        MediaPlayerProcess mediaPlayerProcess = new MediaPlayerProcess(mContext);
        mediaPlayerProcess.getMediaResList(1, ConstantCommon.userId, cur, mReqPageSize, new ResponseCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse response) {
                endReqData(response, cur);
            }
        }, false);
    }

    /**
     * 一级菜单请求媒资
     *
     * @param menuCode
     */
    public void reqMenuData(String menuCode, final int cur) {
        // On a network error, endReqData receives null, which reaches onResponseFail with type 2.
        if (listProcess == null) {
            listProcess = new ListProcess(mContext);
        }
        listProcess.getResList(menuCode, ConstantCommon.userId, cur, mReqPageSize, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, cur);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                endReqData(null, cur);
            }
        }, false);
    }

    public void reqCollectData(final int cur) {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        // Always asks for page 1 with 200 items, whatever cur is. If the server reports one page
        // holding more than 9 items, endReqData splits it into local pages; 20 items would become
        // pages 1 to 3.
        userStoreProcess.getUserStoreResList(mResType, ConstantCommon.userId, 1, 200, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, cur);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                endReqData(null, cur);
            }
        }, false);
    }

    public void reqHistoryData(final int cur) {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        // Same one-page, 200-item request as the collect list, against the play-history endpoint;
        // the answer is split into local pages the same way.
        userStoreProcess.getUserPlayHisResList(mResType, ConstantCommon.userId, 1, 200, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onResponse(String result, int requestCode) {
                super.onResponse(result, requestCode);
            }

            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, cur);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                endReqData(null, cur);
            }
        }, false);
    }

    public void reqPlayList(final int cur) {
        if (mMediaPlayerProcess == null) {
            mMediaPlayerProcess = new MediaPlayerProcess(mContext);
        }
        // Requests the list for the stored mMediaType, again as one 200-item page that endReqData
        // may split into local pages.
        mMediaPlayerProcess.getMediaResList(mMediaType, ConstantCommon.userId, 1, 200, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse response) {
                endReqData(response, cur);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                endReqData(null, cur);
            }
        }, false);
    }

    /**
     * Reports the play log once the service gives a non-negative position. Until then it retries
     * every 1000 ms through mHandler, and pending retries are removed first so only one is ever
     * queued.
     */
    private void reqPlayRecord() {
        Logger.log(TAG, "reqPlayRecord: ");
        mHandler.removeMessages(msg_reqPlyaRecord);
        if (mResVo != null && mService.currentDuration() >= 0) {
            reqPlayRecordData(mResVo.getCode(), (int) mService.currentDuration(), (int) mService.getDuration());
        } else {
            mHandler.sendEmptyMessageDelayed(msg_reqPlyaRecord, 1000);
        }
    }

    /**
     * Sends the stop point in whole seconds, and only after at least 1000 ms have played. For
     * example, 65432 ms is sent as 65. The total length from the play handle is also divided by
     * 1000.
     */
    public void updatePlayProgress() {
        int stopTime = (int) getCurrentDuration();
        Logger.log(TAG, "updatePlayProgress:stopTime=  " + stopTime);
        if (stopTime >= 1000 && mPlayResVo != null) {
            final int stopTime2 = stopTime / 1000;
            final int allTime2 = mPlayResVo.getAllTime() / 1000;
            UserStoreProcess process = new UserStoreProcess(mContext);
            process.updatePlayProcess(mPlayResVo.getCode(), 1, ConstantCommon.userId, stopTime2, allTime2, new ResponseCallback<Response>(Response.class) {

                @Override
                public void onSuccess(Response response) {
                    Logger.log(TAG, "更新播放进度成功 stopTime2 = " + stopTime2 + ",   allTime2 = " + allTime2);
                }
            }, false);
        }
    }

    /**
     * 报放放记录
     *
     * @param code
     * @param stopTime 当前播放到的毫秒数
     * @param allTime  总毫秒数
     */
    public void reqPlayRecordData(String code, int stopTime, int allTime) {
        Logger.log(TAG, "reqPlayRecordData:code = " + code + ",,stopTime = " + stopTime + ",,allTime = " + allTime);
        if (android.text.TextUtils.isEmpty(code) || stopTime < 0 || allTime < 0)
            return;
        if (allTime == 0) {
            allTime = mPlayResVo.getAllTime() * 1000;
        }
        if (stopTime >= allTime - 3000) {// 当播到最后3秒，将stopTime置0
            stopTime = 0;
        }
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        userStoreProcess.addUserPlayLog(code, mResType, ConstantCommon.userId, stopTime / 1000, allTime / 1000, ConstantCommon.project, ConstantCommon.entryId,
                new ResponseCallback<PlayLogAddResponse>(PlayLogAddResponse.class) {
                    @Override
                    public void onSuccess(PlayLogAddResponse response) {
                    }
                });
    }

    /**
     * Records the item and notifies handlers with msg_reqUrlFromId before asking for its play
     * handle. A reply without a success code goes to playError.
     */
    private void reqUrlFromId(ResVoAll resVoAll) {
        Logger.log(TAG, "reqUrlFromId: mCurrentResVo = " + resVoAll.getName());
        mResVo = resVoAll;
        sendMsgFromHandler(msg_reqUrlFromId);
        if (playInfoProcess == null) {
            playInfoProcess = new PlayInfoProcess(mContext);
        }
        // A test switch here replaces the item's code before the request.
        if (TestCommon.IsVideoPlayUrl) {
            resVoAll.setCode("11005010000283");
        }
        playInfoProcess.getPlayRes(resVoAll.getCode(), mResType, ConstantCommon.userId, new ResponseCallback<PlayResResponse>(PlayResResponse.class) {
            @Override
            public void onSuccess(PlayResResponse response) {
                Logger.log(TAG, "onSuccess: " + response.toString());
                if (response.getCode() == ConstantCode.code_success) {
                    endReqPlayUrl(response);
                } else {
                    playError();
                }
            }
        }, false);
    }

    /**
     * When an OnEndPlayResListener is set, it receives the response and the service is not given a
     * URL here. Otherwise a relative URL gets the Host_file prefix and goes to setDataSource;
     * onPlayPrepared later starts playback. Any missing handle, empty URL or IOException goes to
     * playError.
     */
    private void endReqPlayUrl(PlayResResponse response) {
        if (response != null && response.getCode() == ConstantCode.code_success) {
            mPlayResVo = response.getPlayres();
            if (mPlayResVo != null && !android.text.TextUtils.isEmpty(mPlayResVo.getPlayurl())) {
                if (mOnEndPlayResListener != null) {
                    mOnEndPlayResListener.onPlayResResponse(response);
                } else {
                    try {
                        String playUlr = mPlayResVo.getPlayurl();
                        if (!TextUtils.isEmpty(playUlr)) {
                            if (!playUlr.contains("http://") && !playUlr.contains("https://")) {
                                playUlr = Okhttps_host.Host_file + playUlr;
                            }
                            // A test switch here replaces the URL with a fixed local file.
                            if (TestCommon.IsPlayres) {
                                playUlr = ConstantCommon.Host_local + "88888891/16/20170510/269143275/269143275.ts";
                            }
                            Logger.log(TAG, "onPlayUlr: playUlr = " + playUlr);
                            mService.setDataSource(playUlr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        playError();
                    }
                }
            } else {
                playError();
            }
        } else {
            playError();
        }
    }

    /**
     * With more than one item, a toast is shown and next runs after nextPlayDelayMillis, skipping
     * the failed item. With at most one item, a different toast is shown and the attached Activity
     * is finished, if there is one.
     */
    private void playError() {
        if (mTotalCount > 1) {
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.playNext_because_play_error));
            mHandler.sendEmptyMessageDelayed(msg_play_next, nextPlayDelayMillis);
        } else {
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.finish_play_error));
            if (mActivity != null)
                mActivity.finish();
        }

    }

    /**
     * Turns any list or item response into a page and caches it under cur, or under 1 and upwards
     * when the server sent everything as one page. The cached page then becomes current and, if
     * this load was for playback, the item at mPositionAll is played. A non-success code calls
     * playError, and because the page stays null it also reaches onResponseFail with type 2.
     */
    private <T> void endReqData(T response, int cur) {
        Logger.log(TAG, "endReqData: ");
        PageBean<ResVoAll> bean = null;
        if (response != null) {
            if (response instanceof ResListResponse) {
                ResListResponse listResponse = ((ResListResponse) response);
                if (listResponse.getCode() != ConstantCode.code_success) {
                    playError();
                } else {
                    bean = ResVoUtils.getPageBeanResVo(listResponse.getPb());
                }
            } else if (response instanceof ListResponse) {
                ListResponse listResponse = ((ListResponse) response);
                if (listResponse.getCode() != ConstantCode.code_success) {
                    playError();
                } else {
                    try {
                        // Exceptions while reading the flag are ignored and the previous mFreeFlag
                        // is kept, so the page is still built.
                        mFreeFlag = listResponse.getList().getFreeFlag();
                    } catch (Exception e) {
                    }
                    bean = ResVoUtils.getPageBean(listResponse.getPb());
                }
            } else if (response instanceof ResInfoResponse) {
                ResVoAll resVoAll = ResVoUtils.getResVoAllFromVo(((ResInfoResponse) response).getRes());
                ArrayList<ResVoAll> dataList = new ArrayList<ResVoAll>();
                dataList.add(resVoAll);
                bean = new PageBean<ResVoAll>();
                bean.setTotalCount(1);
                bean.setTotalPage(1);
                bean.setPageSize(mPageSize);
                bean.setCur(1);
                bean.setDataList(dataList);
                mFreeFlag = 0;
                pageBeanMap.put(1, bean);
            }
        }
        // Type 2 means no usable page came back: a null response, a failed code or an unknown
        // response class.
        if (bean == null) {
            onResponseFail(2);
        } else {

            // The server can return every item as one page, so it is split into pages of mPageSize
            // stored under keys 1 and upwards. For example, total 20 with size 9 becomes pages 1,
            // 2 and 3 holding 9, 9 and 2 items.
            if (bean != null && bean.getTotalPage() == 1 && bean.getTotalCount() > mPageSize) {
                // 处理当前页，总页数为1，但是有大于一页的代码
                List<PageBean<ResVoAll>> beanList = ResVoUtils.getPageBeanList(bean, mPageSize);

                if (beanList == null || beanList.size() == 0) {
                    onResponseFail(2);
                    return;
                }
                for (int i = 1; i <= beanList.size(); i++) {
                    PageBean<ResVoAll> beans = beanList.get(i - 1);
                    pageBeanMap.put(i, beans);
                }
            } else {
                pageBeanMap.put(cur, bean);
            }
            updatePageBean(pageBeanMap.get(cur));
            // Only loads started by playPosition continue into playback. An empty page reports
            // type 3 and returns before endResult runs.
            if (mIsGoPlay) {
                if (mDataList.size() > 0) {
                    reqUrlFromId(mDataList.get(mPositionAll % mPageSize));
                } else {
                    onResponseFail(3);
                    return;
                }

            }
            if (mOnEndResultListener != null) {
                mOnEndResultListener.endResult(cur);
            }
        }
    }

    private void onResponseFail(int type) {
        if (mOnResponseFailListener != null) {
            mOnResponseFailListener.onResponseFail(type);
        }
    }

    /**
     * Moves back one position according to the repeat mode and plays it, unless the 400 ms
     * debounce rejects the call.
     */
    public void up() {
        if (interceptTime())
            return;
        mPositionAll = setPosition(-1);
        Logger.log(TAG, "up: mPositionAll = " + mPositionAll);
        playPosition(mPositionAll, false);
    }

    /**
     * Saves progress and tells handlers the current item is done before the debounce check, so a
     * rejected call still sends msg_completion. Nothing happens after relese until a new source is
     * set.
     */
    public void next() {
        if (!isRelese) {
            updatePlayProgress();
            sendMsgFromHandler(msg_completion);
            isPlayPrepared = false;
            if (interceptTime()) return;
            mPositionAll = setPosition(1);
            playPosition(mPositionAll, false);
        }
    }

    /**
     * Accepts at most one action per 400 ms. Rejected calls do not move the timestamp, so the
     * window counts from the last accepted call: accepted at 1000, a call at 1300 is rejected and
     * one at 1450 passes.
     */
    private boolean interceptTime() {
        boolean isIntercept = false;
        long currentTimeMillis = System.currentTimeMillis();
        Logger.log(TAG, "interceptTime: time =" + (currentTimeMillis - recordTimeMillis));
        if (currentTimeMillis - recordTimeMillis < 400) {
            isIntercept = true;
        } else {
            recordTimeMillis = currentTimeMillis;
        }
        return isIntercept;
    }

    /**
     * 根据播放模式获取播放位置
     *
     * @param offset 偏移量 +1：下一个  -1上一个
     * @return 播放位置
     */
    private int setPosition(int offset) {
        int totalCount;
        int getPosition = 0;
        if (mPageBean != null) {
            totalCount = mPageBean.getTotalCount();
            if (totalCount == 1) {//只有当前一条数据
                getPosition = mPositionAll;
            } else {
                int repeatMode = mService.getRepeatMode();
                switch (repeatMode) {
                    case MediaService.REPEAT_ALL: // 按偏移量移动
                        break;
                    case MediaService.REPEAT_RANDOM: // 随机播放
                        do {
                            getPosition = new Random().nextInt(totalCount);
                        } while (getPosition == mPositionAll);
                        return getPosition;
                    case MediaService.REPEAT_CURRENT: // 保持当前位置
                        offset = 0;
                        break;
                    default:
                        offset = 0;
                        break;
                }
                mPositionAll += offset;
                if (mPositionAll >= totalCount) {
                    mPositionAll = 0;
                } else if (mPositionAll < 0) {
                    mPositionAll = totalCount - 1;
                }
                getPosition = mPositionAll;
            }
        }
        return getPosition;
    }

    /**
     * 播放监听
     */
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
        public void onPlayInfo(int what, int extra) {
            sendMsgFromHandler(msg_playinfo, what, extra);
        }

        @Override
        public void onPlayError(int errorType, int position) {
            // An error only clears the prepared flag; advancing after a failure goes through
            // playError instead.
            isPlayPrepared = false;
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
    };

    /**
     * Does nothing when unbound, and any exception from the service is swallowed.
     */
    public void playOrPause() {
        try {
            if (mService != null) {
                if (mService.isPlaying()) {
                    pause();
                } else {
                    play();
                }

            }
        } catch (final Exception ignored) {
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
     * Returns -1 while no service is bound.
     */
    public int getPlayState() {
        return mService == null ? -1 : mService.getPlayState();
    }

    public boolean isPlaying() {
        Logger.log(TAG, "isPlaying: mService =" + mService);
        return mService != null ? mService.isPlaying() : false;
    }

    public int getVideoWidth() {
        return mService != null ? mService.getVideoWidth() : -1;
    }

    public int getVideoHeight() {
        return mService != null ? mService.getVideoHeight() : -1;
    }

    public String getArtistName() {
        // Needs both a bound service and a current item; otherwise it returns null.
        return mService != null && mResVo != null ? mResVo.getArtistName() : null;
    }

    public ResVoAll getResVoAll() {
        return mResVo;
    }

    public String getAlbumName() {
        return mService != null ? mService.getAlbumName() : null;
    }

    public String getAlbumPath() {
        return mService != null ? mService.getAlbumPath() : null;
    }

    public String[] getAlbumPathAll() {
        return mService != null ? mService.getAlbumPathtAll() : null;
    }

    public long getCurrentAlbumId() {
        return mService != null ? mService.getAlbumId() : -1;
    }

    public long getCurrentAudioId() {
        return mService != null ? mService.getAudioId() : -1;
    }

    public long getNextAudioId() {
        return mService != null ? mService.getNextAudioId() : -1;
    }


    public long getCurrentArtistId() {
        return mService != null ? mService.getArtistId() : -1;
    }

    public int getAudioSessionId() {
        return mService != null ? mService.getAudioSessionId() : -1;
    }

    /**
     * A shared empty array, so getQueue returns an empty array and never null when unbound.
     */
    private static final long[] sEmptyList = new long[0];

    public long[] getQueue() {
        long[] queue;
        if (mService != null) {
            queue = mService.getQueue();
        } else {
            queue = sEmptyList;
        }
        return queue;
    }

    public int removeTrack(long id) {
        return mService != null ? mService.removeTrack(id) : 0;
    }

    public boolean removeTrackAtPosition(long id, int position) {
        return mService != null ? mService.removeTrackAtPosition(id, position) : false;
    }

    /**
     * Writes to the service directly, so the service must be bound.
     */
    public synchronized void setRepreatMode(int repeateMode) {
        mService.setRepeatMode(repeateMode);
    }

    public synchronized int getRepreatMode() {
        return mService == null ? -1 : mService.getRepeatMode();
    }

    public int getFreeFlag() {
        return mFreeFlag;
    }

    /**
     * The pause and stop steps run only while playing; reset always runs. Like the other direct
     * calls, it needs a bound service.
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
        if (mService != null) {
            try {
                path = mService.getPath();
            } catch (Exception ignored) {
            }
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
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 for id -1, for a null cursor or when the album row is missing or NULL.
     */
    public int getSongCountForAlbumInt(final Context context, final long id) {
        int songCount = 0;
        if (id != -1) {
            final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, id);
            final Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Albums.NUMBER_OF_SONGS}, null, null,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                    songCount = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return songCount;
    }

    /**
     * Returns null for id -1 or when no album row exists; otherwise it returns the album's
     * first-year column as text.
     */
    public String getReleaseDateForAlbum(Context context, long albumId) {
        if (albumId == -1) return null;
        final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.AlbumColumns.FIRST_YEAR}, null, null, null);
        String releaseDate = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
                releaseDate = cursor.getString(0);
            cursor.close();
            cursor = null;
        }
        return releaseDate;
    }


    public void seek(long position) {
        if (mService != null) {
            mService.seek(position);
        }
    }

    /**
     * New members are numbered from max(play_order)+1 so they follow the existing entries, and
     * they are inserted in batches of 1000. For example, 2500 ids make batches of 1000, 1000 and
     * 500 with play orders base to base+2499.
     */
    public void addToPlaylist(Context context, long[] ids, long playlistid) {
        final int size = ids.length;
        final ContentResolver resolver = context.getContentResolver();
        final String[] projection = new String[]{"max(play_order)",};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid);
        Cursor cursor = null;
        int base = 0;
        try {
            cursor = resolver.query(uri, projection, null, null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                base = cursor.getInt(0) + 1;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        int numinserted = 0;
        for (int offSet = 0; offSet < size; offSet += 1000) {
            makeInsertItems(ids, offSet, 1000, base);
            numinserted += resolver.bulkInsert(uri, mContentValuesCache);
        }
    }

    /**
     * A static buffer shared by every batch. It is reused while the batch length stays the same
     * and rebuilt when the length changes.
     */
    private static ContentValues[] mContentValuesCache = null;

    /**
     * Fills the buffer with play order base+offset+i and the matching audio id for each item in
     * one batch. The length is clipped to the rest of the array: offset 2000 and len 1000 over
     * 2500 ids give 500.
     */
    public void makeInsertItems(long[] ids, int offset, int len, int base) {

        // adjust 'len' if would extend beyond the end of the source array
        if (offset + len > ids.length) {
            len = ids.length - offset;
        }

        if (mContentValuesCache == null || mContentValuesCache.length != len) {
            mContentValuesCache = new ContentValues[len];
        }

        // fill in the ContentValues array with the right values for this batch

        for (int i = 0; i < len; i++) {

            if (mContentValuesCache[i] == null) {
                mContentValuesCache[i] = new ContentValues();

            }

            mContentValuesCache[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,

                    base + offset + i);

            mContentValuesCache[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[offset + i]);

        }

    }

    /**
     * @param name The name of the new playlist
     * @return The row ID of the new playlist, or -1 if the operation failed (e.g. the playlist
     * name was not unique)
     */
    public long createPlaylist(final Context context, String name) {
        if (name != null && name.length() > 0) {
            final ContentResolver resolver = context.getContentResolver();
            final String[] projection = new String[]{MediaStore.Audio.PlaylistsColumns.NAME,};
            final String selection = MediaStore.Audio.PlaylistsColumns.NAME + " = ?";
            Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, new String[]{name}, null);
            if (cursor.getCount() <= 0) {
                cursor.close();
                final ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.PlaylistsColumns.NAME, name);
                final Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                return Long.parseLong(uri.getLastPathSegment());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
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
            } catch (final IllegalStateException ignored) {
            }
        }
        return 0;
    }

    /**
     * Returns -1 when unbound or while the last buffering percentage is negative.
     */
    public long getCurrentDuration() {
        return mService != null && mPercent >= 0 ?
                mService.currentDuration() : -1;
    }

    public long getDuration() {
        return mService != null ?
                mService.getDuration() : -1;
    }


    // 注册接收播放状态消息的Handler
    public void addHandler(Handler handler) {
        mHandlerList.add(handler);
    }

    public void removeHandler(Handler handler) {
        mHandlerList.remove(handler);
    }

    /**
     * 得到第一集合中的位置
     *
     * @return
     */
    public int getPositionAll() {
        return mPositionAll;
    }

    public void setOnEndResultListener(OnEndResultListener onEndResultListener) {
        mOnEndResultListener = onEndResultListener;
    }

    public PlayResVo getPlayResVo() {
        return mPlayResVo;
    }

    public void setPlayResVo(PlayResVo mPlayResVo) {
        this.mPlayResVo = mPlayResVo;
    }

    public void setOnEndPlayResListener(OnEndPlayResListener onPlayResListener) {
        mOnEndPlayResListener = onPlayResListener;
    }

    /**
     * Runs the internal delayed steps on mHandler's thread: the play-log retry and the skip to the
     * next item after a play error.
     */
    public class BasePlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int position = msg.arg1;
            switch (what) {
                case msg_reqPlyaRecord:// 请求自己维护的播放记录
                    reqPlayRecord();
                    break;
                case msg_play_next:// 下一个播放
                    next();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In the shown calls, the argument is the page number that was just loaded or made current.
     */
    public interface OnEndResultListener {
        void endResult(int position);
    }

    public interface OnEndPlayResListener {
        void onPlayResResponse(PlayResResponse response);
    }

    public void setOnResponseFailListener(OnResponseFailListener onResponseFail) {
        mOnResponseFailListener = onResponseFail;
    }
}
