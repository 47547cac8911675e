/*
 * Response envelope holding a result code, a text and one page bean of HisElementVo items.
 */
package tv.prisazo.cn.photowall.entity;

import android.text.TextUtils;

public class WallDetailResponse {

    private String streamNo;
    private String code;
    private String text;
    private PhotoWallPageBean<HisElementVo> pb;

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

    public PhotoWallPageBean<HisElementVo> getPb() {
        return pb;
    }

    public void setPb(PhotoWallPageBean<HisElementVo> pb) {
        this.pb = pb;
    }

    public boolean isSuccess() {
        // Success requires the code to equal this exact string; a null or empty code fails.
        return !TextUtils.isEmpty(code) && TextUtils.equals("10000000", code);
    }

    public boolean hasMore() {
        // A missing page bean means no more pages. Otherwise more exist until cur equals last, so
        // cur 2 with last 5 gives true.
        return !(pb == null ||pb.getCur() == pb.getLast());
    }
}
