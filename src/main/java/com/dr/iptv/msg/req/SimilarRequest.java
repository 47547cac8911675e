/*
 * Plain data holder for a paged request: page, size, project and codes.
 */
package com.dr.iptv.msg.req;

public class SimilarRequest {

    public int cur;
    public int pageSize;

    public String project;  //项目
    public String streamNo;
    public String resCode;
}
