package com.brivetor.common.config;

/**
 * Settings of the member screens.
 */
public class AppConfig {

    /** The member order page's background image address; empty shows the bundled picture. */
    public static String membleBg;
}
