package com.dr.iptv.msg.req;

/**
 * Plain field holder; fields default to zero and null until they are set.
 */
public class RecommendRequest {
    public int cur;
    public int pageSize;

    public String project;  //项目
    public String userId;
    public String streamNo;
}
