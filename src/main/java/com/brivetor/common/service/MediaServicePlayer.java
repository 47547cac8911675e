/*
 * Wraps a single bound MediaService so screens can play a list of ListDetailVo items and read
 * playback state. playAll, playPosition and next store the list and index, then ask
 * PlayListManager for each item's play resource by its code. The URL listener set up in the
 * constructor gives the returned URL to the service as its data source. Service callbacks then
 * update isPlayPrepared, forward messages to registered Handlers, start playback once prepared and
 * move on when a track ends. bindToService must have connected, setting mService, before playAll,
 * next, up or the repeat-mode calls are used; most getters fall back to a default while unbound.
 */
package com.brivetor.common.service;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.PlayResVo;
import com.brivetor.log.LogUtil;
import com.brivetor.process.constant.Okhttps_host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

public class MediaServicePlayer {

    private String TAG = "MediaServicePlayer";

    /**
     * Shared instance, created on the first getInstall call and then kept for the life of the
     * process.
     */
    private static MediaServicePlayer mMediaServicePlayer;

    /**
     * Set in ServiceBinder.onServiceConnected and cleared to null on disconnect; the null checks
     * in the getters rely on this.
     */
    public static MediaService mService = null;

    /**
     * Created once from the application context, so the Context given to the first getInstall is
     * not held by it.
     */
    private static PlayListManager mPlayListManager;


    /**
     * Message codes sent to every registered Handler; only msg_buffering_update carries data, the
     * percent in arg1.
     */
    public static final int msg_prepared = 1000; //加载准备完成
    public static final int msg_completion = 1001; //结束
    public static final int msg_buffering_update = 1002; //缓冲进度变化
    public static final int msg_reqUrlFromId = 1003; //开始获取播放url

    /**
     * Last buffering percent reported by the service; getCurrentDuration and getDuration return -1
     * until it is above 0.
     */
    public int mPercent;

    /**
     * Index into mInfos of the current item; static, so it is shared with any code reading
     * getPosition.
     */
    private static int mPosition;

    /**
     * Set true only in onPlayPrepared; reset, completion and onPlayError set it back to false.
     */
    public boolean isPlayPrepared;//是否准备完成

    private List<Handler> mHandlerList = new ArrayList<>();

    /**
     * Holds the very list passed to playAll, not a copy, so setRes and outside changes to that
     * list are both seen here.
     */
    private List<ListDetailVo> mInfos;

    /**
     * Reused between makeInsertItems calls and rebuilt only when the batch length changes.
     */
    private static ContentValues[] mContentValuesCache = null;

    /**
     * Keyed weakly by Context, so an entry for a Context that is no longer referenced can be
     * dropped without unbindToService.
     */
    private static final WeakHashMap<Context, ServiceConnection> mConnectionMap = new WeakHashMap<Context, ServiceConnection>();

    private static final long[] sEmptyList = new long[0];

    /**
     * Item whose play URL was last requested, set by reqUrlFromId before the request goes out.
     */
    public static ListDetailVo mResVo;

    public static PlayResVo mPlayResVo;

