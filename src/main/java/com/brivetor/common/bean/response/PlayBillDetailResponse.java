package com.brivetor.common.bean.response;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ListVo;

/**
 * A playlist's page of resources (list/detail) with the playlist itself.
 */
public class PlayBillDetailResponse extends ResListResponse {
    private ListVo list;

    public ListVo getList() {
        return list;
    }

    public void setList(ListVo list) {
        this.list = list;
    }
}
