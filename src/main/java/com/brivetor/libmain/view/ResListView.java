/*
 * Receives a first batch of ResVo items, later batches to append, or a failure message.
 */
package com.brivetor.libmain.view;

import com.dr.iptv.msg.vo.ResVo;

import java.util.List;

public interface ResListView {
    void onFail(String msg);
    void onDataLoaded(List<ResVo> beanList);
    void onMoreDataLoaded(List<ResVo> beanList);

}
