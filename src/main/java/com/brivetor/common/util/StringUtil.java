package com.brivetor.common.util;

/**
 * Text for display and ids: null becomes "".
 */
public class StringUtil {

    public static String format(String text) {
        return text == null ? "" : text;
    }
}
