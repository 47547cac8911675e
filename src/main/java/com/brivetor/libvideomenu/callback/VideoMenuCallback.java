/*
 * Callback contract for delivering, refreshing or failing to deliver resource lists.
 */
package com.brivetor.libvideomenu.callback;

import com.dr.iptv.msg.vo.ResVo;

import java.util.List;

public interface VideoMenuCallback {
    void onResult(List<ResVo> resList);

    void onError(String error);

    void onRefresh(List<ResVo> resList);
}
