package com.brivetor.utils;

import org.junit.Test;

import java.text.ParseException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The day test that resets the daily counters (free plays, splash shows, update check). */
public class DateUtilTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void aStoredDateCountsAsTodayOnlyOnTheSameDay() throws ParseException {
        long now = System.currentTimeMillis();
        assertTrue(DateUtil.isToday(DateUtil.formatDate(now)));
        assertTrue(DateUtil.isToday(DateUtil.format(now)));
        assertFalse(DateUtil.isToday(DateUtil.formatDate(now - DAY)));
        assertFalse(DateUtil.isToday(DateUtil.format(now + DAY)));
    }

    @Test(expected = ParseException.class)
    public void nothingStoredYetCannotBeRead() throws ParseException {
        DateUtil.isToday("");
    }
}
