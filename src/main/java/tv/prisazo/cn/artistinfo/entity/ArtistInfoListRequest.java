/*
 * Plain bean holding the artist-list query: an initial letter, area and type filters, sect values,
 * and the page to fetch with its size.
 */
package tv.prisazo.cn.artistinfo.entity;

/**
 * 艺人列表查询请求
 */
public class ArtistInfoListRequest {

    private String letter;
    private int artistArea;
    private int artistType;
    private String[] sect;
    /**
     * Pages count from 1, so a new request asks for the first page until setCur changes it.
     */
    private int cur = 1;
    /**
     * 18 items per page unless setPageSize overrides it.
     */
    private int pageSize = 18;

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getArtistArea() {
        return artistArea;
    }

    public void setArtistArea(int artistArea) {
        this.artistArea = artistArea;
    }

    public int getArtistType() {
        return artistType;
    }

    public void setArtistType(int artistType) {
        this.artistType = artistType;
    }

    public String[] getSect() {
        return sect;
    }

    /**
     * The array reference is stored as given, so later changes to the caller's array show through
     * getSect.
     */
    public void setSect(String[] sect) {
        this.sect = sect;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "ArtistInfoListRequest{" +
                "letter='" + letter + '\'' +
                ", artistArea=" + artistArea +
                ", artistType=" + artistType +
                ", cur=" + cur +
                ", pageSize=" + pageSize +
                '}';
    }
}
