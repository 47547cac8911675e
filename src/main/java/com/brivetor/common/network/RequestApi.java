/*
 * Declares the reactive network calls: five typed endpoints, each taking a request message and
 * yielding a Flowable of its response, and a generic request that posts any body to a given URL
 * and parses the reply into resultClass.
 */
package com.brivetor.common.network;

import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.req.list.ListRequest;
import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.brivetor.common.bean.response.HotListResponse;
import com.brivetor.common.bean.response.PlayBillDetailResponse;
import com.brivetor.common.bean.response.TagListResponse;

import io.reactivex.Flowable;

public interface RequestApi {

    Flowable<HotListResponse> getHotList(HotListRequest body);

    Flowable<PlayBillDetailResponse> getPlayBillDetail(ListRequest body);

    Flowable<PageResponse> getPage(PageRequest body);

    Flowable<TagListResponse> getTagList(TagResListRequest body);

    Flowable<StoreAddResponse> addStore(StoreAddRequest body);

    <X, Y> Flowable<X> request(Y data, String url, Class<X> resultClass);
}
