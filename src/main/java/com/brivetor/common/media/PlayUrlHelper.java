/*
 * Turns a play address into a playable URL for the player: http and https addresses are handed
 * back at once, and anything else is sent as a video id to AliVideoPlayProcess. Before such a
 * request, the server time is fetched on a pool thread and stored in ConstantAliVaule.timestamp,
 * at most once per five minutes. The reply's PlayInfo list is searched for the preferred
 * definition, and the chosen URL goes to the callback held weakly in playerRef.
 */
package com.brivetor.common.media;

import com.brivetor.common.constant.ConstantCommon;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.util.ThreadPoolManager;
import com.brivetor.library_player.PlayUrlCallback;
import com.brivetor.library_player.UrlResolver;
import com.brivetor.process.AliVideoPlayProcess;
import com.brivetor.process.constant.ConstantAliVaule;
import com.brivetor.process.vo.GetPlayInfoResponse;
import com.brivetor.process.vo.PlayInfo;
import com.brivetor.process.vo.PlayInfoList;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

public class PlayUrlHelper implements LocationListener, UrlResolver {
  private AliVideoPlayProcess playProcess;
  private String logTag = "PlayUrlHelper_ott";
  WeakReference<PlayUrlCallback> playerRef;
  /**
   * 视频清晰度
   */
  private String definition = "LD";

  String errInvalidVideo = "InvalidVideo.NotFound";
  String errTimestampExpired = "InvalidTimeStamp.Expired";
  /**
   * Time of the last server-time sync in milliseconds; 0 forces a sync on the next resolve.
   */
  long lastRequestTime = 0L;
  /**
   * Counts failed time fetches and request retries together; both stop at 5, and only
   * notifyPlayUrl sets it back to 0.
   */
  int retryCount = 0;
  private Context context;

  public PlayUrlHelper(Context context) {
    this.context = context;

    ConstantAliVaule.accessKeyId = "YOUR_ACCESS_KEY_ID";
    ConstantAliVaule.secret = "YOUR_ACCESS_KEY_SECRET";
    ConstantAliVaule.timestamp = "";
  }

  /**
   * 对于http 直接返回 否则需要获取播放地址
   */
  @Override public void resolve(final String url, PlayUrlCallback callback, final int playDuration) {
    // Matches the scheme anywhere in the string, not only at its start; calls that return here
    // never set playerRef.
    if (!TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
      callback.onPlayUrl(url, playDuration);
      return;
    }
    playerRef = new WeakReference<>(callback);

    long currentTime = System.currentTimeMillis();
    // Resyncs when no sync has happened yet or more than 300000 ms (5 minutes) have passed; a
    // second call 2 minutes after the first reuses the stored timestamp.
    if (lastRequestTime == 0L || currentTime - lastRequestTime > 5 * 60 * 1000L) {
      lastRequestTime = currentTime;
      syncTimeThenPlay(url,playDuration);
    } else {
      ensurePlayProcessAndRequest(url,playDuration);
    }
  }

  private void syncTimeThenPlay(String url,int playDuration) {
    ThreadPoolManager.getInstance().execute(new Runnable() {
      @Override public void run() {
        final String serverTime = fetchServerTime(ConstantCommon.Host_local + "special/time/",playDuration);
        // The fetched time is stored even when it is null after all attempts failed.
        ConstantAliVaule.timestamp = serverTime;
        ensurePlayProcessAndRequest(url,playDuration);
      }
    });
  }

  private String fetchServerTime(final String webUrl,int playDuration) {
    try {
      URL url = new URL(webUrl);// 取得资源对象
      URLConnection uc = url.openConnection();// 生成连接对象
      uc.connect();// 发出连接
      // The time comes from the response's Date header, in milliseconds since the epoch, not from
      // the local clock.
      long ld = uc.getDate();// 取得网站日期时间
      Date serverDate = new Date(ld);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      sdf.setTimeZone(new SimpleTimeZone(8, "GMT"));
      return sdf.format(serverDate);
    } catch (Exception e) {// 抓取网站日期时间失败
      e.printStackTrace();
      retryCount += 1;
      // Retries by recursion while retryCount stays under 5, then returns null.
      if (retryCount < 5) {
        return fetchServerTime(webUrl,playDuration);
      }
    }
    return null;
  }

