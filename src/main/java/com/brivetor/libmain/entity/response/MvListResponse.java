/*
 * Response carrying a paged list of resources, together with a status code, text and stream
 * number.
 */
package com.brivetor.libmain.entity.response;

import android.text.TextUtils;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;

public class MvListResponse {

    private String streamNo;
    private String code;
    private String text;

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

    /**
     * True when a page bean exists and its current page differs from its last page. With no page
     * bean it reports nothing more to load.
     */
    public boolean isLoadMore() {
        return pb != null && pb.getCur() != pb.getLast();
    }

    /**
     * Success needs the code to equal this exact string, and a null or empty code fails.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(code) && TextUtils.equals("10000000", code);

    }
}
