package tv.prisazo.cn.artistinfo.iview;

import com.dr.iptv.msg.vo.ArtistVo;

import java.util.List;

/**
 * The artist wall as ArtistInfoPresenter sees it: a first page replaces the list, later ones add.
 */
public interface ArtistInfoView {

    void onGetDataSuccess(List<ArtistVo> vos);

    void onAddDataSuccess(List<ArtistVo> vos);

    void onFailed(String msg);
}