  private void ensurePlayProcessAndRequest(String url,int playDuration) {
    if (playProcess == null) {
      playProcess = new AliVideoPlayProcess(context);
    }
    requestPlayInfo(url,playDuration);
  }

  private void requestPlayInfo(final String url, int playDuration) {
    com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().newBuilder().retryOnConnectionFailure(true).build();
    playProcess.getPlayInfo(url, new BeanResponseCallback<GetPlayInfoResponse>(GetPlayInfoResponse.class) {
      @Override public void onSuccess(GetPlayInfoResponse data) {
        handlePlayInfo(data,playDuration);
      }

      @Override public void onResponse(String response, int id) {
        super.onResponse(response, id);
      }

      @Override public void onError(Exception e) {
        super.onError(e);
        String msg = e.getMessage();
        Logger.d(logTag, "onError: " + msg);
        //- 如果遇到unexpected end of stream
        //- 或 reponse's code is : 400 就重新请求一下
        if (TextUtils.isEmpty(msg)) return;
        // Only these two failure messages lead to a retry; other errors and empty messages end the
        // request with no URL delivered.
        if (msg.contains("reponse's code is : 400") || msg.contains("unexpected end of stream")) {
          retryOrGiveUp(url,playDuration);
        }
      }
    });
  }

  private boolean retryOrGiveUp(String url,int playDuration) {
    // Once 5 retries are used up, a failure toast is shown and true is returned; otherwise a fresh
    // time sync and request start, and false is returned.
    if (retryCount >= 5) {
      ToastUtil.showToast(context,context.getResources().getString(R.string.get_data_fail));
      return true;
    }
    syncTimeThenPlay(url,playDuration);
    retryCount += 1;
    return false;
  }

  private void handlePlayInfo(GetPlayInfoResponse response, int playDuration) {
    if (response == null) return;
    // A non-empty Code marks an error reply; PlayInfoList is read only when Code is empty.
    if (!TextUtils.isEmpty(response.Code)) {
      if (response.Code.contains(errInvalidVideo)) {
        // invalid video
      } else if (response.Code.contains(errTimestampExpired)) {
        // An expired timestamp retries with the id from VideoBase instead of the original url.
        if (retryOrGiveUp(response.VideoBase.VideoId,playDuration)) return;
      }
    } else {
      PlayInfoList playInfoList = response.PlayInfoList;
      if (playInfoList != null) {
        List<PlayInfo> playInfos = playInfoList.PlayInfo;
        for (int i = 0; i < playInfos.size(); i++) {
          PlayInfo playInfo = playInfos.get(i);
          // The first entry whose Definition equals the configured value, LD by default, wins.
          if (definition.equals(playInfo.Definition)) {
            notifyPlayUrl(playInfo.PlayURL,playDuration);
            return;
          }
        }
        //没有和本地配置一致的清晰度，就播放第一条
        if (playInfos.size() >= 1) {
          notifyPlayUrl(playInfos.get(0).PlayURL,playDuration);
        }
      }
    }
  }

  private void notifyPlayUrl(String url, int playDuration) {
    // The callback is held weakly, so a player released during the request gets nothing, and
    // retryCount is not reset.
    if (playerRef.get() != null) {
      retryCount = 0;
      playerRef.get().onPlayUrl(url, playDuration);
    }
  }

  @Override public void onLocationChanged(Location location) {
    // Location updates are only printed; the other listener methods do nothing.
    long timeStamp = location.getTime();

    Date time = new Date(timeStamp);

    System.out.println(timeStamp + " NETWORK_PROVIDER " + time);
  }

  @Override public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override public void onProviderEnabled(String provider) {

  }

  @Override public void onProviderDisabled(String provider) {

  }
}
