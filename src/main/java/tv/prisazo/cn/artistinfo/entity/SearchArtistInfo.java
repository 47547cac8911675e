/*
 * Value object for an artist search: a letter plus type and from values that default to 0,
 * compared field by field in equals.
 */
package tv.prisazo.cn.artistinfo.entity;

import android.text.TextUtils;

/**
 * 搜索艺人资料
 */
public class SearchArtistInfo {

    private String letter = "";
    private int type = 0;
    private int from = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;

    }

    public int getFrom() {
        return from;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "SearchArtistInfo{" +
                "letter='" + letter + '\'' +
                ", type=" + type +
                ", from=" + from +
                '}';
    }

    /**
     * Two instances are equal when type, from and letter all match. TextUtils.equals treats two
     * null letters as equal, so null letters with type 0 and from 0 on both sides compare true. A
     * subclass instance never equals a SearchArtistInfo, because getClass must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchArtistInfo that = (SearchArtistInfo) o;
        boolean typeIsEqual = getType() == that.getType();
        boolean fromIsEqual = getFrom() == that.getFrom();
        boolean letterIsEqual = TextUtils.equals(getLetter(), that.getLetter());
        return typeIsEqual && fromIsEqual && letterIsEqual;
    }
}
