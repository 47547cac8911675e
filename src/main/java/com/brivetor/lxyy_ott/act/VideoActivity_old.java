/*
 * Plays a resource by turning a play URL from the media service into a stream address. When the
 * service delivers a play-resource response, its URL is passed to AliVideoPlayProcess.getPlayInfo.
 * The returned list is searched for the preferred definition, and the chosen entry goes to
 * playByUrl. If the server answers with an expired-timestamp code, the current time is read from a
 * website's Date header on a worker thread and stored in ConstantAliVaule.timestamp. The request
 * is then retried once per play URL, tracked by timestampRetried.
 */
package com.brivetor.lxyy_ott.act;

import android.text.TextUtils;

import com.dr.iptv.msg.res.play.PlayResResponse;
import com.brivetor.audio.act.BasePlayActivity;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.lxyy_ott.R;
import com.brivetor.process.AliVideoPlayProcess;
import com.brivetor.process.constant.ConstantAliVaule;
import com.brivetor.process.utils.AliVcUtil;
import com.brivetor.process.vo.GetPlayInfoResponse;
import com.brivetor.process.vo.PlayInfo;
import com.brivetor.process.vo.PlayInfoList;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;

public class VideoActivity_old extends BasePlayActivity {
    private static String TAG4 = VideoActivity_old.class.getSimpleName();
    /**
     * Preferred definition. When a response has no entry with it, it is replaced by the first
     * entry's definition, and later requests prefer that one.
     */
    private String definition = "LD";
    private String playUrl;
    /**
     * Limits the expired-timestamp retry to one; reset to false each time a new play URL arrives.
     */
    private boolean timestampRetried;

    /**
     * Created lazily by the first startPlay and reused for every later request.
     */
    private AliVideoPlayProcess playProcess;

    @Override
    protected void initData() {
        super.initData();
        initPlayback();
        // Lets the seek bar take focus.
        seekBar.setFocusable(true);
    }

    protected void initPlayback() {
        mediaService.setOnEndPlayResListener(new MediaServicePlayer.OnEndPlayResListener() {

            @Override
            public void onPlayResResponse(PlayResResponse response) {
                // A null response keeps the previous playResVo, so the toast path runs only if no
                // resource was ever set.
                if (response != null) {
                    playResVo = response.getPlayres();
                }

                if (playResVo == null) {
                    ToastUtil.show(context,
                            getResources().getString(R.string.none_play_res));
                    // Queues message 5 on messageHandler 400 ms later.
                    initListeners();
                    return;
                }

                playUrl = playResVo.getPlayurl();
                // An empty URL stops here with no toast.
                if (TextUtils.isEmpty(playUrl)) {
                    return;
                }

                timestampRetried = false;
                startPlay(playUrl);
            }
        });
    }

    private void initListeners() {
        messageHandler.sendEmptyMessageDelayed(5, 400L);
    }

    private void startPlayback() {
        // Without a network nothing is retried, and timestampRetried stays true, so this URL gets
        // no further retry.
        if(!networkAvailable) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because Android forbids network I/O on the main thread.
                // On failure val is null, and that null is stored as the timestamp.
                String val = getWebsiteDatetime("http://www.baidu.com");//从互联网获取当前时间
                ConstantAliVaule.timestamp = val;
                startPlay(playUrl);
            }
        }).start();
    }

    /**
     * 从互联网获取当前时间
     */
    private String getWebsiteDatetime(String webUrl) {       //非主线程来获取GMT时间
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            // getDate returns the response's Date header in milliseconds, or 0 if the header is
            // absent, which yields the epoch.
            long ld = uc.getDate();
            Date date = new Date(ld);
            Logger.log(TAG4, "getWebsiteDatetime: " + date);
            return AliVcUtil.formatIso8601Date(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void startPlay(String vu) {
        if (playProcess == null) {
            playProcess = new AliVideoPlayProcess(context);
        }

        requestPlayInfo(vu);
    }

    private void requestPlayInfo(String vu) {
        Logger.log(TAG4, "getPlayInfo: videoId = " + vu);
        playProcess.getPlayInfo(vu, new ResponseCallback<GetPlayInfoResponse>(GetPlayInfoResponse.class) {
            @Override
            public void onSuccess(GetPlayInfoResponse response) {
                applyPlayInfo(response);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Logger.log(TAG4, "onError: " + e.getMessage());
            }
        });
    }

    private void applyPlayInfo(GetPlayInfoResponse response) {
        if (response == null) {
            return;
        }
        // A non-empty Code means the request failed. A not-found video is ignored, an expired
        // timestamp triggers at most one refresh and retry, and any other code is dropped with no
        // feedback.
        if (!TextUtils.isEmpty(response.Code)) {
            if(!response.Code.contains("InvalidVideo.NotFound")) {
                if(response.Code.contains("InvalidTimeStamp.Expired") && !timestampRetried) {
                    timestampRetried = true;
                    startPlayback();
                }
            }
        } else if (response.PlayInfoList != null) {
            PlayInfoList palyInfoList = response.PlayInfoList;
            List<PlayInfo> playcodeInfos = palyInfoList.PlayInfo;
            // First pass plays the first entry whose Definition equals the preferred one; for
            // example, with "LD" preferred and entries [SD, LD], the second entry is played.
            for (int i = 0; i < playcodeInfos.size(); i++) {
                PlayInfo playInfo = playcodeInfos.get(i);
                if (definition.equals(playInfo.Definition)) {
                    super.playByUrl(playInfo.PlayURL);
                    return;
                }
            }

            // Fallback when nothing matches: play the first entry and adopt its definition. For
            // example, [SD, HD] with "LD" preferred plays SD and sets definition to "SD". An empty
            // list plays nothing.
            if (playcodeInfos.size() >= 1) {
                PlayInfo playcodeInfo = playcodeInfos.get(0);
                definition = playcodeInfo.Definition;
                super.playByUrl(playcodeInfo.PlayURL);
            }
        }
    }
}
