/*
 * Reply to a winner lookup: it adds a list of WinInfo entries to Response, filled through
 * setWinInfos and printed by toString.
 */
package com.dr.iptv.msg.res.act;

import com.brivetor.vo.bean.WinInfo;
import com.dr.iptv.msg.res.base.Response;

import java.util.List;

public class WinInfoGetResponse extends Response {
    /**
     * Package-private and null until set; the setter stores the caller's list object itself.
     */
    List<WinInfo> winInfos;

    public List<WinInfo> getWinInfos() {
        return winInfos;
    }

    public void setWinInfos(List<WinInfo> winInfos) {
        this.winInfos = winInfos;
    }

    @Override
    public String toString() {
        return "WinInfoGetResponse{" +
                "winInfos=" + winInfos +
                '}';
    }
}
