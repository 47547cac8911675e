/*
 * Reply to a lottery draw that adds five public fields to Response, with no accessors, so callers
 * write and read them directly.
 */
package com.dr.iptv.msg.res.act;

import com.dr.iptv.msg.res.base.Response;

public class LotteryResponse extends Response{
    public int status;
    public String prizeName;
    public int prizeLevel;
    public String recId;
    public int leftTimes;
}
