package com.brivetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The dates that the daily counters store (last play, last update check, splash shown).
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";

    /** Date and time, e.g. 2024-05-01 08:30:00. */
    public static String format(long millis) {
        return new SimpleDateFormat(DAY + " HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Date only, e.g. 2024-05-01. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date(millis));
    }

    /** Whether a date stored by format or formatDate falls on today; one that can't be read throws. */
    public static boolean isToday(String date) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat(DAY, Locale.US);
        return day.format(day.parse(date)).equals(day.format(new Date()));
    }
}
