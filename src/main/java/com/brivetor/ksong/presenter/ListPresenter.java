/*
 * Pages through one of four server lists chosen by sourceType: a playbill, an artist's resources,
 * stored resources or play history. It also sends requests to add, store or delete resources. Each
 * load builds a request from curPage and pageSize, and the success handler copies cur, totalPage
 * and totalCount from the response's page block back into the fields, so a caller moves with
 * nextPage, previousPage or resetPage and then calls load() again. Non-success codes and stream
 * errors go to callback.deliverError, while successful action results go to the ListResultCallback
 * passed with each call. Every subscription is added to disposables, which dispose() clears.
 */
package com.brivetor.ksong.presenter;

import android.text.TextUtils;

import com.dr.iptv.msg.req.list.ListRequest;
import com.dr.iptv.msg.req.media.MediaAddResRequest;
import com.dr.iptv.msg.req.media.MediaAddRessRequest;
import com.dr.iptv.msg.req.media.MediaResListOptRequest;
import com.dr.iptv.msg.req.res.ArtistResListRequest;
import com.dr.iptv.msg.req.user.play.PlayHisDelRequest;
import com.dr.iptv.msg.req.user.play.PlayHisResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.req.user.store.StoreDelRequest;
import com.dr.iptv.msg.req.user.store.StoreResListRequest;
import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaModeResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.response.PlayBillDetailResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.network.RequestApi;
import com.brivetor.common.network.RequestApiImpl;
import com.brivetor.ksong.act.PlaybillActivity;
import com.brivetor.ksong.callback.ResponseCallback;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.Okhttps_host;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.List;
import java.util.NoSuchElementException;

import org.reactivestreams.Subscriber;

public class ListPresenter {

    /**
     * One-based page number sent with each list request; it starts at 1 and is replaced by the
     * server's cur after every successful list load.
     */
    private int curPage = 1;
    /**
     * Stays 0 until the first successful list load, so nextPage returns false before then (1 >=
     * 0).
     */
    private int totalPage = 0;
    private int totalCount = 0;
    /**
     * Page size sent in every list request; nothing in this class changes it.
     */
    private int pageSize = 8;
    /**
     * Compared against the PlaybillActivity TYPE_ constants to pick the list load() fetches and
     * the values getSourceCode and getSourceName return.
     */
    private int sourceType = 0;
    /**
     * Sent as the playbill code for TYPE_NORMAL and as the artist code for TYPE_ARTIST, and
     * returned by getSourceName for TYPE_NORMAL.
     */
    private String code;
    /**
     * Holds the latest request, because each load or action overwrites it. Every request is also
     * kept in disposables, so dispose() reaches all of them.
     */
    private Disposable disposable;
    /**
     * Keeps every subscription, so clear() in dispose() cancels all in-flight requests, not only
     * the one last stored in disposable; after clear() the composite can still accept new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RequestApi repository;
    /**
     * load() and the list handlers call this without a null check, so a presenter that loads lists
     * needs a non-null callback; requestAndDispatch and dispatchResult skip it when it is null.
     */
    private ResponseCallback callback;

