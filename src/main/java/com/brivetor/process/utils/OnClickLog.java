package com.brivetor.process.utils;

/**
 * One click record for the log/click call: extra2 is the position code (page, column, zone and
 * line), eleType and extra1 what was clicked.
 */
public class OnClickLog {
    public String accessUrl;
    public String eleType;
    public String extra1;
    public String extra2;

    /** The page a click was on. */
    public enum OneEnum {
        record_page_PA
    }

    /** The column of the page. */
    public enum TwoEnum {
        record_column_0
    }

    /** The zone of the column. */
    public enum ThreeEnum {
        record_zone_dayrecs
    }
}
