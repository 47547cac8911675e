package com.brivetor.process.constant;

/**
 * The backend's base addresses, each ending in '/'; HostConfig fills them when the app starts.
 */
public class Okhttps_host {
    public static String Host_file;
    public static String Host_rop;
    public static String Host_ubp;
    public static String Host_img;
    public static String Host_act;
    public static String Host_xml;
}
