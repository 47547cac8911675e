/*
 * Implements the first tab's data source over HTTP. Two methods wrap a POST in an RxJava Flowable
 * that emits the response, an error, or completion, each skipped once the subscriber has
 * cancelled. The three request methods check the response themselves and report through the
 * contract callbacks, passing null as the failure payload. Accepted responses are saved to a cache
 * through CacheCallback and errors load from it, both only while reportEnabled is true.
 * requestMvTag chains two calls: it loads a page, takes a tag id from that page's first layout
 * element, then fetches that tag's MV list.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.repository;

import android.text.TextUtils;

import com.dr.iptv.msg.req.RecommendRequest;
import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.google.gson.Gson;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.recommend.RecommendProcess;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.fragment.CacheCallback;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.MvTag;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class FirstRepository implements FirstContract.FirstDataSource {

    protected String tag = FirstRepository.class.getSimpleName();

    /**
     * Gates every saveCache and loadCache call in this class; when it is false, responses are
     * neither cached nor restored.
     */
    boolean reportEnabled = true;

    private String sourceName = "First";

    public FirstRepository() {

    }

    /**
     * Nothing is sent until subscription, and each subscriber triggers its own POST. A success
     * emits one item, an error emits onError, and onAfter completes the stream.
     */
    @Override
    public Flowable<PageResponse> observePage(String pageId) {

        final PageRequest pageRequest = new PageRequest();

        pageRequest.setCode(pageId);

        Logger.debug(tag, "getPageDataObservable: " + new Gson().toJson(pageRequest) + "url = " + ConstantArg.getInstant().page_get(""));

        // With BackpressureStrategy.ERROR, an item the downstream has not requested ends the
        // stream with a MissingBackpressureException.
        return Flowable.create(new FlowableOnSubscribe<PageResponse>() {

            @Override
            public void subscribe(FlowableEmitter<PageResponse> emitter) throws Exception {
                HttpUtils.postJsonQuietly(ConstantArg.getInstant().page_get(""), pageRequest, new CacheCallback(PageResponse.class) {

                    @Override
                    public void onError(Exception e) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(e);
                        }

                        // Unlike observeRecommend, this loads the cache even after the subscriber
                        // has cancelled.
                        if (reportEnabled) {
                            super.loadCache(this.keyPrefix + pageId);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        PageResponse response = (PageResponse) data;

                        if (!emitter.isCancelled()) {
                            emitter.onNext(response);

                            if (reportEnabled) {
                                super.saveCache(response, this.keyPrefix + pageId);
                            }
                        }
                    }

                    @Override
                    public void onAfter(int endDate) {
                        super.onAfter(endDate);
                        if (!emitter.isCancelled()) {
                            emitter.onComplete();
                        }
                    }
                });
            }

        }, BackpressureStrategy.ERROR);

    }

    /**
     * Follows the same pattern as observePage for the recommendation endpoint, with project and
     * user id from ConstantCommon. Save and load share one fixed cache key, so whichever cur was
     * fetched last overwrites earlier results.
     */
    @Override
    public Flowable<ResListResponse> observeRecommend(int cur, int pageSize) {

        final RecommendRequest req = new RecommendRequest();

        req.cur = cur;
        req.pageSize = pageSize;
        req.project = ConstantCommon.project;
        req.userId = ConstantCommon.userId;

        Logger.debug(tag, "getFavoriteDataObservable: " + new Gson().toJson(req) + "url = " + ConstantArg.getInstant().recommend_res(""));

        return Flowable.create(new FlowableOnSubscribe<ResListResponse>() {

            @Override
            public void subscribe(FlowableEmitter<ResListResponse> emitter) throws Exception {
                HttpUtils.postJsonQuietly(ConstantArg.getInstant().recommend_res(""), req, new CacheCallback(ResListResponse.class) {
                    @Override
                    public void onSuccess(Object data) {
                        ResListResponse response = (ResListResponse) data;
                        if (!emitter.isCancelled()) {
                            emitter.onNext(response);
                            if (reportEnabled) {
                                super.saveCache(response, this.keyPrefix + "getFavoriteDataFlowable");
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if (!emitter.isCancelled()) {
                            emitter.onError(e);
                            if (reportEnabled) {
                                super.loadCache(this.keyPrefix + "getFavoriteDataFlowable");
                            }
                        }
                    }

                    @Override
                    public void onAfter(int endDate) {
                        super.onAfter(endDate);
                        if (!emitter.isCancelled()) {
                            emitter.onComplete();
                        }
                    }
                });
            }

        }, BackpressureStrategy.ERROR);

    }

    /**
     * Fails at once with null for an empty id, without sending a request. A success counts only
     * with code_success and both a page and its pageId present, which onPageLoaded and
     * requestMvTag rely on when reading the page. Any other response reports failure and is not
     * cached.
     */
    @Override
    public void requestPage(String pageId1, FirstContract.ResultCallback<PageResponse> callback) {

        if (TextUtils.isEmpty(pageId1)) {
            callback.onFail(null);
            return;
        }

        PageProcess pageProcess = new PageProcess(null);

        pageProcess.get(pageId1, new CacheCallback(PageResponse.class) {

            @Override
            public void onSuccess(Object data) {
                PageResponse response = (PageResponse) data;
                if (response.getCode() == ConstantCode.code_success
                            && response.getPage() != null
                            && response.getPage().getPageId() != null) {
                    callback.onSuccess(response);
                    if (reportEnabled) {
                        super.saveCache(response, this.keyPrefix + pageId1);
                    }
                } else {
                    callback.onFail(null);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                callback.onFail(null);
                if (reportEnabled) {
                    super.loadCache(this.keyPrefix + pageId1);
                }
            }

        }, false);

    }

    /**
     * Uses ConstantValue's project and user id. Success requires code_success and a non-empty data
     * list, so an empty recommendation page is reported as a failure. On error the cache is loaded
     * before onFail is called, the reverse of requestPage.
     */
    @Override
    public void requestFavorite(int cur, int pageSize, FirstContract.ResultCallback<ResListResponse> callback) {
        RecommendProcess recommendProcess = new RecommendProcess();

        recommendProcess.queryRecommend(ConstantValue.project, ConstantValue.userId, cur, pageSize, new CacheCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object data) {
                ResListResponse response = (ResListResponse) data;

                if (response.getCode() == ConstantCode.code_success
                            && response.getPb() != null
                            && response.getPb().getDataList() != null && response.getPb().getDataList().size() > 0) {
                    callback.onSuccess(response);

                    if (reportEnabled) {
                        super.saveCache(response, this.keyPrefix + "requestFavorite");
                    }
                } else {
                    callback.onFail(null);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

                if (reportEnabled) {
                    super.loadCache(this.keyPrefix + "requestFavorite");
                }

                callback.onFail(null);
            }

        });
    }

    /**
     * The tag id is not a parameter. pageId names a page whose first layout element, when its
     * eleType is "tag", supplies the tag id in eleValue and an icon in imgDesA.
     */
    @Override
    public void requestMvTag(String pageId, int cur, int pageSize, FirstContract.PairCallback<MvListResponse, MvTag> callback) {
        requestPage(pageId, new FirstContract.ResultCallback<PageResponse>() {
            @Override
            public void onSuccess(PageResponse pageResponse) {


                int size = pageResponse.getPage().getLayrecs().size();
                ElementVo elementVo = null;
                String tagId = null;
                String imgDesA = null;
                if (size > 0) {
                    elementVo = pageResponse.getPage().getLayrecs().get(0);
                    if (elementVo != null) {
                        if ("tag".equals(elementVo.getEleType())) {
                            tagId = elementVo.getEleValue();
                            imgDesA = elementVo.getImgDesA();
                        }
                    }
                }

                // An empty or absent tag id ends here, so the caller gets neither onSuccess nor
                // onFail for this pageId.
                if (TextUtils.isEmpty(tagId)) {
                    return;
                }

                // Requests page cur with pageSize items of the tag's resources, filtered by
                // ConstantCommon.musicType.
                TagResListRequest request = new TagResListRequest();

                request.setCur(cur);
                request.setPageSize(pageSize);
                request.setMusicType(ConstantCommon.musicType);
                request.setTagId(tagId);

                // Copied into effectively final locals so the nested callback can read them.
                String finalTagId = tagId;
                String finalImgDesA = imgDesA;
                HttpUtils.postJsonQuietly(ConstantArg.getInstant().get_tag_list(""), request, new CacheCallback(MvListResponse.class) {
                    @Override
                    public void onSuccess(Object data) {
                        MvListResponse mvListResponse = (MvListResponse) data;
                        // The MvTag carries the requested pageId as its tag id and the resolved
                        // tag id as its name. The presenter matches the tag id against its TAG_
                        // constants, so this assignment routes each list to its block.
                        MvTag mvTag = new MvTag();
                        mvTag.setTagId(pageId);
                        mvTag.setTagName(finalTagId);
                        mvTag.setTagIcon(finalImgDesA);
                        // Success needs isSuccess and a non-empty data list. An empty list is
                        // reported as failure but still passes the MvTag, so the caller knows
                        // which block it was.
                        if (mvListResponse.isSuccess()) {
                            if (mvListResponse.getPb().getDataList() != null && mvListResponse.getPb().getDataList().size() > 0) {
                                callback.onSuccess(mvListResponse, mvTag);
                                if (reportEnabled) {
                                    // Cached under the resolved tag id rather than the page id, so
                                    // the page and its tag list use separate keys.
                                    super.saveCache(mvListResponse, this.keyPrefix + finalTagId);
                                }
                                return;
                            }
                            callback.onFail(null, mvTag);
                        } else {
                            callback.onFail(null, mvTag);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A network error is reported through onFail before the cache is
                        // consulted.
                        super.onError(e);
                        MvTag mvTag = new MvTag();
                        mvTag.setTagId(pageId);
                        mvTag.setTagName(finalTagId);
                        mvTag.setTagIcon(finalImgDesA);
                        callback.onFail(null, mvTag);
                        if (reportEnabled) {
                            super.loadCache(this.keyPrefix + finalTagId);
                        }
                    }
                });
            }

            // A failed page lookup yields an MvTag with only the tag id set; name and icon stay
            // unset.
            @Override
            public void onFail(PageResponse pageResponse) {
                Logger.debug(tag, "onFail: ");
                MvTag mvTag = new MvTag();
                mvTag.setTagId(pageId);
                callback.onFail(null, mvTag);
            }
        });
    }

}
