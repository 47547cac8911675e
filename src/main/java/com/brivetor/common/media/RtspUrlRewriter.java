package com.brivetor.common.media;

import android.text.TextUtils;

import com.brivetor.library_player.PlayUrlCallback;
import com.brivetor.library_player.UrlResolver;

public class RtspUrlRewriter implements UrlResolver {
  private String rtspPrefix;
  @Override public void resolve(String url, PlayUrlCallback callback, int playDuration) {
    if (!TextUtils.isEmpty(url)) {
      rtspPrefix = "rtsp://";
      if (url.contains(rtspPrefix)) {
        url = url.replace(rtspPrefix, "http://");
      }
    }
    // A null or empty URL is also passed on, unchanged.
    callback.onPlayUrl(url, playDuration);
  }
}
