/*
 * Parcelable song entry that carries an item's codes, names, cover, flag, list and history
 * positions, selection state and playback progress between Android components. writeToParcel
 * writes the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so both must be changed together. toString lists
 * every field for logging.
 */
package com.brivetor.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResVoAll implements Parcelable{

    /**
     *资源序号
     */
    private int sort;
    //历史排序
    private int hisSort ;
    /**
     * Selection flag, exposed through isOpt rather than getOpt.
     */
    private boolean opt;
    /**
     * 节目Id
     */
    private String code;
    /**
     * 节目名称
     */
    private String name;
    /**
     * 艺人Id
     */
    private String artistCode;
    /**
     * 艺人名称
     */
    private String artistName;
    /**
     * 节目封面地址
     */
    private String image;
    /**
     * 节目标签
     */
    private int flag;
    //播放进度
    private int process;

    private int allTime;

    public ResVoAll() {
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getHisSort() {
        return hisSort;
    }

    public void setHisSort(int hisSort) {
        this.hisSort = hisSort;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistCode() {
        return artistCode;
    }

    public void setArtistCode(String artistCode) {
        this.artistCode = artistCode;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<ResVoAll> CREATOR = new Creator<ResVoAll>() {
        @Override
        public ResVoAll createFromParcel(Parcel in) {
            return new ResVoAll(in);
        }

        @Override
        public ResVoAll[] newArray(int size) {
            return new ResVoAll[size];
        }
    };

    public static Creator<ResVoAll> getCREATOR() {
        return CREATOR;
    }

    @Override
    public String toString() {
        return "ResVoAll{" +
                "sort=" + sort +
                ", hisSort=" + hisSort +
                ", opt=" + opt +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", artistCode='" + artistCode + '\'' +
                ", artistName='" + artistName + '\'' +
                ", image='" + image + '\'' +
                ", flag=" + flag +
                ", process=" + process +
                ", allTime=" + allTime +
                '}';
    }

    /**
     * Reads fields in the order writeToParcel writes them: five strings (name, code, artistName,
     * artistCode, image), then flag, hisSort, sort, opt, allTime and process. Inserting or
     * reordering one read shifts every value after it.
     */
    protected ResVoAll(Parcel in) {
        setName(in.readString());
        setCode(in.readString());
        setArtistName(in.readString());
        setArtistCode(in.readString());
        setImage(in.readString());
        setFlag(in.readInt());
        setHisSort(in.readInt());
        setSort(in.readInt());
        // Any nonzero value read here sets opt to true, and zero sets it to false.
        setOpt(in.readInt() == 0?false:true);
        setAllTime(in.readInt());
        setProcess(in.readInt());
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, in the order the Parcel constructor reads them; a new field must be
        // appended at the same position on both sides.
        dest.writeString(getName());
        dest.writeString(getCode());
        dest.writeString(getArtistName());
        dest.writeString(getArtistCode());
        dest.writeString(getImage());
        dest.writeInt(getFlag());
        dest.writeInt(getHisSort());
        dest.writeInt(getSort());
        // opt goes out as 1 for true and 0 for false.
        dest.writeByte((byte) (opt?1:0));
        dest.writeInt(getAllTime());
        dest.writeInt(getProcess());
    }
}
