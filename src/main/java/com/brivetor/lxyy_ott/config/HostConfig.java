/*
 * Derives the API, user and image hosts from ConstantCommon.Host_local and, on construction,
 * copies all four into Okhttps_host.
 */
package com.brivetor.lxyy_ott.config;

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.Okhttps_host;

public class HostConfig {
    /**
     * Static fields are computed once at class initialisation from Host_local's value at that
     * moment; later changes to Host_local are not picked up.
     */
    public static String fileHost = ConstantCommon.Host_local;
    public static String ropHost = fileHost + "API_ROP/";
    public static String ubpHost = fileHost + "API_UBP/";
    public static String  imgHost = fileHost + "HD/";
    public HostConfig() {
        Okhttps_host.Host_rop = ropHost;
        Okhttps_host.Host_img = imgHost;
        Okhttps_host.Host_ubp = ubpHost;
        Okhttps_host.Host_file = fileHost;
    }
}
