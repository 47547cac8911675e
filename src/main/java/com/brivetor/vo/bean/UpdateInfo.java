/*
 * Holds a memble value, a payBg string, three long time fields and three boolean flags, all read
 * and written through plain getters and setters. memble starts at -1, while every other field
 * starts at its Java default of 0, false or null.
 */
package com.brivetor.vo.bean;

public class UpdateInfo {
    /**
     * Reads -1 until setMemble is called, so a caller can tell an unset value from 0.
     */
    int memble = -1;
    String payBg;
    long time_free;
    long time_start;
    long time_end;
    /**
     * Because the field is named isActivity, its getter is isActivity() and its setter is
     * setActivity, following the JavaBeans pattern for booleans.
     */
    boolean isActivity;
    boolean useAlbum;
    boolean useMenuDetails;

    public boolean isUseMenuDetails() {
        return useMenuDetails;
    }

    public void setUseMenuDetails(boolean useMenuDetails) {
        this.useMenuDetails = useMenuDetails;
    }

    public boolean isUseAlbum() {
        return useAlbum;
    }

    public void setUseAlbum(boolean useAlbum) {
        this.useAlbum = useAlbum;
    }

    public long getTime_free() {
        return time_free;
    }

    public void setTime_free(long time_free) {
        this.time_free = time_free;
    }

    public long getTime_start() {
        return time_start;
    }

    public void setTime_start(long time_start) {
        this.time_start = time_start;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }

    public long getTime_end() {
        return time_end;
    }

    public void setTime_end(long time_end) {
        this.time_end = time_end;
    }

    public int getMemble() {
        return memble;
    }

    public void setMemble(int memble) {
        this.memble = memble;
    }

    public String getPayBg() {
        return payBg;
    }

    public void setPayBg(String payBg) {
        this.payBg = payBg;
    }

    /**
     * Prints memble, payBg, the three time fields and isActivity; useAlbum and useMenuDetails are
     * not part of the output.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "memble=" + memble +
                ", payBg='" + payBg + '\'' +
                ", time_free=" + time_free +
                ", time_start=" + time_start +
                ", time_end=" + time_end +
                ", isActivity=" + isActivity +
                '}';
    }
}
