/*
 * Runs three searches: resources by letter, artists by letter with area, type and sect filters,
 * and a keyword search, each returning one page chosen by cur and pageSize. Each method builds a
 * fresh request, logs it as JSON and posts it with HttpUtils.postJson, with the wait dialog chosen
 * by the caller. Only getResList adds the global project and node code from ConstantValue.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.search.ArtistListRequest;
import com.dr.iptv.msg.req.search.ResListRequest;
import com.dr.iptv.msg.req.search.SearchResListRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class SearchProcess {

    private String TAG = "SearchProcess";
    private Context context;

    public SearchProcess(Context context) {
        this.context = context;
    }

    /**
     * Project and node code are read from ConstantValue when the method runs; letter, restype and
     * the paging values go through unchanged.
     */
    public void getResList(String letter, int restype, String userId, int cur, int pageSize, BeanResponseCallback callback, boolean showWaitDialog) {
        ResListRequest bean = new ResListRequest();
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setProject(ConstantValue.project);
        bean.setLetter(letter);
        bean.setResType(restype);
        bean.setCur(cur);
        bean.setPageSize(pageSize);
        bean.setUserId(userId);
        Logger.log(TAG, "getResList: " + new Gson().toJson(bean));
        HttpUtils.postJson(context, ConstantArg.getInstant().search_reslist(""), "", bean, callback, showWaitDialog);
    }

    /**
     * One page of the artists whose initials match letter (search/artist/list).
     */
    public void getArtistList(String letter, String[] sect, int artistArea, int cur, int pageSize, int artistType, BeanResponseCallback callback, boolean showWaitDialog) {
        // sect is passed as the caller's array without a null or empty check, and artistArea and
        // artistType are passed as plain ints with no range check.
        ArtistListRequest bean = new ArtistListRequest();
        bean.setLetter(letter);
        bean.setSect(sect);
        bean.setArtistArea(artistArea);
        bean.setCur(cur);
        bean.setPageSize(pageSize);
        bean.setArtistType(artistType);
        Logger.log(TAG, "getArtistList: " + new Gson().toJson(bean));
        HttpUtils.postJson(context, ConstantArg.getInstant().search_artist_list(""), "", bean, callback, showWaitDialog);
    }

    /**
     * One page of the search engine's hits for keyword (search/engine/reslist).
     */
    public void searchResList(Context context, String keyword, int cur, int pageSize, BeanResponseCallback callback, boolean showWaitDialog) {
        // The context parameter shadows the field, so this request posts on the caller's Context
        // rather than the one given to the constructor; the keyword is stored through setLetter.
        SearchResListRequest bean = new SearchResListRequest();
        bean.setCur(cur);
        bean.setLetter(keyword);
        bean.setPageSize(pageSize);
        Logger.log(TAG, "searchResList: " + new Gson().toJson(bean));
        HttpUtils.postJson(context, ConstantArg.getInstant().search_engine_reslist(""), "", bean, callback, showWaitDialog);
    }
}
