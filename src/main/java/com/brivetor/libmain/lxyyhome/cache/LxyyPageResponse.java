/*
 * Adds nothing to PageResponse; a separately named type with identical members.
 */
package com.brivetor.libmain.lxyyhome.cache;

import com.dr.iptv.msg.res.page.PageResponse;

public class LxyyPageResponse extends PageResponse {
}
