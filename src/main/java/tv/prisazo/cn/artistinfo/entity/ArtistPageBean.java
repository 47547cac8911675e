package tv.prisazo.cn.artistinfo.entity;

import com.dr.iptv.util.PageBean;

import java.util.List;

/**
 * A page of the artist wall: the paging of PageBean, with the artists under artList.
 */
public class ArtistPageBean<T> extends PageBean<T> {

    private List<T> artList;

    public List<T> getArtList() {
        return artList;
    }

    public void setArtList(List<T> artList) {
        this.artList = artList;
    }
}
