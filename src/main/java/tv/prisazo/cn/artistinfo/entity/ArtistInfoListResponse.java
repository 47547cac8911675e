/*
 * Reply bean for the artist-list query: a stream number, a result code with its text, and a page
 * of ArtistVo items in pb.
 */
package tv.prisazo.cn.artistinfo.entity;

import com.dr.iptv.msg.vo.ArtistVo;
import android.text.TextUtils;

/**
 * 艺人列表查询返回
 */
public class ArtistInfoListResponse {

    private String streamNo;
    private String code;
    private String text;
    private ArtistPageBean<ArtistVo> pb;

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

    public ArtistPageBean<ArtistVo> getPb() {
        return pb;
    }

    public void setPb(ArtistPageBean<ArtistVo> pb) {
        this.pb = pb;
    }

    /**
     * True only when code is exactly "10000000"; a null or empty code gives false before the
     * comparison is made.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(code) && TextUtils.equals("10000000", code);
    }
}
