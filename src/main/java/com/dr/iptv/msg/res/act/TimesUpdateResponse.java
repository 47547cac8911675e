/*
 * Adds nothing to Response, so the reply carries only what the base class holds.
 */
package com.dr.iptv.msg.res.act;

import com.dr.iptv.msg.res.base.Response;

public class TimesUpdateResponse extends Response {

}
