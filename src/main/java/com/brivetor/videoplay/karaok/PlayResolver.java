/*
 * Turns a resource into a playable address. resolve checks the code, asks the play-info service
 * for the resource's play data and, on a success code, validates it and reports back through
 * ResolveCallback. When a static UrlResolver has been installed with setSharedPlayer, the address
 * is first passed through it, and the callback gets the URL that resolver returns. Handled
 * failures show a toast and report a null URL.
 */
package com.brivetor.videoplay.karaok;

import android.text.TextUtils;
import android.util.Log;

import com.brivetor.library_player.UrlResolver;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;

@Deprecated
public class PlayResolver {

    protected String tag = PlayResolver.class.getSimpleName();

    /**
     * Static, so one resolver set through setSharedPlayer applies to every instance.
     */
    public static UrlResolver sharedPlayer;

    private com.brivetor.library_player.PlayUrlCallback playerCallback;

    private android.content.Context context;

    public PlayResolver(android.content.Context context) {
        this.context = context;
    }

    /**
     * A null resource or an empty code reports three nulls synchronously, without any request.
     */
    public void resolve(com.dr.iptv.msg.vo.ResVo resVo, ResolveCallback callback) {
        if (resVo == null || TextUtils.isEmpty(resVo.getCode())) {
            callback.onResolved(null, null, null);
            return;
        }
        requestPlayRes(resVo, resVo.getCode(), callback);
    }

    private void requestPlayRes(com.dr.iptv.msg.vo.ResVo resVo, String code,
                                ResolveCallback callback) {
        com.brivetor.process.PlayInfoProcess processor =
                new com.brivetor.process.PlayInfoProcess(context);
        processor.getPlayRes(code, 1, com.brivetor.process.constant.ConstantValue.userId,
                new com.brivetor.http.callback.BeanResponseCallback<com.dr.iptv.msg.res.play.PlayResResponse>(
                        com.dr.iptv.msg.res.play.PlayResResponse.class) {
                    @Override
                    public void onSuccess(com.dr.iptv.msg.res.play.PlayResResponse playResResponse) {
                        handleResponse(playResResponse);
                    }

                    public void handleResponse(com.dr.iptv.msg.res.play.PlayResResponse resResponse) {
                        Logger.i(tag, "onSuccess: 获取资源播放地址成功bean.getCode() = " + resResponse.getCode());
                        // Any other response code returns without calling the callback, so the
                        // caller hears nothing in that case.
                        if (resResponse.getCode() == com.brivetor.process.constant.ConstantCode.code_success) {
                            handlePlayRes(resVo, resResponse.getPlayres(), callback);
                        }
                    }
                }, false);
    }

    private void handlePlayRes(com.dr.iptv.msg.vo.ResVo resVo, com.dr.iptv.msg.vo.PlayResVo playRes,
                               ResolveCallback callback) {
        // Missing play data reports the resource alone, with null play data and a null URL.
        if (playRes == null) {
            ToastUtil.show(com.brivetor.common.application.AppCommon.getAppContext(),
                    com.brivetor.library_player.R.string.video_source_no);
            callback.onResolved(resVo, null, null);
            return;
        }

        // Scales allTime by 1000 in place before anything is reported, e.g. 240 becomes 240000, so
        // every callback that carries playRes sees the scaled value.
        playRes.setAllTime(playRes.getAllTime() * 1000);
        String playurl = playRes.getPlayurl();
        Log.i(tag, "handlerPlayResVo: 对播放路径是否为空，进行处理");

        if (TextUtils.isEmpty(playurl)) {
            ToastUtil.show(com.brivetor.common.application.AppCommon.getAppContext(),
                    com.brivetor.library_player.R.string.video_source_no);
            // The play data is withheld here even though it exists.
            callback.onResolved(resVo, null, null);
        } else {
            if (sharedPlayer != null) {
                // Resolve the URL through the shared resolver before notifying.
                playerCallback = (url, errorCode) ->
                        notifyResolved(callback, resVo, playRes, url, errorCode);
                // The callback fires when the resolver answers; the error code it supplies is not
                // passed on, only the returned URL.
                sharedPlayer.resolve(playurl, playerCallback, 0);
            } else {
                // Without a shared resolver, the URL from the play data is reported as is.
                callback.onResolved(resVo, playRes, playurl);
            }
        }
    }

    private static void notifyResolved(ResolveCallback callback,
                                       com.dr.iptv.msg.vo.ResVo resVo,
                                       com.dr.iptv.msg.vo.PlayResVo playRes,
                                       String playurl,
                                       int errorCode) {
        callback.onResolved(resVo, playRes, playurl);
    }

    public static void setSharedPlayer(UrlResolver player) {
        sharedPlayer = player;
    }

    public interface ResolveCallback {
        void onResolved(com.dr.iptv.msg.vo.ResVo resVo, com.dr.iptv.msg.vo.PlayResVo playRes,
                        String playurl);
    }
}
