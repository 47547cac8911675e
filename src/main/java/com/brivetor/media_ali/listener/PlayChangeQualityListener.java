/*
 * Callback for a quality switch, reporting the final quality string or a failure code and message.
 */
package com.brivetor.media_ali.listener;

public interface PlayChangeQualityListener {
    void onChangeQualitySuccess(String finalQuality);
    void onChangeQualityFail(int code, String msg);
}
