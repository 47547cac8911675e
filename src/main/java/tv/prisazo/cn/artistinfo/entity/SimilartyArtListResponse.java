package tv.prisazo.cn.artistinfo.entity;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.ArtistVo;
import com.brivetor.process.constant.ConstantCode;

import java.util.List;

/**
 * 相似艺人列表返回
 */
public class SimilartyArtListResponse extends Response {

    private List<ArtistVo> data;

    public List<ArtistVo> getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == ConstantCode.code_success;
    }
}
