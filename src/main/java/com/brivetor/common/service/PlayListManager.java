/*
 * Fetches media lists and play addresses through backend process objects and hands the results to
 * listeners. One shared instance holds the query settings (resource type, media type, search
 * value, page number reqCur and page size reqSize), which callers set through the setters before
 * calling a request method. Each request method creates its process object on first use and passes
 * it a callback. Most list callbacks, on a success code, merge the returned page into resVoList at
 * that page's offset and report the page's slice to the listener given to setResultListener, while
 * reqMenuData passes the raw response to its own listener. reqUrlFromId reports a play address to
 * the PlayUrlListener, putting in one of three configured fallback addresses, in turn, when none
 * comes back.
 */
package com.brivetor.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.res.res.ResInfoResponse;
import com.dr.iptv.msg.res.user.play.PlayLogAddResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.log.LogUtil;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.config.FeatureFlags;
import com.brivetor.common.bean.BeanPropertiesUtil;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

/**
 *播放列表查询
 */

public class PlayListManager {


    /**
     * Created by the first getInstance call; later calls return it unchanged and ignore their
     * context.
     */
    private static PlayListManager sInstance;
    private Context mContext;


    private int mediaType;
    private int resType;
    private String type;
    private String value;

    /**
     * Holds every page received so far in page order: page n starts at index (n - 1) * reqSize.
     */
    List<ListDetailVo> resVoList = new ArrayList();

    /**
     * One-based page number sent with every list request; setResVoList reads it again when the
     * response arrives, so changing it in between places the page at the new offset.
     */
    private int reqCur = 1;
    private int reqSize = 1000;
    private String TAG = "PlayListManager";

    private MediaService.PlayUrlListener mPlayUrlListener;
    private MediaPlayerProcess mMediaPlayerProcess;
    private SearchProcess searchProcess;
    private UserStoreProcess userStoreProcess;
    private ListProcess listProcess;
    private ResProcess resProcess;
    private PlayInfoProcess playInfoProcess;
    private ResultListener mResultListener;


    private PlayListManager(Context context) {
        mContext = context;
    }

    /**
     * 检查item是否超过最大
     */
    private boolean checkReqResVo(int currentPosition) {
        // True only when currentPosition is a valid index into the list held so far.
        return resVoList != null && resVoList.size() > currentPosition;
    }


    private void updateReqCur(int currentPosition) {
        // Treats currentPosition as one-based: with reqSize 1000, position 1000 gives 999 / 1000 +
        // 1 = 1, and position 1001 gives 2.
        reqCur = (currentPosition - 1) / reqSize + 1;
    }


    public void reqSong(String resSourceCode, int id) {
        if (resProcess == null) {
            resProcess = new ResProcess(mContext);
        }
        // songStringCallback wraps the single returned resource in a one-item page before merging
        // it.
        resProcess.getResInfo(resSourceCode, id, AppConfig.userId, songStringCallback);
    }

    protected void reqUrlFromId(String code, int resType) {

        if (playInfoProcess == null) {
            playInfoProcess = new PlayInfoProcess(mContext);
        }
        playInfoProcess.getPlayRes(code, resType, AppConfig.userId, new ResponseCallback<PlayResResponse>(PlayResResponse.class) {
            @Override
            public void onSuccess(PlayResResponse bean) {
                LogUtil.log(TAG, "onSuccess: " + bean);
                if (bean.getCode() == ConstantCode.code_success) {// 请求成功
                    PlayResVo vo = bean.getPlayres();
                    // The fallback is used when the response has no play record or an empty URL,
                    // or whenever the feature flag forces it.
                    if (vo == null || TextUtils.isEmpty(vo.getPlayurl()) || FeatureFlags.forceFallbackUrl) {
                        vo = new PlayResVo();
                        // urlIndex selects the fallback, so successive fallback calls use the
                        // first, second, third, then the first address again.
                        if (urlIndex == 0) {
                            vo.setPlayurl(AppConfig.firstFallbackUrl);
                        } else if (urlIndex == 1) {
                            vo.setPlayurl(AppConfig.secondFallbackUrl);
                        } else if (urlIndex == 2) {
                            vo.setPlayurl(AppConfig.thirdFallbackUrl);
                        }

                        urlIndex++;
                        if (urlIndex >= 3) {
                            urlIndex = 0;
                        }
                        // The fallback carries a fixed duration of 147 and the configured lyrics,
                        // along with the requested code and type.
                        vo.setAllTime(147);
                        vo.setCode(code);
                        vo.setLrc(AppConfig.fallbackLrc);
                        vo.setMediaType(resType);
                        bean.setPlayres(vo);
                    }
                    // Reached only on a success code; any other code never calls the listener.
                    mPlayUrlListener.onPlayUlr(bean);
                }
            }
        }, false);
    }

    /**
     * Shared across all reqUrlFromId calls so the fallback rotation continues from one call to the
     * next.
     */
    private int urlIndex;


