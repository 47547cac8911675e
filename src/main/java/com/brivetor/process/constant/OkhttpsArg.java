package com.brivetor.process.constant;

/**
 * The same addresses as ConstantArg's builders with the default host, fixed when this class loads
 * (after HostConfig has filled Okhttps_host).
 */
public class OkhttpsArg {
    private static final ConstantArg arg = ConstantArg.getInstant();

    public static String page_get = arg.page_get("");
    public static String get_tag_list = arg.get_tag_list("");
    public static String menu_detail = arg.menu_detail("");
    public static String get_info = arg.get_info("");
    public static String artist_info = arg.artist_info("");
    public static String reslist = arg.reslist("");
    public static String play_del_res = arg.play_del_res("");
    public static String store_add_res = arg.store_add_res("");
    public static String store_del_res = arg.store_del_res("");
    public static String add_res = arg.add_res("");
    public static String opt_reslist = arg.opt_reslist("");
    public static String get_reslist = arg.get_reslist("");
    public static String getUserInfo = arg.getUserInfo("");
    public static String productAuth = arg.productAuth("");
    public static String productAuthVas = arg.productAuthVas("");
    public static String orderProduct = arg.orderProduct("");
    public static String cancleProduct = arg.cancleProduct("");
}
