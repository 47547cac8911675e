package com.brivetor.prisazo.lib_aboutus;

/**
 * Global switch read by AboutUsActivity before it offers or starts an update.
 */
public class AboutConfig {

    // When false, update results are never offered to the user.
    public static boolean enableUpdate = true;

}