    public void reqMenuData(String code, ResultListener resultListener) {
        if (listProcess == null) {
            listProcess = new ListProcess(mContext);
        }
        // Unlike the other list requests, the result skips resVoList and goes straight to the
        // given listener, whatever the response code.
        listProcess.getResList(code, AppConfig.userId, reqCur, reqSize, new ResponseCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse bean) {
                resultListener.resultList(bean);
            }
        }, false);
    }

    /**
     * 请求收藏列表
     */
    public void reqCollectData() {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        userStoreProcess.getUserStoreResList(resType, AppConfig.userId, reqCur, reqSize, collectStringCallback, false);
    }

    /**
     * 请求历史播放列表
     */
    public void reqHistoryData() {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        userStoreProcess.getUserPlayHisResList(resType, AppConfig.userId, reqCur, reqSize, historyStringCallback, false);
    }

    /**
     * 请求播放列表
     */
    public void reqPlayList() {
        if (mMediaPlayerProcess == null) {
            mMediaPlayerProcess = new MediaPlayerProcess(mContext);
        }
        mMediaPlayerProcess.getMediaResList(mediaType, AppConfig.userId, reqCur, reqSize, playListStringCallback, false);
    }

    /**
     * 搜索歌曲类型
     */
    public void reqSearchSong() {
        if (searchProcess == null) {
            searchProcess = new SearchProcess(mContext);
        }
        searchProcess.getResList(value, resType, AppConfig.userId, reqCur, reqSize, searchSongStringCallback, false);
    }

    // 请求菜单的回调
    protected ResponseCallback menuStringCallback = new ResponseCallback<ListResponse>(ListResponse.class) {
        @Override
        public void onSuccess(ListResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                setResVoList(bean.getPb());
            } else {
                // A failed menu response is reported as null rather than as an empty list.
                mResultListener.resultList(null);
            }
        }
    };
    // 请求歌曲信息的回调
    protected ResponseCallback songStringCallback = new ResponseCallback<ResInfoResponse>(ResInfoResponse.class) {
        @Override
        public void onSuccess(ResInfoResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                PageBean pageBean = getPageBean(bean);
                setResVoList(pageBean);
            }
        }
    };
    // 历史播放的歌曲列表
    ResponseCallback historyStringCallback = new ResponseCallback<ListResponse>(ListResponse.class) {
        @Override
        public void onSuccess(ListResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                setResVoList(bean.getPb());
            }
        }
    };

    // 搜索歌曲列表
    ResponseCallback searchSongStringCallback = new ResponseCallback<ListResponse>(ListResponse.class) {
        @Override
        public void onSuccess(ListResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                setResVoList(bean.getPb());
            }
        }
    };

    // 当前播放列表
    ResponseCallback playListStringCallback = new ResponseCallback<ListResponse>(ListResponse.class) {
        @Override
        public void onSuccess(ListResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                setResVoList(bean.getPb());
            }
        }
    };

    // 收藏列表回调
    protected ResponseCallback collectStringCallback = new ResponseCallback<ListResponse>(ListResponse.class) {
        @Override
        public void onSuccess(ListResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                setResVoList(bean.getPb());
            }
        }
    };

    /**
     * Accepts the response and discards it.
     */
    protected ResponseCallback logStringCallback = new ResponseCallback<PlayLogAddResponse>(PlayLogAddResponse.class) {
        @Override
        public void onSuccess(PlayLogAddResponse bean) {
        }
    };

    /**
     * Called only on a success response. It leaves earlier pages in place and reports just the
     * slice for the current page, not the whole list.
     */
    private void setResVoList(PageBean<ListDetailVo> pageBean) {
        if (resVoList == null) {
            resVoList = new ArrayList<>(pageBean.getTotalCount());
        }
        List<ListDetailVo> dataList = pageBean.getDataList();
        // Places the page at its own offset, e.g. reqCur 3 with reqSize 1000 places it at 2000,
        // replacing whatever was held from that offset on.
        // List.addAll throws IndexOutOfBoundsException unless the earlier pages already fill up to
        // that offset.
        resVoList.subList(Math.min((reqCur - 1) * reqSize, resVoList.size()), resVoList.size()).clear();
        resVoList.addAll((reqCur - 1) * reqSize, dataList);
        // 最后一页可能不足 reqSize 条
        mResultListener.resultList(resVoList.subList((reqCur - 1) * reqSize, Math.min(reqCur * reqSize, resVoList.size())));
    }

    public interface ResultListener<T> {
        void resultList(T t);
    }

    /**
     * Builds a one-item page by copying the matching properties of the response's ResVo onto a new
     * ListDetailVo; no total count is set on the page.
     */
    private <T> PageBean<ListDetailVo> getPageBean(T t) {
        ResInfoResponse resInfoResponse = t instanceof ResInfoResponse ? (ResInfoResponse) t : null;
        ResVo resVo = resInfoResponse.getRes();
        PageBean<ListDetailVo> pb = new PageBean<>();
        List<ListDetailVo> datalist = new ArrayList<>();
        ListDetailVo vo = new ListDetailVo();
        try {
            // A copy failure is only printed, and the item is still added with whatever fields
            // were set.
            BeanPropertiesUtil.copyProperties(resVo, vo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        datalist.add(vo);
        pb.setDataList(datalist);
        return pb;
    }


    /**
     * Not synchronized, so the null check and the assignment are not atomic across threads.
     */
    public static PlayListManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PlayListManager(context);
        return sInstance;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public void setReqCur(int reqCur) {
        this.reqCur = reqCur;
    }

    public void setReqSize(int reqSize) {
        this.reqSize = reqSize;
    }

    public void setResultListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    public void setListListener(MediaService service) {

    }

    public void setPlayUrlListener(MediaService.PlayUrlListener playUrlListener) {
        mPlayUrlListener = playUrlListener;
    }
}