    public ListPresenter(ResponseCallback callback, int sourceType, String code) {
        this.repository = new RequestApiImpl();
        this.callback = callback;
        this.sourceType = sourceType;
        this.code = code;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * An unrecognised sourceType sends no request, so neither deliverResponse nor deliverError is
     * ever called.
     */
    public void load() {
        switch (sourceType) {
            case PlaybillActivity.TYPE_NORMAL:
                loadPlayBill(code);
                break;
            case PlaybillActivity.TYPE_ARTIST:
                loadArtistResList(code);
                break;
            case PlaybillActivity.TYPE_COLLECT:
                loadStoreResList();
                break;
            case PlaybillActivity.TYPE_HISTORY:
                loadPlayHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the code as a parameter instead of reading the field, and fills project, user and node
     * from ConstantCommon. It subscribes directly rather than through requestAndDispatch, so
     * results reach handlePlayBill and not dispatchResult.
     */
    public void loadPlayBill(String code) {
        ListRequest listRequest = new ListRequest();
        listRequest.setCur(curPage);
        listRequest.setPageSize(pageSize);
        listRequest.setProject(ConstantCommon.project);
        listRequest.setUserId(ConstantCommon.userId);
        listRequest.setNodeCode(ConstantCommon.nodeCode);
        listRequest.setCode(code);
        // The anonymous Flowable fails any subscriber with NoSuchElementException. The Throwable
        // consumer logs and passes the message to callback.deliverError.
        disposable = repository.getPlayBillDetail(listRequest)
                .switchIfEmpty(new Flowable<PlayBillDetailResponse>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super PlayBillDetailResponse> s) {
                        s.onError(new NoSuchElementException());
                    }
                })
                .subscribe(
                        (Consumer<PlayBillDetailResponse>) response -> handlePlayBill(response),
                        (Consumer<Throwable>) e -> {
                            logRequestError(e);
                            callback.deliverError(e.getMessage());
                        }
                );
        // Adding the subscription here keeps it cancellable by dispose() even after the next
        // request overwrites disposable.
        disposables.add(disposable);
    }

    /**
     * A non-success code sends the server's text to deliverError and leaves the page fields as
     * they were. A success updates the page fields before calling deliverResponse, so the callback
     * already sees the new totals; for example, a reply with cur 2 and totalPage 5 lets nextPage
     * move to 3.
     */
    private void handlePlayBill(PlayBillDetailResponse response) {
        if (response.getCode() != ConstantCode.code_success) {
            callback.deliverError(response.getText());
            return;
        }
        // A success response must carry a page block, or getPb().getCur() throws a
        // NullPointerException inside the consumer.
        curPage = response.getPb().getCur();
        totalPage = response.getPb().getTotalPage();
        totalCount = response.getPb().getTotalCount();
        callback.deliverResponse(response);
    }

    private static void logRequestError(Throwable e) {
        Logger.e("REQUEST ERROR-->", e.getMessage());
    }

    /**
     * Requests resource type 1 for one artist, using the music type from ConstantCommon and the
     * node, project and user from ConstantValue, at the URL built by artist_reslist(null).
     */
    public void loadArtistResList(String artistCode) {
        ArtistResListRequest artistResListRequest = new ArtistResListRequest();
        artistResListRequest.setCur(curPage);
        artistResListRequest.setPageSize(pageSize);
        artistResListRequest.setMusicType(ConstantCommon.musicType);
        artistResListRequest.setNodeCode(ConstantValue.nodeCode);
        artistResListRequest.setProject(ConstantValue.project);
        artistResListRequest.setResType(1);
        artistResListRequest.setArtistCode(artistCode);
        artistResListRequest.setUserId(ConstantValue.userId);
        // requestAndDispatch passes only success-coded responses to this lambda; failures reach
        // callback.deliverError inside dispatchResult.
        requestAndDispatch(artistResListRequest, ConstantArg.getInstant().artist_reslist(null),
                ResListResponse.class,
                response -> handleArtistList(response));
    }

    private void handleArtistList(ResListResponse response) {
        if (response.getCode() != ConstantCode.code_success) {
            callback.deliverError(response.getText());
            return;
        }
        curPage = response.getPb().getCur();
        totalPage = response.getPb().getTotalPage();
        totalCount = response.getPb().getTotalCount();
        callback.deliverResponse(response);
    }

    /**
     * Asks for stored resources of type 1 with klokFlag 1 for the current page; the user ID comes
     * from ConstantCommon, while node and project come from ConstantValue.
     */
    public void loadStoreResList() {
        StoreResListRequest listRequestStore = new StoreResListRequest();
        listRequestStore.setNodeCode(ConstantValue.nodeCode);
        listRequestStore.setProject(ConstantValue.project);
        listRequestStore.setKlokFlag(1);
        listRequestStore.setCur(curPage);
        listRequestStore.setPageSize(pageSize);
        listRequestStore.setResType(1);
        listRequestStore.setUserId(ConstantCommon.userId);
        requestAndDispatch(listRequestStore, ConstantArg.getInstant().store_get_reslist(null),
                ResListResponse.class,
                response -> handleStoreList(response));
    }

    private void handleStoreList(ResListResponse response) {
        if (response.getCode() != ConstantCode.code_success) {
            callback.deliverError(response.getText());
            return;
        }
        curPage = response.getPb().getCur();
        totalPage = response.getPb().getTotalPage();
        totalCount = response.getPb().getTotalCount();
        callback.deliverResponse(response);
    }

    /**
     * Asks for the current page of play history for resource type 1 at the URL built by
     * reslist(null).
     */
    public void loadPlayHistory() {
        PlayHisResListRequest playHisResListRequest = new PlayHisResListRequest();
        playHisResListRequest.setProject(ConstantValue.project);
        playHisResListRequest.setKlokFlag(0);
        playHisResListRequest.setNodeCode(ConstantValue.nodeCode);
        playHisResListRequest.setPageSize(pageSize);
        playHisResListRequest.setCur(curPage);
        playHisResListRequest.setResType(1);
        playHisResListRequest.setUserId(ConstantCommon.userId);
        playHisResListRequest.setKlokFlag(1);
        requestAndDispatch(playHisResListRequest, ConstantArg.getInstant().reslist(null),
                ResListResponse.class,
                response -> handlePlayHistoryList((ResListResponse) response));
    }

    private void handlePlayHistoryList(ResListResponse response) {
        if (response.getCode() != ConstantCode.code_success) {
            callback.deliverError(response.getText());
            return;
        }
        curPage = response.getPb().getCur();
        totalPage = response.getPb().getTotalPage();
        totalCount = response.getPb().getTotalCount();
        callback.deliverResponse(response);
    }

    /**
     * Sends one resource code; the listener gets the MediaAddResResponse only when its code is
     * success, and failures go to callback.
     */
    public void addResource(String mediaCode, final ListResultCallback<MediaAddResResponse> listener) {
        MediaAddResRequest request = new MediaAddResRequest();
        request.setUserId(ConstantCommon.userId);
        request.setResCode(mediaCode);
        requestAndDispatch(request, ConstantArg.getInstant().add_res(null),
                MediaAddResResponse.class, listener);
    }

    /**
     * The sourceType parameter hides the field of the same name, so the request carries the
     * argument's value. The URL is Host_rop joined with the fixed path "media/add/ress".
     */
    public void addResourceByType(int sourceType, String sourceCode, final ListResultCallback<MediaAddResResponse> listener) {
        MediaAddRessRequest request = new MediaAddRessRequest();
        request.setUserId(ConstantCommon.userId);
        request.setSourceType(sourceType);
        request.setCode(sourceCode);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setProject(ConstantCommon.project);
        requestAndDispatch(request, Okhttps_host.Host_rop + "media/add/ress",
                MediaAddResResponse.class, listener);
    }

    /**
     * Always sends optType "del" with media type 1 for the given resource code.
     */
    public void optResource(String resCode, final ListResultCallback<MediaModeResponse> listener) {
        MediaResListOptRequest reqOpt = new MediaResListOptRequest();
        reqOpt.setUserId(ConstantCommon.userId);
        reqOpt.setMediaType(1);
        reqOpt.setOptType("del");
        reqOpt.setResCode(resCode);
        requestAndDispatch(reqOpt, ConstantArg.getInstant().opt_reslist(null),
                MediaModeResponse.class, listener);
    }

    /**
     * Stores one resource of type 1 for the current user at the URL built by store_add_res("").
     */
    public void addStore(String resCode, final ListResultCallback<StoreAddResponse> listener) {
        StoreAddRequest request = new StoreAddRequest();
        request.setNodeCode(ConstantValue.nodeCode);
        request.setProject(ConstantValue.project);
        request.setResType(1);
        request.setUserId(ConstantCommon.userId);
        request.setResCode(resCode);
        requestAndDispatch(request, ConstantArg.getInstant().store_add_res(""),
                StoreAddResponse.class, listener);
    }

    /**
     * Chooses the delete scope from the array. A non-empty array sends range 0 with those codes; a
     * null or empty array sends range 1 with no codes. For example, {"a","b"} gives range 0, and
     * null gives range 1.
     */
    public void deleteStores(String[] codes, final ListResultCallback<StoreDelResponse> listener) {
        StoreDelRequest request = new StoreDelRequest();
        request.setNodeCode(ConstantValue.nodeCode);
        request.setProject(ConstantValue.project);
        request.setRange(1);
        request.setResType(1);
        request.setUserId(ConstantCommon.userId);
        if (codes != null && codes.length > 0) {
            request.setRange(0);
            request.setCodes(codes);
        } else {
            request.setRange(1);
        }
        requestAndDispatch(request, ConstantArg.getInstant().store_del_res(""),
                StoreDelResponse.class, listener);
    }

    /**
     * Passes range through unchanged as a string. A non-empty codes string is wrapped as a
     * one-element array, and a null or empty one leaves codes unset. The reply is parsed as a
     * StoreDelResponse.
     */
    public void deletePlayHistory(String range, String codes, final ListResultCallback<StoreDelResponse> listener) {
        PlayHisDelRequest playHisDelRequest = new PlayHisDelRequest();
        playHisDelRequest.setProject(ConstantValue.project);
        playHisDelRequest.setNodeCode(ConstantValue.nodeCode);
        playHisDelRequest.setResType(1);
        playHisDelRequest.setUserId(ConstantCommon.userId);
        playHisDelRequest.setRange(range);
        if (!TextUtils.isEmpty(codes)) {
            playHisDelRequest.setCodes(new String[]{codes});
        }
        requestAndDispatch(playHisDelRequest, ConstantArg.getInstant().play_del_res(""),
                StoreDelResponse.class, listener);
    }

    /**
     * Replaces disposable with this request. The lambda's response goes through dispatchResult,
     * and errors are logged and passed to callback when it is set.
     */
    private <T, Y extends Response> void requestAndDispatch(T request, String url, Class<Y> clazz,
                                                           final ListResultCallback<Y> listener) {
        // switchIfEmpty turns an empty stream into NoSuchElementException, so an empty reply still
        // reaches the error consumer; that exception has no message, so deliverError then receives
        // null.
        disposable = repository.request(request, url, clazz)
                .switchIfEmpty(new Flowable<Y>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super Y> s) {
                        s.onError(new NoSuchElementException());
                    }
                })
                .subscribe(
                        (Consumer<Response>) response -> dispatchResult(listener, response),
                        (Consumer<Throwable>) e -> {
                            // Logs the message before reporting it, so a failure is recorded even
                            // when callback is null.
                            logError(e);
                            if (callback != null) {
                                callback.deliverError(e.getMessage());
                            }
                        }
                );
        // Registered like the playbill request, so dispose() can cancel it.
        disposables.add(disposable);
    }

    /**
     * Uses a raw ListResultCallback, so the Response is handed to success unchecked; its type
     * matches because requestAndDispatch parsed it with the listener's class. A non-success code
     * sends the server text to callback and never calls the listener, and a null listener drops a
     * successful result.
     */
    private void dispatchResult(final ListResultCallback listener, Response response) {
        if (response.getCode() != ConstantCode.code_success) {
            if (callback != null) {
                callback.deliverError(response.getText());
            }
            return;
        }
        if (listener != null) {
            listener.success(response);
        }
    }

    private static void logError(Throwable e) {
        Logger.e("REQUEST ERROR-->", e.getMessage());
    }

    /**
     * Receives only responses whose code equals ConstantCode.code_success.
     */
    public interface ListResultCallback<Y> {
        void success(Y response);
    }


    /**
     * The current activity from ActivityStack must be a BaseActivity, or the cast throws
     * ClassCastException; the resource's code is passed to openKtvPoint.
     */
    public void notifyResVo(ResVo resVo) {
        ((BaseActivity) ActivityStack.getInstance().getCurrentActivity()).keyHandler.openKtvPoint(resVo.getCode());
    }

    /**
     * Maps TYPE_NORMAL to 100 and TYPE_ARTIST to 103; every other type, including collect and
     * history, gets the default 101.
     */
    public int getSourceCode() {
        int sourceCode = 101;
        switch (sourceType) {
            case PlaybillActivity.TYPE_NORMAL:
                sourceCode = 100;
                break;
            case PlaybillActivity.TYPE_ARTIST:
                sourceCode = 103;
                break;
            default:
                break;
        }
        return sourceCode;
    }

    /**
     * TYPE_NORMAL returns the code field, which may be null; TYPE_ARTIST returns "art"; every
     * other type, history included, falls back to "collect".
     */
    public String getSourceName() {
        String sourceName = "collect";
        switch (sourceType) {
            case PlaybillActivity.TYPE_NORMAL:
                sourceName = code;
                break;
            case PlaybillActivity.TYPE_ARTIST:
                sourceName = "art";
                break;
            case PlaybillActivity.TYPE_COLLECT:
                sourceName = "collect";
                break;
            default:
                break;
        }
        return sourceName;
    }

    /**
     * Keeps list order, so codes[i] is the code of items.get(i); an empty list gives an empty
     * array, and a null list or null item throws.
     */
    public String[] toCodeArray(List<ResVo> items) {
        String[] codes = new String[items.size()];
        int length = items.size();
        for (int i = 0; i < length; i++) {
            codes[i] = items.get(i).getCode();
        }
        return codes;
    }

    /**
     * disposable is also held in disposables, so clear() alone would reach it; together they
     * cancel every pending request, and no callback fires after this.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposables.clear();
    }

    /**
     * Only moves the counter and returns whether it moved, so the caller must call load()
     * afterwards. With totalPage 3, page 2 becomes 3 and returns true, while page 3 returns false.
     */
    public boolean nextPage(){
        if (curPage >= totalPage){
            return false;
        }
        curPage = curPage + 1;
        return true;
    }

    /**
     * Stops at page 1, so page 1 returns false and page 2 becomes 1.
     */
    public boolean previousPage(){
        if (curPage <= 1){
            return false;
        }
        curPage = curPage - 1;
        return true;
    }

    /**
     * Sets the page back to 1 without sending a request.
     */
    public void resetPage(){curPage = 1;}
}
