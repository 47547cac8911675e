package tv.prisazo.cn.artistinfo.iview;

import com.dr.iptv.msg.vo.ArtistVo;

import java.util.List;

public interface SimilarityArtListView {

    void onGetDataSuccess(List<ArtistVo> list);

    void onAddDataSuccess(List<ArtistVo> list);

    void onFail(String msg);
}
