package com.brivetor.lib_member;

import com.brivetor.process.constant.Okhttps_host;

/**
 * The member web pages' settings. The sign-in page belongs to the member service, which is not
 * rebuilt here: it is asked for on the backend's user API, on this machine.
 */
public class PayConfig {

    /** The H5 sign-in page; PersonalCenter_ott adds userId, project, item, salesId and returnUrl. */
    public static String loginUrl = Okhttps_host.Host_ubp + "user/sso/login";

    /** The sales session a channel's shop hands over; none in this build. */
    public static String sessionToken;
}
