/*
 * Loads menu resource lists by posting a ListRequest as JSON to the menu detail endpoint, tagged
 * with the stored context so release can cancel those requests. requestResources fills one reused
 * ListRequest with the menu code, page number and page size, plus the shared node, project and
 * user ids, and remembers the code as the title. loadRecommend posts a RecommendRequest to the
 * recommend endpoint and reports it through onResListLoaded. Request errors on either path reach
 * the callback's onError as the exception message.
 */
package com.brivetor.libmain.data.impl;

import android.content.Context;

import com.dr.iptv.msg.req.RecommendRequest;
import com.dr.iptv.msg.req.list.ListRequest;
import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.libmain.data.ResourceListLoader;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.OkhttpsArg;

public class RemoteListSource implements ResourceListLoader{

    private Context context;
    /**
     * A single request object; each call overwrites its fields before posting it.
     */
    private ListRequest listRequest;
    /**
     * Last requested menu code, returned by getTitle; null before the first request.
     */
    private String menuCode;


    public RemoteListSource(Context context) {
        this.context = context;
        listRequest = new ListRequest();
    }


    @Override
    public void requestResources(String menuCode, int pageNum, int pageSize, final ResourceListCallback callback) {
        this.menuCode = menuCode;
        listRequest.setCode(menuCode);
        listRequest.setCur(pageNum);
        listRequest.setNodeCode(ConstantCommon.nodeCode);
        listRequest.setProject(ConstantCommon.project);
        listRequest.setPageSize(pageSize);
        listRequest.setUserId(ConstantCommon.userId);
        loadList(listRequest, callback);
    }

    @Override
    public String getTitle() {
        return menuCode;
    }



    public void loadList(ListRequest request, final ResourceListCallback callback){
        // The stored context tags this request, and release cancels requests through the same
        // context.
        HttpUtils.postJson(context, OkhttpsArg.menu_detail, "", request, new BeanResponseCallback(ListResponse.class) {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ListResponse) response);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
            }

            public void handleResponse(ListResponse response) {
                // The response is passed on without any check of its result code.
                callback.onListLoaded(response);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                callback.onError(e.getMessage());
            }
        } ,true);
    }


    public void loadRecommend(RecommendRequest request, final ResourceListCallback callback){

        // Posted with a null context rather than the stored one.
        HttpUtils.postJson(null, ConstantArg.getInstant().recommend_res(""), "", request, new BeanResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ResListResponse) response);
            }

            public void handleResponse(ResListResponse response) {
                callback.onResListLoaded(response);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                callback.onError(e.getMessage());
            }
        } ,true);
    }

    @Override
    public void release() {
        // Cancels requests tied to the context, then drops the reference.
        HttpUtils.cancelRequests(context);
        context = null;
    }


}
