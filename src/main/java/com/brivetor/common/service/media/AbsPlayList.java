/*
 * Loads one play list from the server and splits it into display pages for a subclass.
 * reqDataByType picks a request by type and value. On a success code, each request sets totalCount
 * from the returned list, rebuilds pageBeanMap and calls getDataSuccessAfter; otherwise it calls
 * getDataFailAfter. After that, getCurAndPosition turns a flat index into a page number and an
 * offset, which getShowList, getPageBean and getPlayResVo use to read the stored pages. Both
 * fields are written by the network callbacks, so reads before the first success see an empty map
 * and a total of zero.
 */
package com.brivetor.common.service.media;

import android.content.Context;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResInfoResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.log.LogUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.util.PlayUtils;
import com.brivetor.http.core.HttpCallback;
import com.brivetor.http.core.HttpRequest;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.OkhttpsArg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsPlayList {
    String TAG = this.getClass().getSimpleName();
    Context mContext;
    /**
     * Each list request asks for page mReqCur with this size; nothing in this class changes either
     * value, so one request covers at most one server page.
     */
    int mPageSize = 1000;//向服务器请求的页面 pageSize
    int mReqCur = 1;//向服务器请求的第几页
    /**
     * Set from the size of the last successful response's list, or 1 for a single song;
     * getCurAndPosition wraps indices against it.
     */
    public int totalCount = 0;
    /**
     * Items per display page, taken from the constructor; it is the divisor in getCurAndPosition,
     * so it must be above zero.
     */
    int mShowPageSize;//显示页面上 pageSize
    /**
     * Fixed at 1 and sent by every request except reqPlayList, which uses the resType passed to
     * reqDataByType instead.
     */
    int mResType = 1;//资源类型
    /**
     * Each successful response assigns a whole new map rather than merging into this one, so a map
     * obtained earlier from getPageBeanMap no longer reflects the newest load.
     */
    Map<Integer, PageBean<ResVo>> pageBeanMap = new HashMap<>();

    public AbsPlayList(Context context, int pageSize) {
        mContext = context;
        mShowPageSize = pageSize;
        pageBeanMap.clear();
    }

    /**
     * 根据cur 获取  cur所在的页面
     * @param cur
     * @return int[3]
     *  0：返回 cur
     *  1：cur所在页面 page
     *  2：cur所在页面的位置 position
     */
    public int[] getCurAndPosition(int cur) {
        int[] arr = new int[3];
        // Out-of-range indices wrap around: below zero goes to the last item and past the end goes
        // to the first, so stepping back or forward cycles through the list.
        if (cur < 0) {
            cur = totalCount - 1;
        } else if (cur >= totalCount) {
            cur = 0;
        }
        arr[0] = cur;
        // Pages count from 1. With totalCount 25 and mShowPageSize 10, cur 23 gives page 3,
        // position 3; cur -1 becomes 24, page 3, position 4; cur 25 becomes 0, page 1, position 0.
        arr[1] = cur / mShowPageSize + 1;
        arr[2] = cur % mShowPageSize;
        return arr;
    }

    public Map<Integer, PageBean<ResVo>> getPageBeanMap() {
        return pageBeanMap;
    }

    //获取播放的 ResVo
    public ResVo getPlayResVo(int page, int position) {
        ResVo resVo = null;
        if (pageBeanMap != null && pageBeanMap.size() > 0) {
            // A page that is not in the map yields null, but position must lie inside that page's
            // list, since List.get throws otherwise.
            if (page >= 0 && position >= 0) {
                if (pageBeanMap.get(page) != null) {
                    resVo = pageBeanMap.get(page).getDataList().get(position);
                }
            } else {
                // A negative page or position falls back to the first item of page 1.
                resVo = pageBeanMap.get(1).getDataList().get(0);
            }
        }
        return resVo;
    }

    public List<ResVo> getShowList(int page) {
        List<ResVo> showList = null;
        // Returns null both before any data has loaded and for a page number that is not in the
        // map.
        if (pageBeanMap != null && pageBeanMap.size() > 0) {
            PageBean<ResVo> pageBean = pageBeanMap.get(page);
            if (pageBean != null) {
                showList = pageBean.getDataList();
            }
        }
        return showList;
    }

    public PageBean<ResVo> getPageBean(int page) {
        PageBean<ResVo> pageBean = null;
        if (pageBeanMap != null && pageBeanMap.size() > 0) {
            pageBean = pageBeanMap.get(page);
        }
        return pageBean;
    }

    //根据type value 请求数据
    public void reqDataByType(String type, String value, int resType) {
        // An unrecognised or null type sends no request, so neither getDataSuccessAfter nor
        // getDataFailAfter is called.
        if ("plist".equals(type)) {//歌单
            if ("collect".equals(value)) {
                //我的收藏
                reqCollectData();
            } else if ("history".equals(value)) {
                //播放记录
                reqHistoryData();
            } else if ("batch".equals(value)) {
                //播放列表
                reqPlayList(resType);
            } else {
                //二级目录
                reqMenuData(value);
            }
        } else if ("res".equals(type)) {
            //单曲
            reqSong(value);
        } else if ("search".equals(type)) {
            reqSearchListData(value);
        }
    }

    /**
     * 我的收藏
     */
    private void reqCollectData() {
        UserStoreProcess userStoreProcess = new UserStoreProcess(mContext);
        userStoreProcess.getUserStoreResList(mResType, AppConfig.userId, mReqCur, mPageSize, new HttpCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse bean) {
                // Any code other than the success code counts as failure: a toast is shown and
                // getDataFailAfter runs, while totalCount and pageBeanMap keep their previous
                // values.
                if (bean.getCode() == ConstantCode.code_success) {
                    // totalCount is the size of this returned list, not a total reported by the
                    // server. It is set before the map is rebuilt, so getDataSuccessAfter sees
                    // matching values.
                    totalCount = bean.getPb().getDataList().size();
                    pageBeanMap = PlayUtils.setAllBeanData(bean, mShowPageSize);
                    getDataSuccessAfter(pageBeanMap);
                } else {//不成功
                    ToastUtil.show(mContext, R.string.none_playRes);
                    getDataFailAfter();
                }
            }

            @Override
            public void onError(Exception e) {
                // Exceptions skip the toast; only the base callback's handling and
                // getDataFailAfter run.
                super.onError(e);
                getDataFailAfter();
            }
        }, false);
    }
    /**
     * 播放记录
     *
     */
    private  void reqHistoryData(){
        UserStoreProcess userStoreProcess = new UserStoreProcess(mContext);
        userStoreProcess.getUserPlayHisResList(mResType, AppConfig.userId, mReqCur, mPageSize
                , new HttpCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {
                        if (bean.getCode() == ConstantCode.code_success) {
                            totalCount = bean.getPb().getDataList().size();
                            pageBeanMap = PlayUtils.setAllBeanData(bean, mShowPageSize);
                            getDataSuccessAfter(pageBeanMap);
                        }else {//不成功
                            ToastUtil.show(mContext, R.string.none_playRes);
                            getDataFailAfter();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        getDataFailAfter();
                    }
                }, false);
    }
    /**
     * 播放列表
     * @param resType  资源类型
     */
    private  void reqPlayList(int resType){
        MediaPlayerProcess mediaPlayerProcess = new MediaPlayerProcess(mContext);
        // Unlike the other list requests, this one sends the resType argument instead of mResType.
        mediaPlayerProcess.getMediaResList(resType, AppConfig.userId, mReqCur, mPageSize
                , new HttpCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {
                        if (bean.getCode() == ConstantCode.code_success) {
                            totalCount = bean.getPb().getDataList().size();
                            pageBeanMap = PlayUtils.setAllBeanData(bean, mShowPageSize);
                            getDataSuccessAfter(pageBeanMap);
                        } else {//不成功
                            ToastUtil.show(mContext, R.string.none_playRes);
                            getDataFailAfter();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        getDataFailAfter();
                    }
                }, false);
    }
    //搜索
    private void reqSearchListData(String value) {
        LogUtil.log(TAG, "reqSearchListData: 发送搜索请求集合");
        // Cancels pending requests tagged search_reslist before the new search is sent.
        HttpRequest.cancel(OkhttpsArg.search_reslist);
        SearchProcess process = new SearchProcess(mContext);
        process.getResList(value, mResType, AppConfig.userId, mReqCur,
                mPageSize, new HttpCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    LogUtil.log(TAG, "onSuccess: 获取节目单详细信息成功------bean.getPb().getDataList().size()=" + bean.getPb().getDataList().size());
                    totalCount = bean.getPb().getDataList().size();
                    pageBeanMap = PlayUtils.setAllBeanData(bean, mShowPageSize);
                    getDataSuccessAfter(pageBeanMap);
                } else {//不成功
                    ToastUtil.show(mContext, R.string.none_playRes);
                    getDataFailAfter();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                getDataFailAfter();
            }
        }, false);
    }

    private void reqMenuData(String value) {
        ListProcess listProcess = new ListProcess(mContext);
        // The menu value is sent as the list id. The answer is a ListResponse rather than a
        // ResListResponse, but its list is handled the same way.
        listProcess.getResList(value, AppConfig.userId, mReqCur,
                mPageSize, new HttpCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    LogUtil.log(TAG, "onSuccess: 获取节目单详细信息成功------bean.getPb().getDataList().size()=" + bean.getPb().getDataList().size());
                    totalCount = bean.getPb().getDataList().size();
                    pageBeanMap = PlayUtils.setAllBeanData(bean, mShowPageSize);
                    getDataSuccessAfter(pageBeanMap);
                } else {//不成功
                    ToastUtil.show(mContext, R.string.none_playRes);
                    getDataFailAfter();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                getDataFailAfter();
            }
        }, false);
    }

    //请求单曲
    private void reqSong(String value) {
        ResProcess resProcess = new ResProcess(mContext);
        // The single-song lookup takes no page arguments and omits the trailing false flag that
        // the list requests pass.
        resProcess.getResInfo(value, mResType, AppConfig.userId, new HttpCallback<ResInfoResponse>(ResInfoResponse.class) {
            @Override
            public void onSuccess(ResInfoResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    LogUtil.log(TAG, "onSuccess: 获取单曲资源");
                    // One song always gives totalCount 1, so getCurAndPosition maps every index to
                    // page 1, position 0.
                    totalCount = 1;
                    ResVo res = bean.getRes();
                    // The single ResVo is handed to the ResVo overload of PlayUtils.setAllBeanData
                    // instead of the whole response.
                    pageBeanMap = PlayUtils.setAllBeanData(res, mShowPageSize);
                    getDataSuccessAfter(pageBeanMap);
                } else {//不成功
                    ToastUtil.show(mContext, R.string.none_playRes);
                    getDataFailAfter();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                getDataFailAfter();
            }
        });
    }

    /**
     * Runs inside the network callback after totalCount and pageBeanMap have been replaced; the
     * argument is the same map the getters read.
     */
    public abstract void getDataSuccessAfter(Map<Integer, PageBean<ResVo>> pageBeanMap);

    /**
     * Runs after a non-success code, following the toast, or after a request exception; earlier
     * data stays in place.
     */
    public abstract void getDataFailAfter();
}
