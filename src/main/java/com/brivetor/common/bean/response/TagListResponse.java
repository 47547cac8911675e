/*
 * Response bean for a tag list with the same shape as the new-song list response: serial number,
 * business code, text and a page of ResVo items.
 */
package com.brivetor.common.bean.response;

import android.text.TextUtils;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;

public class TagListResponse {
    /**
     * 流水号
     */
    private String streamNo;
    /**
     * 业务返回代码
     */
    private String code;
    /**
     * 业务返回说明
     */
    private String text;

    /**
     * 分页信息
     */
    private PageBean<ResVo> pb;

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PageBean<ResVo> getPb() {
        return pb;
    }

    public void setPb(PageBean<ResVo> pb) {
        this.pb = pb;
    }

    public boolean isLoadMore(){
        if (pb != null) {
            // Returns true only while pb exists and its current page differs from the last page,
            // for example cur 1 with last 3.
            if (pb.getCur() != pb.getLast()) {// 有更多数据
                return true;
            }
        }
        return false;
    }

    public boolean isSuccess() {
        if (!TextUtils.isEmpty(code)) {
            // Only this exact code counts as success; TextUtils.isEmpty first filters out null and
            // empty codes.
            if (TextUtils.equals("10000000",code)) {
                return true;
            }
        }
        return false;
    }
}
