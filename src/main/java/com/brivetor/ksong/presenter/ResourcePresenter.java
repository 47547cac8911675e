/*
 * Fetches pages of the user's media list and sends media-list operations and store add or delete
 * requests. loadMedia reports results and failures to the ResponseCallback. The other calls pass
 * only success-coded responses to a per-call ResourceResultCallback and just log stream errors.
 * optResource reloads the page last requested through loadMedia or loadMediaWithCallback once its
 * operation succeeds. Each request replaces the single disposable field.
 */
package com.brivetor.ksong.presenter;

import com.dr.iptv.msg.req.media.MediaResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.req.user.store.StoreDelRequest;
import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.google.gson.Gson;
import com.brivetor.util.Logger;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.MediaResListOptRequestN;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.network.RequestApi;
import com.brivetor.common.network.RequestApiImpl;
import com.brivetor.ksong.callback.ResponseCallback;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.NoSuchElementException;

import org.reactivestreams.Subscriber;

/**
 * Loads the user's media list and updates media list and store entries.
 */
public class ResourcePresenter {
    /**
     * Tag used for every Logger.info call in this class.
     */
    private static final String TAG = "b";

    private RequestApi repository;
    private ResponseCallback callback;
    /**
     * Holds only the most recent subscription; earlier ones are no longer referenced here.
     */
    private Disposable disposable;
    /**
     * Replaced by the constructor argument, so the 8 here never reaches a request.
     */
    private int pageSize = 8;
    /**
     * Page last requested, set before its request is sent, so reloadMedia reuses it even when that
     * load failed.
     */
    private int curPage;
    private int repository2;
    private int pageCount;

    public ResourcePresenter(ResponseCallback callback, int pageSize) {
        this.repository = new RequestApiImpl();
        this.callback = callback;
        this.pageSize = pageSize;
    }

    /**
     * The current activity must be a BaseActivity, or the cast throws ClassCastException; the
     * resource's code is passed to openKtv with true.
     */
    public void onResVoClick(ResVo vo) {
        ((BaseActivity) ActivityStack.getInstance().getCurrentActivity()).keyHandler.openKtv(vo.getCode(), true);
    }

