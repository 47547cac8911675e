package tv.prisazo.cn.artistinfo.iview;

import android.view.View;

import com.dr.iptv.msg.vo.ArtistVo;

/**
 * What the host app does when an artist of the wall is chosen.
 */
public interface OnArtistInfoClickListener {
    void onClick(int position, ArtistVo artistVo, View view);
}
