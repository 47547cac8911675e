/*
 * Reply to a lottery-info lookup: on top of the Response base it holds one LotteryInfo, which is
 * set through setLotteryInfo or the public field and printed by toString.
 */
package com.dr.iptv.msg.res.act;

import com.brivetor.vo.bean.LotteryInfo;
import com.dr.iptv.msg.res.base.Response;

public class LotteryInfoGetResponse extends Response{
    /**
     * The field is public, so callers can bypass the accessors; it stays null until assigned.
     */
    public LotteryInfo lotteryInfo;

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }

    @Override
    public String toString() {
        return "LotteryInfoGetResponse{" +
                "lotteryInfo=" + lotteryInfo +
                '}';
    }
}
