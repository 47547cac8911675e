package tv.prisazo.cn.artistinfo.entity;

import android.text.TextUtils;

import com.dr.iptv.msg.res.res.ArtistInfoResponse;
import com.dr.iptv.msg.vo.ArtistVo;
import com.brivetor.process.constant.ConstantCode;

import tv.prisazo.cn.libfocuslayout.mvp.BaseData;

/**
 * 艺人基本信息返回
 */
public class MvpArtistInfoResponse extends ArtistInfoResponse implements BaseData {

    /**
     * True when the artist has anything the biography page (ArtistIntroActivity) would show.
     */
    public boolean hasDetail() {
        ArtistVo a = getArtist();
        if (a == null) {
            return false;
        }
        for (String s : new String[]{a.getFnName(), a.getCnName(), a.getAlias(), a.getCountry(), a.getBirthday(),
                a.getNation(), a.getStarSgin(), a.getOccup(), a.getUnivers(), a.getIbec(), a.getRepresent(), a.getDes()}) {
            if (!TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSuccess() {
        return code == ConstantCode.code_success;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public int getNextPage() {
        return 1;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }
}