    private MediaServicePlayer(Context context) {
        if (mPlayListManager == null) {
            mPlayListManager = PlayListManager.getInstance(context.getApplicationContext());
        }
        mPlayListManager.setPlayUrlListener(new MediaService.PlayUrlListener() {
            @Override
            public void onPlayUlr(PlayResResponse playResResponse) {
                // When the response is null, the previously stored mPlayResVo is read again below.
                if (playResResponse != null)
                    mPlayResVo = playResResponse.getPlayres();
                try {
                    String playUlr = mPlayResVo.getPlayurl();
                    if (!TextUtils.isEmpty(playUlr)) {
                        if (!playUlr.contains("http://") && !playUlr.contains("https://")) {
                            playUlr = Okhttps_host.Host_file + playUlr;
                        }
                        LogUtil.log(TAG, "onPlayUlr: playUlr = " + playUlr);
                        // Playback starts later, in onPlayPrepared, once the service reports the
                        // source is ready.
                        mService.setDataSource(playUlr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static MediaServicePlayer getInstall(Context context) {
        if (mMediaServicePlayer == null)
            mMediaServicePlayer = new MediaServicePlayer(context);
        return mMediaServicePlayer;
    }

    /**
     * The caller's callback is wrapped so this class can capture the service first; the map entry
     * is added only when bindService returns true, and binding the same Context again replaces its
     * entry.
     */
    public boolean bindToService(Context context, ServiceConnection callback) {
        if (context != null) {
            ServiceConnection binder = new ServiceBinder(callback);
            if (context.bindService((new Intent()).setClass(context, MediaService.class), binder, Context.BIND_AUTO_CREATE)) {
                mConnectionMap.put(context, binder);
                return true;
            }
        }
        return false;
    }

    /**
     * A null intent is replaced by an explicit intent for MediaService; stopToService below does
     * the same.
     */
    public void startToService(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MediaService.class);
        }
        context.startService(intent);
    }

    public void stopToService(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MediaService.class);
        }
        context.stopService(intent);
    }

    public void unbindToService(Context context) {
        // Removing before unbinding makes a second call for the same Context do nothing.
        ServiceConnection connection = mConnectionMap.remove(context);
        if (context != null && connection != null) {
            context.unbindService(connection);
        }
    }

    /**
     * Uses the list size read at the start; a buffering update copies mPercent into arg1, other
     * codes go as empty messages.
     */
    private void sendMsgFromHandler(int msg) {
        int size = mHandlerList.size();
        for (int i = 0; i < size; i++) {
            Handler handler = mHandlerList.get(i);
            if (msg == msg_buffering_update) {
                Message message = handler.obtainMessage(msg);
                message.arg1 = mPercent;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(msg);
            }
        }
    }

    public final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        public ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.log(TAG, "onServiceConnected: ");
            // The binder is cast to MediaService.MediaBinder, so only that service's binder can be
            // handled here.
            mService = ((MediaService.MediaBinder) service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(name, service);
            }
            // Registered after the caller's callback runs, and again on every new connection.
            mService.addPlayerStateListener(mIPlayerStateListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.log(TAG, "onServiceDisconnected: ");
            if (mCallback != null) {
                mCallback.onServiceDisconnected(name);
            }
            // Cleared after the callback, so the callback can still use mService while handling
            // the disconnect.
            mService = null;
        }
    }

    MediaService.IPlayerStateListener mIPlayerStateListener = new MediaService.IPlayerStateListener() {
        @Override
        public void onPlayPrepared() {//准备完成
            isPlayPrepared = true;
            sendMsgFromHandler(msg_prepared);
            // Playback starts as soon as the source is prepared, after Handlers get msg_prepared.
            mService.start();
        }

        @Override
        public void onPlayCompletion() {//结束
            sendMsgFromHandler(msg_completion);
            // A finished track advances through next, which follows the service's repeat mode.
            completion();
        }

        @Override
        public void onPlayBufferingUpdate(int percent) {//缓冲进度变化
            mPercent = percent;
            sendMsgFromHandler(msg_buffering_update);
        }

        @Override
        public void onPlayInfo(int what, int extra) {

        }

        @Override
        public void onPlayError(int what, int extra) {
            // An error only clears the prepared flag; playback does not advance.
            isPlayPrepared = false;
        }
    };

    private void completion() {
        isPlayPrepared = false;
        next();
    }

    /**
     * Resets the service and steps mPosition back by one under the repeat mode; unlike next it
     * requests no URL.
     */
    public void up() {
        reset();
        mPosition = setPosition(-1);
    }

    public void next() {
        reset();
        mPosition = setPosition(1);
        LogUtil.log(TAG, "next: size= " + mInfos.size() + ",,mPosition = " + mPosition);
        // Requests the URL for the new position; onPlayUlr later sets the data source.
        reqUrlFromId(mInfos.get(mPosition));
    }

    /**
     * Works out the next index for a step of +1 or -1. An empty or null list gives 0, and a single
     * item keeps the current index. REPEAT_ALL with 5 items: 4 + 1 = 5 wraps to 0, and 0 - 1 = -1
     * wraps to 4. Random mode retries until it draws an index other than the current one, which
     * always ends because the list then has at least two items.
     */
    private int setPosition(int step) {
        int newPosition = 0;
        if (mInfos == null || mInfos.size() == 0) {
            return 0;
        } else if (mInfos.size() == 1) {
            return mPosition;
        }

        switch (mService.getRepeatMode()) {
            case MediaService.REPEAT_ALL:
                newPosition = mPosition + step;
                break;
            case MediaService.REPEAT_RANDOM:
                // 随机
                int mPosition_new = mPosition;
                do {
                    Random rand = new Random();
                    mPosition_new = rand.nextInt(mInfos.size());
                } while (mPosition_new == mPosition);
                newPosition = mPosition_new;
                break;
            case MediaService.REPEAT_CURRENT:
                // 单曲
                newPosition = mPosition;
                break;
            default:
                newPosition = mPosition;
                break;
        }
        if (newPosition >= mInfos.size()) {
            newPosition = 0;
        } else if (newPosition < 0) {
            newPosition = mInfos.size() - 1;
        }

        return newPosition;
    }

    /**
     * Toggles between pause and start; any exception from the service is discarded.
     */
    public void playOrPause() {
        try {
            if (mService != null) {
                if (mService.isPlaying()) {
                    mService.pause();
                    LogUtil.log(TAG, "pause: ");
                } else {
                    LogUtil.log(TAG, "start: ");
                    mService.start();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isTrackLocal() {
        return mService != null ? mService.isTrackLocal() : false;
    }

    public boolean isPlaying() {
        return mService != null ? mService.isPlaying() : false;
    }

    public int getShuffleMode() {
        return mService != null ? mService.getShuffleMode() : 0;
    }

    public String getTrackName() {
        return mService != null ? mService.getTrackName() : null;
    }

    public String getArtistName() {
        // Reads the artist from the stored list rather than from the service, but still returns
        // null while unbound.
        return mService != null ? mInfos.get(mPosition).getArtistName() : null;
    }

    public ListDetailVo getRes() {
        return mService != null ? mInfos.get(mPosition) : null;
    }

    /**
     * Replaces the first item whose code matches, in place, so indexes and mPosition stay valid;
     * does nothing when unbound or when no code matches.
     */
    public void setRes(ListDetailVo res) {
        if (mService != null) {
            for (int i = 0; i < mInfos.size(); i++) {
                if (mInfos.get(i).getCode().equals(res.getCode())) {
                    mInfos.remove(i);
                    mInfos.add(i, res);
                    break;
                }
            }
        } else {
            return;
        }
    }

    public String getResName() {
        return mService != null ? mInfos.get(mPosition).getName() : null;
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

    public long getPreviousAudioId() {
        return mService != null ? mService.getPreviousAudioId() : -1;
    }

    public long getCurrentArtistId() {
        return mService != null ? mService.getArtistId() : -1;
    }

    public int getAudioSessionId() {
        return mService != null ? mService.getAudioSessionId() : -1;
    }

    public long[] getQueue() {
        return mService != null ? mService.getQueue() : sEmptyList;
    }

    public List<ListDetailVo> getPlayinfos() {
        return mInfos;
    }

    public int removeTrack(long id) {
        return mService != null ? mService.removeTrack(id) : 0;
    }

    public boolean removeTrackAtPosition(long id, int position) {
        return mService != null ? mService.removeTrackAtPosition(id, position) : false;
    }

    /**
     * The list and position are stored even when the method returns early. Random mode ignores the
     * given position and picks a random start. Any other mode outside 1 to 3, such as 0, becomes
     * REPEAT_ALL. The service is reset and its mode set before the first item's URL is requested.
     */
    public synchronized void playAll(List<ListDetailVo> infos, int position, int repeatMode) {
        mInfos = infos;
        this.mPosition = position;
        if (infos == null || infos.size() == 0 || mService == null)
            return;
        if (repeatMode == MediaService.REPEAT_RANDOM) {
            Random rand = new Random();
            this.mPosition = rand.nextInt(this.mInfos.size());
        } else if (repeatMode < 1 || repeatMode > 3) {
            repeatMode = MediaService.REPEAT_ALL;
        }
        reset();
        setRepreatMode(repeatMode);
        if (infos != null && infos.size() != 0) {
            reqUrlFromId(infos.get(this.mPosition));
        }
    }

    /**
     * An index outside the list is ignored; mInfos must already be set by playAll.
     */
    public synchronized void playPosition(int position) {
        if (position < 0 || position >= mInfos.size()) {
            return;
        }
        reset();
        this.mPosition = position;
        reqUrlFromId(mInfos.get(this.mPosition));
    }

    /**
     * Handlers get msg_reqUrlFromId before the request so they can show the new item while its URL
     * loads.
     */
    private void reqUrlFromId(ListDetailVo info) {
        mResVo = info;
        sendMsgFromHandler(msg_reqUrlFromId);
        mPlayListManager.reqUrlFromId(info.getCode(), 2);
    }

    public synchronized void setRepreatMode(int mode) {
        // Needs a bound service; getRepreatMode below does too.
        mService.setRepeatMode(mode);
    }

    public synchronized int getRepreatMode() {
        return mService.getRepeatMode();
    }

    /**
     * The service is paused and stopped only while playing, but always reset, and isPlayPrepared
     * is cleared first.
     */
    private void reset() {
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
                // Any exception from the service leaves path as null.
                path = mService.getPath();
            } catch (Exception e) {
            }
        }
        return path;
    }

    public void stop() {
        try {
            mService.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * An id of -1 gives 0 without a query; a missing row or a null NUMBER_OF_SONGS value also
     * gives 0.
     */
    public int getSongCountForAlbumInt(Context context, long id) {
        int songCount = 0;
        if (id == -1) {
            return songCount;
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, id);
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Audio.Albums.NUMBER_OF_SONGS};
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                songCount = cursor.getInt(0);
            }
            cursor.close();
            cursor = null;
        }
        return songCount;
    }

    /**
     * Returns FIRST_YEAR as text; an id of -1 or a missing row gives null.
     */
    public String getReleaseDateForAlbum(Context context, long id) {
        String releaseDate = null;
        if (id == -1) {
            return releaseDate;
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, id);
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Audio.Albums.FIRST_YEAR};
        Cursor cursor = resolver.query(uri, projection, null, null, null);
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
     * New members get play orders after the current highest one. For 2500 ids at base 10, three
     * bulk inserts of 1000, 1000 and 500 rows use play orders 10 to 2509.
     */
    public void addToPlaylist(Context context, long[] ids, long playlistid) {
        int size = ids.length;
        ContentResolver resolver = context.getContentResolver();
        // need to determine the highest play_order currently in the playlist,
        // so the play_order field can be maintained.
        String[] projection = new String[]{"max(play_order)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid);
        int base = 0;

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The next free play order is one more than the current highest.
                base = cursor.getInt(0) + 1;// 查询到列表最大值+1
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
     * @param ids       The source array containing all the ids to be inserted
     * @param offset    The offset into the array
     * @param len       The number of ids to insert.
     * @param baseIndex The play order of the first item in the array
     */
    public void makeInsertItems(long[] ids, int offset, int len, int baseIndex) {
        if (offset + len > ids.length) {
            len = ids.length - offset;
        }

        // A new array is made when the length changes, so a 500-row batch after 1000-row ones does
        // not send stale rows.
        if (mContentValuesCache == null || mContentValuesCache.length != len) {
            mContentValuesCache = new ContentValues[len];
        }
        for (int i = 0; i < len; i++) {
            if (mContentValuesCache[i] == null) {
                mContentValuesCache[i] = new ContentValues();
            }
            mContentValuesCache[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, baseIndex + offset + i);
            mContentValuesCache[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[offset + i]);
        }
    }

    /**
     * Creates a playlist only if none of the same name exists and returns its id from the last
     * segment of the new URI; a null or empty name or an existing name gives -1.
     */
    public long createPlaylist(Context context, String name) {
        if (name != null && name.length() > 0) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = new String[]{MediaStore.Audio.PlaylistsColumns.NAME};
            String selection = MediaStore.Audio.PlaylistsColumns.NAME + " = ?";
            Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection,
                    new String[]{name}, null);
            int mId = cursor.getCount();
            if (mId <= 0) {
                cursor.close();
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.PlaylistsColumns.NAME, name);
                Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                return Long.parseLong(uri.getLastPathSegment());
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Hands the hour count to the service; any exception is discarded.
     */
    public void timing(int hour) {
        if (mService != null) {
            try {
                mService.timing(hour);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the service's current playback position, or 0 when unbound or when the player throws
     * IllegalStateException.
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

    public long getCurrentDuration() {
        // Returns -1 until the first buffering update above 0 has come in.
        return (mService != null && mPercent > 0) ? mService.currentDuration() : -1;
    }

    public long getDuration() {
        return (mService != null && mPercent > 0) ? mService.getDuration() : -1;
    }

    public void addHandler(Handler handler) {
        // The same Handler can be added twice and then gets each message twice.
        mHandlerList.add(handler);
    }

    public void removeHandler(Handler handler) {
        mHandlerList.remove(handler);
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Needs a bound service; removeStateListener below does too.
     */
    public void addStateListener(PlayerStateListener listener) {
        mService.addPlayerStateListener(listener);
    }

    public void removeStateListener(PlayerStateListener listener) {
        mService.removePlayerStateListener(listener);
    }
}