    /**
     * Unlike loadMedia, errors here are only logged; callback is never told, and the caller's
     * listener does not fire.
     */
    private <T, Y extends Response> void requestAndDispatch(T request, String url, Class<Y> clazz,
                                                           final ResourceResultCallback<Y> listener) {
        disposable = repository.request(request, url, clazz)
                .switchIfEmpty(new Flowable<Y>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super Y> s) {
                        s.onError(new NoSuchElementException());
                    }
                })
                .subscribe(
                        (Consumer<Response>) response -> dispatchResult(listener, response),
                        (Consumer<Throwable>) e -> logLoadError(e)
                );
    }

    /**
     * A non-success code or a null listener drops the response with no report anywhere.
     */
    private static void dispatchResult(final ResourceResultCallback listener, Response response) {
        if (response.getCode() == ConstantCode.code_success && listener != null) {
            listener.success(response);
        }
    }

    private static void logLoadError(Throwable e) {
        Logger.e("REQUEST ERROR-->", e.getMessage());
    }

    /**
     * Requests the given page as is, without checking its range, and logs the request serialised
     * by Gson.
     */
    public void loadMedia(int page){
        MediaResListRequest reqItems = new MediaResListRequest();
        this.curPage = page;
        reqItems.setCur(page);
        reqItems.setProject(ConstantValue.project);
        reqItems.setNodeCode(ConstantValue.nodeCode);
        reqItems.setMediaType(1);
        reqItems.setPageSize(pageSize);
        reqItems.setUserId(ConstantCommon.userId);
        Logger.info(TAG, "getMediaResList: " + new Gson().toJson(reqItems) + "url= " + OkhttpsArg.get_reslist);
        disposable = repository.request(reqItems, OkhttpsArg.get_reslist, ResListResponse.class)
                .switchIfEmpty(new Flowable<ResListResponse>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super ResListResponse> s) {
                        s.onError(new NoSuchElementException());
                    }
                })
                .subscribe(
                        (Consumer<ResListResponse>) response -> handleMediaList(response),
                        (Consumer<Throwable>) e -> {
                            logRequestError(e);
                            if (callback != null) {
                                // String.valueOf gives the exception's toString, its class name
                                // plus message, while a non-success reply instead passes the
                                // server's text.
                                callback.deliverError(String.valueOf(e));
                            }
                        }
                );

    }

    /**
     * Reports only success or failure; unlike ListPresenter, it keeps no page totals from the
     * response.
     */
    private void handleMediaList(ResListResponse response) {
        if (response.getCode() != ConstantCode.code_success) {
            if (callback != null) {
                callback.deliverError(response.getText());
            }
            return;
        }
        if(callback != null){
            callback.deliverResponse(response);
        }
    }

    private static void logRequestError(Throwable e) {
        Logger.e("REQUEST ERROR-->", e.getMessage());
    }

    /**
     * Builds the same request as loadMedia, but the result goes to the listener, and any failure
     * is only logged.
     */
    public void loadMediaWithCallback(int page, final ResourceResultCallback<ResListResponse> listener) {
        MediaResListRequest reqItems = new MediaResListRequest();
        this.curPage = page;
        reqItems.setCur(page);
        reqItems.setProject(ConstantValue.project);
        reqItems.setNodeCode(ConstantValue.nodeCode);
        reqItems.setMediaType(1);
        reqItems.setPageSize(pageSize);
        reqItems.setUserId(ConstantCommon.userId);
        Logger.info(TAG, "getMediaResList: " + new Gson().toJson(reqItems) + "url= " + OkhttpsArg.get_reslist);
        requestAndDispatch(reqItems, OkhttpsArg.get_reslist, ResListResponse.class, listener);
    }

    /**
     * After a success it reloads curPage; for example, loadMedia(3) followed by a successful
     * optResource calls loadMedia(3) again.
     */
    public void optResource(String resCode, String optType){
        MediaResListOptRequestN reqOpt = new MediaResListOptRequestN();
        reqOpt.setResCode(resCode);reqOpt.setMediaType(1);reqOpt.setOptType(optType);reqOpt.setUserId(ConstantCommon.userId);
        Logger.info(TAG, "optResList: " + new Gson().toJson(reqOpt) + "url= " + OkhttpsArg.opt_reslist);
        requestAndDispatch(reqOpt, OkhttpsArg.opt_reslist, MediaPlayerResponse.class, response -> reloadMedia(response));
    }

    /**
     * Ignores the response content and only refreshes the current page.
     */
    private void reloadMedia(MediaPlayerResponse response) {
        loadMedia(curPage);
    }

    /**
     * Same request as optResource, but the caller's listener replaces the automatic reload.
     */
    public void optResourceWithCallback(String resCode, String optType, final ResourceResultCallback<MediaPlayerResponse> listener) {
        MediaResListOptRequestN reqOpt = new MediaResListOptRequestN();
        reqOpt.setResCode(resCode);
        reqOpt.setMediaType(1);
        reqOpt.setOptType(optType);
        reqOpt.setUserId(ConstantCommon.userId);
        Logger.info(TAG, "optResList: " + new Gson().toJson(reqOpt) + "url= " + OkhttpsArg.opt_reslist);
        requestAndDispatch(reqOpt, OkhttpsArg.opt_reslist, MediaPlayerResponse.class, listener);
    }

    /**
     * resType comes from the caller, where ListPresenter's addStore always sends 1.
     */
    public void addToStore(String resCode, int resType, final ResourceResultCallback<StoreAddResponse> listener){
        StoreAddRequest reqAddStore = new StoreAddRequest();
        reqAddStore.setNodeCode(ConstantValue.nodeCode);
        reqAddStore.setProject(ConstantValue.project);
        reqAddStore.setResType(resType);
        reqAddStore.setUserId(ConstantCommon.userId);
        reqAddStore.setResCode(resCode);
        Logger.info(TAG, "addUserStore: " + new Gson().toJson(reqAddStore));
        requestAndDispatch(reqAddStore, OkhttpsArg.store_add_res, StoreAddResponse.class, listener);
    }

    /**
     * Sends codes as given, including null, and sets no range or node code.
     */
    public void deleteFromStore(String[] codes, int resType, final ResourceResultCallback<StoreDelResponse> listener){
        StoreDelRequest reqDeleteStore = new StoreDelRequest();
        reqDeleteStore.setProject(ConstantValue.project);
        reqDeleteStore.setCodes(codes);
        reqDeleteStore.setResType(resType);
        reqDeleteStore.setUserId(ConstantCommon.userId);
        Logger.info(TAG, "delUserStore: " + new Gson().toJson(reqDeleteStore));
        requestAndDispatch(reqDeleteStore, OkhttpsArg.store_del_res, StoreDelResponse.class, listener);
    }

    /**
     * Receives only responses whose code equals ConstantCode.code_success.
     */
    public interface ResourceResultCallback<Y> {
        void success(Y response);
    }
}
