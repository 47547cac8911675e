/*
 * Holds two page responses together as one result.
 */
package com.brivetor.libmain.entity.response;

import com.dr.iptv.msg.res.page.PageResponse;

public class HomePageMergeResponse {
    public PageResponse recommendPage;
    public PageResponse albumPage;
}
