/*
 * Drives the karaoke song list on top of the shared ResListController. It turns song actions into
 * server list operations through a MediaResOperator, then posts the results on EventBus so the
 * playlist, search and favourites views refresh. Page loading is routed by list type and resource
 * type to recommendations, one of two hot-list sizes, the cached or fetched new-song list, or the
 * base class. Each loader caches a single page and ends in onGetDataSuccess or onGetDataFail. The
 * first load goes to the fragment's handler, and later pages go out as ResPageHolder events.
 * getNavigatedPosition picks the next song either by wrapping around or through FocusUtil,
 * depending on the mode.
 */
package com.brivetor.videoplay.karaok;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.bean.response.HotListResponse;
import com.dr.iptv.msg.vo.SechResVo;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.recommend.RecommendProcess;
import com.brivetor.common.util.HandlerUtils;
import com.brivetor.libmain.delegate.FileCacheDelegate;
import com.brivetor.libvideoplay.R;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.library_player.player.ResListController;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;
import com.brivetor.videoplay.convert.ResVoConverter;
import com.brivetor.videoplay.karaok.event.CollectEvent;
import com.brivetor.videoplay.karaok.event.PlayListChangeEvent;
import com.brivetor.videoplay.karaok.event.ResPageHolder;
import com.brivetor.videoplay.karaok.event.SearchRefreshEvent;
import com.brivetor.videoplay.karaok.event.SongAction;
import com.brivetor.videoplay.karaok.event.TotalBox;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KtvPlayManager extends ResListController {
    /**
     * Endpoint for the new-song list, used by loadNewSongs only when the local cache file is
     * empty.
     */
    public static final String latelyUrl = Okhttps_host.Host_rop + "res/get/lately";
    /**
     * Fragment whose handler receives the first loaded page in onGetDataSuccess.
     */
    KtvPlayFragment fragment;
    /**
     * Context kept for reading the new-song cache file in loadNewSongs.
     */
    private Context context3;
    /**
     * Sends the server-side add, delete and reorder calls for every song action in this class.
     */
    private MediaResOperator resOperator;

    public KtvPlayManager(Context context, KtvPlayFragment fragment, String userId, int pageSize) {
        super(context, userId, pageSize);
        this.context3 = context;

        this.fragment = fragment;
        // Restricts the base controller's queries to the music type configured in ConstantCommon.
        setTags(ConstantCommon.musicType);

        resOperator = new MediaResOperator();
    }

    @Override
    public void resetPaging() {
        super.resetPaging();
    }

    /**
     * 播放资源：先更新播放列表，再请求播放
     *
     * @param resCode
     * @param isTop   为true时直接置顶，否则先添加再置顶
     */
    public void playResource(String resCode, String sechMusicId, String resType, int screenId, boolean isTop) {
        // A null code plays nothing. An empty code also ends without playing, because with a null
        // previous code the operator sends no request and never calls back.
        if (resCode == null) {
            return;
        }
        // Neither branch removes a previous song, since pre is passed as null. With isTop the code
        // is only moved to the top; otherwise it is added first and then moved to the top.
        if (isTop) {
            resOperator.replaceWithTop(null, resCode, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
                @Override
                public void onSuccess(MediaPlayerResponse bean) {
                    // Playback starts only after the list change reaches onSuccess, so the server
                    // list already has this song first.
                    requestAndPlay(sechMusicId, resType, screenId);
                }
            });
        } else {
            resOperator.addAndMoveTop(null, resCode, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
                @Override
                public void onSuccess(MediaPlayerResponse bean) {
                    requestAndPlay(sechMusicId, resType, screenId);
                }
            });
        }
    }

    /**
     * When set, navigation falls back to the base controller's rule instead of the wrap or
     * FocusUtil logic in getNavigatedPosition.
     */
    private boolean locked = false;
    /**
     * Screen name set through setListType; onResList compares it with the ranking-list value.
     */
    String listType;

    /**
     * 处理点歌操作事件
     */
    public void handleEvent(SongAction event) {
        Log.i(tag, "adjustResCode: event.getMode = " + event.getAction());

        // Each action maps to one operation below; actions not listed are ignored.
        switch (event.getAction()) {
            case PLAY:
                play(event.getCode());
                break;
            case ADD_AND_PLAY:
                addAndPlay(event.getCode());
                break;
            case ADD:
                add(event.getCode());
                break;
            case DEL:
                delete(event.getCode());
                break;
            case TOP:
                moveToTop(event.getCode());
                break;
            case COLLECT:
                collect(event.getCode(), event.getFlag());
                break;

        }

    }

    /**
     * 更改资源收藏状态
     *
     * @param code
     * @param flag 1已收藏，0未收藏
     */
    public void collect(String code, final int flag) {
        // An empty code sends nothing and posts no event.
        if (TextUtils.isEmpty(code)) return;
        // flag is the current state, so 1 removes the song from favourites and any other value
        // adds it.
        if (flag == 1) {//取消收藏
            UserStoreProcess process = new UserStoreProcess(null);
            process.delUserStore(new String[]{code}, 1
                    , ConstantCommon.userId, new BeanResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
                        @Override
                        public void onSuccess(StoreAddResponse bean) {
                            // Only a success code posts events. Each of the three events carries
                            // the new state 0, so the favourites view, the favourites playlist and
                            // the search screen all agree.
                            if (bean.getCode() == ConstantCode.code_success) {
                                //通知收藏页面视图更新收藏状态
                                CollectEvent collectViewRefreshEvent = new CollectEvent("refresh_collect_view");
                                collectViewRefreshEvent.code = code;
                                collectViewRefreshEvent.flag = 0;
                                EventBus.getDefault().post(collectViewRefreshEvent);

                                //通知收藏页面播放列表更新收藏状态
                                CollectEvent collectListRefreshEvent = new CollectEvent("refresh_collect_list");
                                collectListRefreshEvent.code = code;
                                collectListRefreshEvent.flag = 0;
                                EventBus.getDefault().post(collectListRefreshEvent);

                                //搜索画面取消收藏更新收藏状态
                                SearchRefreshEvent collectSearchRefreshEvent = new SearchRefreshEvent("refresh_collect_search");
                                collectSearchRefreshEvent.code = code;
                                collectSearchRefreshEvent.flag = 0;
                                EventBus.getDefault().post(collectSearchRefreshEvent);
                            }
                        }
                    }, false
            );
        } else {//添加收藏
            UserStoreProcess process = new UserStoreProcess(null);
            process.addUserStore(code, 1, ConstantCommon.userId,
                    new BeanResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
                        @Override
                        public void onSuccess(StoreAddResponse bean) {
                            // Posts the same three events as the removal branch, but with the new
                            // state 1.
                            if (bean.getCode() == ConstantCode.code_success) {
                                //通知收藏页面视图更新收藏状态
                                CollectEvent collectViewRefreshEvent = new CollectEvent("refresh_collect_view");
                                collectViewRefreshEvent.code = code;
                                collectViewRefreshEvent.flag = 1;
                                EventBus.getDefault().post(collectViewRefreshEvent);

                                //通知收藏页面播放列表更新收藏状态
                                CollectEvent collectListRefreshEvent = new CollectEvent("refresh_collect_list");
                                collectListRefreshEvent.code = code;
                                collectListRefreshEvent.flag = 1;
                                EventBus.getDefault().post(collectListRefreshEvent);

                                //搜索画面添加收藏更新收藏状态
                                SearchRefreshEvent collectSearchRefreshEvent = new SearchRefreshEvent("refresh_collect_search");
                                collectSearchRefreshEvent.code = code;
                                collectSearchRefreshEvent.flag = 1;
                                EventBus.getDefault().post(collectSearchRefreshEvent);
                            }
                        }
                    }, false);
        }
    }

    public void addAndPlay(final String resCode) {
        // Code of the song playing now, or null when nothing is current. That song is deleted from
        // the list before the new one is added and moved to the top.
        final String pre = getCurrentRes() == null ? null : getCurrentRes().getCode();
        resOperator.addAndMoveTop(pre, resCode, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
            @Override
            public void onSuccess(MediaPlayerResponse bean) {
                // The events fire for any response that reaches onSuccess, without checking its
                // code. The new song is marked chosen (1) in search, and the replaced one unchosen
                // (0).
                EventBus.getDefault().post(new PlayListChangeEvent());
                if (!TextUtils.isEmpty(resCode)) {
                    SearchRefreshEvent event = new SearchRefreshEvent("refresh_pick_search");
                    event.code = resCode;
                    event.choose = 1;
                    EventBus.getDefault().post(event);
                }
                if (!TextUtils.isEmpty(pre)) {
                    SearchRefreshEvent event = new SearchRefreshEvent("refresh_pick_search");
                    event.code = pre;
                    event.choose = 0;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public void play(final String resCode) {
        // Unlike addAndPlay, the new code is moved to the top without an add request, so it has to
        // be on the server list already.
        final String pre = getCurrentRes() == null ? null : getCurrentRes().getCode();
        resOperator.replaceWithTop(pre, resCode, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
            @Override
            public void onSuccess(MediaPlayerResponse bean) {
                EventBus.getDefault().post(new PlayListChangeEvent());
                if (!TextUtils.isEmpty(pre)) {
                    SearchRefreshEvent event = new SearchRefreshEvent("refresh_pick_search");
                    event.code = pre;
                    event.choose = 0;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public void add(final String resCode) {
        resOperator.add(resCode, new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {
            @Override
            public void onSuccess(MediaAddResResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    ToastUtil.showText(AppCommon.getAppContext(), "添加成功");
                    // After a successful add, paging is reset so the next load fetches the list
                    // again with the new song, TotalBox(1) is posted, and the code is marked
                    // chosen in search.
                    resetPaging();
                    EventBus.getDefault().post(new TotalBox(1));
                    if (!TextUtils.isEmpty(resCode)) {
                        SearchRefreshEvent event = new SearchRefreshEvent("refresh_pick_search");
                        event.code = resCode;
                        event.choose = 1;
                        EventBus.getDefault().post(event);
                    }
                } else {
                    ToastUtil.showText(AppCommon.getAppContext(), "添加失败");
                }
            }
        });
    }

    public void delete(final String resCode) {
        resOperator.delete(resCode, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
            @Override
            public void onSuccess(MediaPlayerResponse bean) {
                // A failed delete leaves paging and the search marks unchanged.
                if (bean.getCode() == ConstantCode.code_success) {
                    resetPaging();
                    EventBus.getDefault().post(new TotalBox(1));
                    if (!TextUtils.isEmpty(resCode)) {
                        SearchRefreshEvent event = new SearchRefreshEvent("refresh_pick_search");
                        event.code = resCode;
                        event.choose = 0;
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    public void moveToTop(String resCode) {
        //上移靠前
        if (isInFirstTwo(resCode)) return;
        resOperator.moveToTop(resCode, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
            @Override
            public void onSuccess(MediaPlayerResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    resetPaging();
                    EventBus.getDefault().post(new TotalBox(1));
                }
            }
        });
    }

    /**
     * Looks only at the first two entries of cached page 1, and answers false when page 1 is not
     * cached or its list is empty. Example: a page 1 holding A, B, C gives true for A or B and
     * false for C.
     */
    private boolean isInFirstTwo(String code) {
        PageBean<ResVo> pb = getPageMap().get(1);
        if (pb != null) {
            List<ResVo> list = pb.getDataList();
            if (list != null && !list.isEmpty()) {
                ResVo resVo0 = list.get(0);
                if (resVo0 != null && resVo0.getCode().equals(code)) {
                    return true;
                }
            }
            if (list != null && list.size() > 1) {
                ResVo resVo1 = list.get(1);
                if (resVo1 != null && resVo1.getCode().equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onGetDataSuccess(boolean first4Load, PageBean<ResVo> pageBean, int token) {
        // A page with no entries is treated as a failure. The first load goes to the fragment
        // handler as message 34, carrying the token and the current page number. Later loads are
        // posted as a ResPageHolder event.
        if (pageBean != null && pageBean.getDataList().size() > 0) {
            if (first4Load) {
                HandlerUtils.sendMessage(fragment.handler, 34, token, pageBean.getCur());
            } else {
                EventBus.getDefault().post(new ResPageHolder(pageBean));
            }
        } else {
            onGetDataFail(first4Load, pageBean, token);
        }
    }

    @Override
    public void onGetDataFail(boolean first4Load, PageBean<ResVo> pageBean, int token) {
        // Common failure handling for the loaders in this class: it logs the page as JSON (the
        // loaders pass null) and shows a fixed failure toast.
        Log.i(tag, "getDataFailAfter: 请求数据失败 token = " + token + "pageBean = " + new Gson().toJson(pageBean));
        ToastUtil.showTextRes(AppCommon.getAppContext(), R.string.get_data_fail);
    }

    @Override
    public void requestAndPlay(String sechMusicId, String resType, int screenId) {
        super.requestAndPlay(sechMusicId, resType, screenId);
    }

    @Override
    public void dispatchRequest(boolean first4Load, String restype, String listtype, int userId) {
        // getPlayCount() is passed as the last argument of each loader below.
        int pageSize = getPlayCount();
        // Order matters: the recommend list type wins over any resource type. The two hot-list
        // types differ only in size, 8 versus 6 entries. Anything else is handled by the base
        // controller.
        if (ConstantCommon.type_recommend.equals(listtype)) {//猜你喜欢类
            loadRecommend(first4Load, restype, listtype, userId, pageSize);
        } else if (ConstantCommon.type_hot_3_3.equals(restype)) {
            loadHotList(first4Load, 8, pageSize);
        } else if (ConstantCommon.type_hot_3_3_2.equals(restype)) {
            loadHotList(first4Load, 6, pageSize);
        } else if (ConstantCommon.type_new_song.equals(restype)) {
            loadNewSongs(first4Load, pageSize);
        } else {
            super.dispatchRequest(first4Load, restype, listtype, userId);
        }
    }

    //tagType 类型且为排行榜页面时，按排行榜列表处理
    @Override
    protected void onResList(boolean first4Load, ResListResponse resList, int token) {
        // Only a tag-type request from the ranking-list screen is handled here. An empty or
        // unsuccessful response fails; otherwise the page is flattened by toSinglePage and cached
        // under the server's current page number.
        if (ResTypes.tagType.equals(type) && ConstantCommon.RaningListActivity.equals(listType)) {
            if (resList.getCode() == ConstantCode.code_success) {
                if (resList.getPb() == null || resList.getPb().getDataList() == null || resList.getPb().getDataList().size() == 0) {
                    onGetDataFail(first4Load, null, token);
                    return;
                }
                PageBean<ResVo> pb = toSinglePage(resList.getPb());
                cachePage(resList.getPb().getCur(), pb);
                onGetDataSuccess(first4Load, pb, token);
            } else {
                onGetDataFail(first4Load, null, token);
            }
        } else {
            super.onResList(first4Load, resList, token);
        }
    }

    /**
     * Returns the index to play next for a direction, computed from the current position and the
     * number of loaded songs.
     */
    @Override
    public int getNavigatedPosition(int direction) {
        if (locked) {
            return super.getNavigatedPosition(direction);
        }

        // Works on a local copy, so this method only computes the index and does not move the
        // current position.
        int position = this.position;
        int size = getLoadedCount();
        // With nothing loaded the result is 0, whatever the mode.
        if (size <= 0) return 0;
        // Mode 1 steps through the list with wrap-around, mode 2 delegates to FocusUtil, and any
        // other mode returns the current position unchanged.
        if (this.mode == 1) {
            // Example with size 5: direction 1 at position 0 gives 4, and direction 2 at position 4
            // gives 0. Any other direction keeps the position.
            if (direction == 1) {//向前，越界时回到末尾
                position--;
                if (position < 0) {
                    position = size - 1;
                }
            } else if (direction == 2) {//向后，越界时回到开头
                position++;
                if (position > size - 1) {
                    position = 0;
                }
            }
        } else if (this.mode == 2) {
            // With a single song, mode 2 keeps the current position. With more, FocusUtil picks
            // the next index from the relative position and the loaded size.
            if (size > 1) {
                int current = getRelativePosition();
                position = FocusUtil.nextIndex(current, size);
            }
        }
        return position;
    }

    /**
     * Returns null instead of throwing when the cached text is not valid JSON, and loadNewSongs
     * then treats the result as a failure.
     */
    private NewSongResListResponse parseNewSongResponse(String s) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(s, NewSongResListResponse.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void loadNewSongs(boolean first4Load, int token) {

        // A non-empty cache file named song_id is used instead of the network. The method returns
        // after handling it, whether or not the file parses.
        String response = FileCacheDelegate.readFile(context3, "song_id");
        if (!TextUtils.isEmpty(response)) {
            NewSongResListResponse resList = parseNewSongResponse(response);
            if (resList != null && resList.isSuccess()) {
                if (resList.getPb() == null || resList.getPb().getDataList() == null || resList.getPb().getDataList().size() == 0) {
                    onGetDataFail(first4Load, null, token);
                    return;
                }

                PageBean<ResVo> pb = toSinglePage(resList.getPb());
                cachePage(resList.getPb().getCur(), pb);
                Log.e(tag, "reqNewSongData ok");
                onGetDataSuccess(first4Load, pb, token);
            } else {
                onGetDataFail(first4Load, null, token);
            }
            return;
        }

        // Network path: requests page 1 from latelyUrl at the controller's page size, with
        // resource type 1 and the configured music type.
        NewSongResListRequest request = new NewSongResListRequest();
        request.setCur(1);
        request.setPageSize(getPageSize());
        request.setResType(1);
        request.setMusicType(ConstantCommon.musicType);
        HttpUtils.postJsonQuietly(latelyUrl, request, new BeanResponseCallback<NewSongResListResponse>(NewSongResListResponse.class) {
            @Override
            public void onSuccess(NewSongResListResponse response) {
                handleResponse(response);
            }

            protected void handleResponse(NewSongResListResponse resList) {
                // Applies the same checks as the cache path: an unsuccessful or empty page fails,
                // otherwise the page is flattened, cached and delivered.
                if (resList.isSuccess()) {
                    if (resList.getPb() == null || resList.getPb().getDataList() == null || resList.getPb().getDataList().size() == 0) {
                        onGetDataFail(first4Load, null, token);
                        return;
                    }
                    PageBean<ResVo> pb = toSinglePage(resList.getPb());
                    cachePage(resList.getPb().getCur(), pb);
                    onGetDataSuccess(first4Load, pb, token);
                } else {
                    onGetDataFail(first4Load, null, token);
                }
            }

            @Override
            public void onError(Exception e) {
                // Network errors also end in onGetDataFail, so the user sees the failure toast.
                super.onError(e);
                onGetDataFail(first4Load, null, token);
            }

        });

    }

    /**
     * 热点类列表
     *
     * @param first4Load
     * @param token
     */
    protected void loadHotList(boolean first4Load, int count, int token) {
        // count becomes the request's page size, which is how the two hot-list types get their 8
        // and 6 entry limits.
        HotListRequest hotListRequest = new HotListRequest();

        hotListRequest.setBody("");
        hotListRequest.setPageSize(count);
        hotListRequest.setVersion("3.3");

        String requestJson = new Gson().toJson(hotListRequest);
        Logger.log(tag, "requestHotData: " + requestJson);
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_hot_list(""), hotListRequest, new BeanResponseCallback<HotListResponse>(HotListResponse.class) {
            @Override
            public void onSuccess(HotListResponse resList) {
                handleResponse(resList);
            }

            protected void handleResponse(HotListResponse resList) {
                // Each search entry is converted to a ResVo, and the list is wrapped in a new
                // PageBean, flattened and cached. A missing or empty data list fails.
                if (resList.getCode() == ConstantCode.code_success && resList.getData() != null && resList.getData().size() > 0) {
                    PageBean<ResVo> pb = new PageBean<>();
                    List<ResVo> list = new ArrayList<>();
                    for (SechResVo searchVo : resList.getData()) {
                        list.add(ResVoConverter.toResVo(searchVo));
                    }
                    pb.setDataList(list);
                    pb = toSinglePage(pb);
                    cachePage(pb.getCur(), pb);
                    onGetDataSuccess(first4Load, pb, token);
                } else {
                    onGetDataFail(first4Load, null, token);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                onGetDataFail(first4Load, null, token);
            }

        });

    }

    /**
     * 猜你喜欢列表
     */
    protected void loadRecommend(boolean first4Load, String restype, String listtype, int cur, int token) {
        // Recommendations are queried for the configured project and user, with cur as the page
        // number and the controller's page size.
        new RecommendProcess().queryRecommend(ConstantCommon.project, ConstantCommon.userId, cur, getPageSize(), new BeanResponseCallback<ResListResponse>(ResListResponse.class) {

            @Override
            public void onSuccess(ResListResponse resList) {
                handleResponse(resList);
            }

            protected void handleResponse(ResListResponse resList) {
                // The response goes through this class's onResList. It therefore takes the
                // ranking-list branch only when that screen and the tag type are set, and the base
                // handling otherwise.
                KtvPlayManager.this.onResList(first4Load, resList, token);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                onGetDataFail(first4Load, null, token);
            }

        });

    }

    /**
     * Has to be set before a ranking-list load for onResList to take its own branch.
     */
    public void setListType(String listType) {
        this.listType = listType;
    }

}
