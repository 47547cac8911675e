/*
 * Keeps a paged play list for one source, identified by a type and a value, and turns a global
 * index into a page number and an in-page index. reqDataByType resets all state, stores the source
 * and calls setCurFromPosition, which picks the page and checks pageBeanMap. On a cache hit it
 * calls getDataSuccessAfter at once; on a miss reqSendData picks a request by type and value. That
 * request's callback caches the page, updates the totals and calls getDataSuccessAfter or
 * getDataFailAfter, both of which subclasses supply. playListPosition and playListCur reuse the
 * stored source and cache, and getLastOrNextPosition picks the next global index by circulation
 * mode.
 */
package com.brivetor.common.service.play;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResInfoResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.http.net.HttpRequestHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.OkhttpsArg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放列表管理器
 *
 * @desc getLastOrNextPosition(direction) 获取上一条或是下一条的播放位置
 * getCurAndPosition(position)  通过全局下标获取当前列表页码以及页码下标
 * reqDataByType 通用数据请求  setCurFromPosition 设置页码,包含从缓存中取PageBean
 * getDataSuccessAfter(isGoPlay, pageBean) 抽象方法，数据请求成功后的操作
 * getDataFailAfter  数据请求失败后的操作
 */
public abstract class AbsPlayListManager {


    /**
     * Uses the runtime class name, so each subclass logs under its own tag.
     */
    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    /**
     * 当前List类型 plist代表节目单、res代表单曲、search代表搜索、art代表艺人
     */
    private String mType;
    /**
     * 当前List数值 plist时为节目单ID或collect、history，res时为单曲资源ID，search时为搜索关键字，art时为艺人ID
     */
    private String mValue;
    /**
     * 当前列表的媒体类型
     */
    private int mMediaType;
    /**
     * 当前页码
     */
    private int mCur = 1;
    /**
     * 总页数
     */
    private int totalPage = 0;
    /**
     * 总数量
     */
    private int totalCount = 0;
    /**
     * 获取当前列表的可用标识
     */
    private int menuFreeFlag = 0;
    /**
     * 每页显示数量
     */
    private int mShowPageSize;
    /**
     * 总列表中的当前下标
     */
    private int allPosition;
    /**
     * 当前页码的下标
     */
    private int selectPosition;
    /**
     * 请求结果的PageBean
     */
    private PageBean<ResVo> mPageBean;
    /**
     * 资源类型，默认为1
     */
    private int mResType = 1;
    /**
     * 数据返回后是否直接播放
     */
    private boolean isGoPlay = false;

    /**
     * 播放循环方式，取值1到3
     */
    private int mPlayCirculationModel = PlayAboutConstant.play_circulation_model_sequence;

    /**
     * Keyed by 1-based page number. Single-page requests add one entry; the collect and history
     * requests replace the whole map.
     */
    private Map<Integer, PageBean<ResVo>> pageBeanMap = new HashMap<>();

    public AbsPlayListManager(Context context, int showPageSize) {

        // Field initializers run before the constructor body, so pageBeanMap already exists here;
        // clear() does not touch mContext, which is still unset.
        clear();

        mContext = context;
        // Used as a divisor in getCurAndPosition, so a size of zero would throw
        // ArithmeticException there.
        mShowPageSize = showPageSize;
    }

    /**
     * 获取全局下标、页码及页内下标
     */
    public int[] getCurAndPosition(int position) {

        // Page numbers are 1-based and in-page indexes 0-based; with page size 10, position 23
        // gives {23, 3, 3}.
        return new int[]{position, (position / mShowPageSize) + 1, position % mShowPageSize};
    }

    /**
     * 重新请求数据
     */
    public void reqData(int cur) {

        // The arguments are read before reqDataByType calls clear(), so the same list is requested
        // again, with the cache emptied and isGoPlay false.
        reqDataByType(false, mType, mValue, mMediaType, cur, -1);
    }


    /**
     * 按全局下标切换，缓存中没有时重新请求
     */
    public void playListPosition(int position) {

        // cur is 0 here, so only the position decides the page. The cache and isGoPlay from the
        // last reqDataByType are kept.
        if (!setCurFromPosition(0, position)) {
            reqSendData(mType, mMediaType);
        }

    }


    /**
     * 按页码切换，缓存中没有时重新请求
     */
    public void playListCur(int cur) {

        // A position of -1 makes cur decide. A cur of 0 or less shows a toast and returns true, so
        // nothing is requested.
        if (!setCurFromPosition(cur, -1)) {
            reqSendData(mType, mMediaType);
        }

    }

    /**
     * 配合setCurFromPosition做完整的播放列表请求方法
     *
     * @param position 全局下标，不小于0时由它计算页码，否则使用cur
     */
    public void reqDataByType(boolean isGoPlay, final String type, final String value, int mediaType, int cur, int position) {

        Logger.log(TAG, "reqDataByType: isGoPlay = " + isGoPlay + ",,type = " + type + ",,value = " + value + ",,mediaType = " + mediaType + ",,cur = " + cur
                + ",,position = " + position);


        // Must run before the new source is stored, so pages cached for the previous list are
        // never served for this one.
        clear();


        // Kept in a field because the asynchronous callbacks read the field, not this parameter.
        this.isGoPlay = isGoPlay;
        mType = type;
        mValue = value;
        mMediaType = mediaType;


        /**
         * 设置当前页码和当前资源index
         */
        if (!setCurFromPosition(cur, position)) {
            // false means the page was not cached, so a network request is made.
            reqSendData(type, mediaType);
        }

    }

    /**
     * 设置当前页码和index
     */
    private boolean setCurFromPosition(int cur, int position) {

        boolean isHave = false;

        // A non-negative position takes precedence over cur and also sets the global and in-page
        // indexes.
        if (0 <= position) {

            int[] positions = getCurAndPosition(position);

            /**
             * 总列表里面的当前下标
             */
            allPosition = positions[0];

            /**
             * 当前列表页数
             */
            mCur = positions[1];

            /**
             * 当前页的下标
             */
            selectPosition = positions[2];


        } else {
            // With neither a usable position nor a valid page, it returns true to stop the caller
            // from requesting, and mCur keeps its old value.
            if (cur <= 0) {
                ToastUtil.showText(mContext, "请求下标和页码设置错误");
                return true;
            }

            mCur = cur;
        }

        /**
         * Map缓存获取
         */
        mPageBean = pageBeanMap.get(mCur);

        /**
         * 不请求数据，直接做数据回调操作
         */
        if (null != mPageBean) {
            // Runs synchronously, before this method returns, using the stored isGoPlay.
            getDataSuccessAfter(isGoPlay, mPageBean);
            isHave = true;
        } else {
            // Totals read 0 until the response arrives; mPageBean was already null on a miss.
            totalCount = 0;
            totalPage = 0;
            menuFreeFlag = 0;
            mPageBean = null;
        }

        return isHave;
    }


    /**
     * 数据请求
     */
    private void reqSendData(final String type, int mediaType) {

        // For plist, "collect" and "history" are special values and any other non-empty value is a
        // menu id. An empty value uses mediaType: 1 requests the already-played list and 0 the
        // on-demand list. Any other mediaType, and any type other than the four checked, sends
        // nothing and triggers no callback.
        if ("plist".equals(type)) {

            if ("collect".equals(mValue)) {

                reqCollectData(mCur, mShowPageSize);
            } else if ("history".equals(mValue)) {

                reqHistoryData(mCur, mShowPageSize);
            } else if (!TextUtils.isEmpty(mValue)) {// 节目单类型

                reqMenuData(mValue, mCur, mShowPageSize);
            } else if (1 == mediaType) {  // 查看已点
                reqAlreadyPointData(mCur);

            } else if (mediaType == 0) {

                reqPlayList(mediaType, mCur, mShowPageSize);
            }

        } else if ("res".equals(type)) {

            // Ignores paging; the single resource is wrapped into a one-item page in the callback.
            reqSong(mValue);

        } else if ("search".equals(type)) {

            reqSearchListData(mValue, mCur, mShowPageSize);


        } else if ("art".equals(type)) {

            reqArtistResList(mValue, mCur, mShowPageSize);
        }
    }


    /**
     * 初始化
     */
    private void clear() {

        // isGoPlay, menuFreeFlag, mResType, the page size and the circulation mode are not reset
        // here.
        pageBeanMap.clear();

        mType = "";
        mValue = "";
        /**
         * 当前列表类型
         */
        mMediaType = 0;

        allPosition = 0;
        mCur = 1;
        selectPosition = 0;

        mPageBean = null;

        totalCount = 0;
        totalPage = 0;
    }

    /**
     * 得到艺人资源列表
     */
    private void reqArtistResList(final String consultId, final int cur, int pageSize) {
        ResProcess getResProcess = new ResProcess(mContext);
        getResProcess.getArtistResList(consultId, mResType, ConstantCommon.userId, cur, pageSize,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {

                        // Only onSuccess is overridden, so this code handles a non-success result
                        // code through getDataFailAfter.
                        if (bean.getCode() == ConstantCode.code_success) {

                            // This logs the list size once the result code is checked.
                            Logger.log(TAG, "onSuccess: 获取艺人资源列表信息成功------bean.getPb().getDataList().size()=" + bean.getPb().getDataList().size());

                            mPageBean = bean.getPb();

                            // Keyed by the cur captured when the request was made, so a late
                            // response is stored under the page it belongs to even if mCur has
                            // since changed.
                            pageBeanMap.put(cur, mPageBean);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }
                            getDataSuccessAfter(isGoPlay, mPageBean);

                        } else {

                            // Passes whatever mPageBean holds, which is null after a cache miss.
                            getDataFailAfter(isGoPlay, mPageBean);
                        }


                    }
                });
    }


    /**
     * 收藏
     */
    private void reqCollectData(final int cur, final int curSize) {

        UserStoreProcess process = new UserStoreProcess(mContext);
        // Fetches page 1 with up to 500 items in one call, and the requested page is then taken
        // from the map built locally.
        process.getUserStoreResList(mResType, ConstantCommon.userId, 1, 500,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {

                        if (bean.getCode() == ConstantCode.code_success) {

                            // Replaces the whole cache with the map PlayUtils.setAllBeanData
                            // builds from the response and curSize.
                            pageBeanMap = PlayUtils.setAllBeanData(bean, curSize);

                            // Null if the requested page is not in the rebuilt map;
                            // getDataSuccessAfter then receives null.
                            mPageBean = pageBeanMap.get(cur);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }
                            getDataSuccessAfter(isGoPlay, mPageBean);

                        } else {
                            getDataFailAfter(isGoPlay, mPageBean);
                        }
                    }
                }, false);
    }

    /**
     * 历史
     */
    private void reqHistoryData(final int cur, final int curSize) {
        final UserStoreProcess historyPlayProcess = new UserStoreProcess(mContext);
        // Fetches page 1 with up to 100 items in one call, handled the same way as the collect
        // list.
        historyPlayProcess.getUserPlayHisResList(mResType, ConstantCommon.userId, 1, 100,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {

                        if (bean.getCode() == ConstantCode.code_success) {


                            pageBeanMap = PlayUtils.setAllBeanData(bean, curSize);

                            mPageBean = pageBeanMap.get(cur);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }

                            getDataSuccessAfter(isGoPlay, mPageBean);
                        } else {
                            getDataFailAfter(isGoPlay, mPageBean);
                        }
                    }
                }, false);
    }

    /**
     * 点播列表
     */
    private void reqPlayList(int mediaType, final int cur, int curSize) {
        MediaPlayerProcess mediaProcess = new MediaPlayerProcess(mContext);
        // Reached only with mediaType 0, from the plist branch with an empty value.
        mediaProcess.getMediaResList(mediaType, ConstantCommon.userId, cur, curSize,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {

                        if (bean.getCode() == ConstantCode.code_success) {

                            mPageBean = bean.getPb();

                            // Cached under the requested cur.
                            pageBeanMap.put(cur, mPageBean);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }
                            getDataSuccessAfter(isGoPlay, mPageBean);
                        } else {
                            getDataFailAfter(isGoPlay, mPageBean);
                        }
                    }
                }, false);
    }

    /**
     * 搜索资源列表
     */
    private void reqSearchListData(final String resKeyWords, final int cur, int pageSize) {
        Logger.log(TAG, "reqSearchListData: 发送搜索请求集合");
        // Cancels any pending request under the search_reslist tag before sending the new search.
        HttpRequestHelper.cancelRequest(OkhttpsArg.search_reslist);
        SearchProcess process = new SearchProcess(mContext);
        process.getResList(resKeyWords, mResType, ConstantCommon.userId, cur, pageSize,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {

                        if (bean.getCode() == ConstantCode.code_success) {

                            Logger.log(TAG, "onSuccess: 获取节目单详细信息成功------bean.getPb().getDataList().size()=" + bean.getPb().getDataList().size());

                            mPageBean = bean.getPb();

                            pageBeanMap.put(cur, mPageBean);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }

                            getDataSuccessAfter(isGoPlay, mPageBean);
                        } else {
                            getDataFailAfter(isGoPlay, mPageBean);
                        }
                    }
                }, false);
    }

    /**
     * 查看已点
     */
    private void reqAlreadyPointData(final int reqCur) {

        MediaPlayerProcess process = new MediaPlayerProcess(mContext);

        // Media type 1 is fixed, and the page size is read from mShowPageSize when the request is
        // sent.
        process.getMediaResList(1, ConstantCommon.userId, reqCur, mShowPageSize,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse bean) {

                        if (bean.getCode() == ConstantCode.code_success) {

                            Logger.log(TAG, "onSuccess: 获取节目单详细信息成功------bean.getPb().getDataList().size()=" + bean.getPb().getDataList().size());

                            mPageBean = bean.getPb();

                            /**
                             * 将该页码数据放缓存
                             */
                            pageBeanMap.put(reqCur, mPageBean);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }
                            getDataSuccessAfter(isGoPlay, mPageBean);
                        } else {
                            getDataFailAfter(isGoPlay, mPageBean);
                        }
                    }
                }, false);

    }

    /**
     * 请求节目单
     */
    private void reqMenuData(String menuId, final int cur, int pageSize) {
        ListProcess process = new ListProcess(mContext);
        process.getResList(menuId, ConstantCommon.userId, cur, pageSize,
                new ResponseCallback<ListResponse>(ListResponse.class) {
                    @Override
                    public void onSuccess(ListResponse bean) {

                        if (bean.getCode() == ConstantCode.code_success) {

                            Logger.log(TAG, "onSuccess: 获取节目单详细信息成功------bean.getPb().getDataList().size()=" + bean.getPb().getDataList().size());

                            // The list response is converted with PlayUtils.alterResponse so its
                            // page has the same form as the other requests.
                            ResListResponse resListResponse = PlayUtils.alterResponse(bean);
                            // Stored only for menu lists and exposed through getMenuFreeFlag;
                            // setCurFromPosition resets it to 0 on each cache miss.
                            menuFreeFlag = bean.getList().getFreeFlag();

                            mPageBean = resListResponse.getPb();

                            pageBeanMap.put(cur, mPageBean);

                            if (null != mPageBean) {

                                totalCount = mPageBean.getTotalCount();
                                totalPage = mPageBean.getTotalPage();
                            }

                            getDataSuccessAfter(isGoPlay, mPageBean);
                        } else {
                            getDataFailAfter(isGoPlay, mPageBean);
                        }
                    }
                }, false);
    }

    /**
     * 单曲
     */
    private void reqSong(final String resId) {

        ResProcess process = new ResProcess(mContext);

        process.getResInfo(resId, mResType, ConstantCommon.userId, new ResponseCallback<ResInfoResponse>(ResInfoResponse.class) {
            @Override
            public void onSuccess(ResInfoResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    //最外层为列表，所以需要组装
                    totalCount = 1;
                    totalPage = 1;
                    mPageBean = new PageBean<>();
                    mPageBean.setCur(1);
                    mPageBean.setTotalCount(1);
                    mPageBean.setTotalPage(1);
                    List<ResVo> dataBeans = new ArrayList<>();
                    ResVo dataBean = bean.getRes();
                    if (dataBean == null) {

                        // With no resource, the totals stay at 1, nothing is cached, and the
                        // callback receives null instead of the failure path.
                        getDataSuccessAfter(isGoPlay, null);
                        return;
                    }
                    dataBeans.add(dataBean);
                    mPageBean.setPageSize(mShowPageSize);
                    mPageBean.setDataList(dataBeans);

                    // Keyed by mCur as it is when the response arrives, not by a captured page.
                    pageBeanMap.put(mCur, mPageBean);

                    getDataSuccessAfter(isGoPlay, mPageBean);
                } else {

                    getDataFailAfter(isGoPlay, mPageBean);
                }
            }
        });
    }

    /**
     * *********************************************************************************************
     * 对外公开的方法
     */
    public Map<Integer, PageBean<ResVo>> getPageBeanMap() {
        return pageBeanMap;
    }

    /**
     * 返回当前缓存的PageBean
     */
    public PageBean<ResVo> getCurrentPageBean() {

        return mPageBean;
    }

    /**
     * 返回当前资源
     */
    public ResVo getCurrentResVo() {

        // selectPosition is the in-page index, so an index past the end of the current page gives
        // null. playListCur does not change selectPosition.
        return mPageBean != null ? (mPageBean.getDataList().size() > selectPosition ? mPageBean.getDataList().get(selectPosition) : null) : null;
    }

    /**
     * 获取当前播放进度
     */
    public int getCurrentResVoProgress() {

        // A progress value is kept only for the history play list; every other list returns 0.
        if (!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mValue) && "plist".equals(mType) && "history".equals(mValue)) {

            ResVo resVo = getCurrentResVo();
            if (resVo != null) {
                // The stored progress is multiplied by 1000 before it is returned.
                return resVo.getProcess() * 1000;
            }
        }


        return 0;
    }

    /**
     * 当前总数量
     */
    public int getTotalCount() {
        return totalCount;
    }

    public int getMenuFreeFlag() {
        return menuFreeFlag;
    }

    /**
     * 当前页码
     */
    public int getCur() {
        return mCur;
    }

    /**
     * 当前总点播列表的下标
     */
    public int getPosition() {
        return allPosition;
    }

    /**
     * 获取上一首或下一首的position
     *
     * @param direction 操作模式，1：上一首，2：下一首，其他值返回当前下标
     */
    public int getLastOrNextPosition(int direction) {
        // Works on the global index. In sequence mode with totalCount 5, previous from 0 wraps to
        // 4 and next from 4 wraps to 0. Other direction values keep the index, and with no items
        // the result is 0.
        int playPosition = allPosition;
        if (getTotalCount() > 0) {
            if (mPlayCirculationModel == PlayAboutConstant.play_circulation_model_sequence) {

                if (direction == PlayAboutConstant.play_previous_media) {

                    playPosition = playPosition - 1;
                    if (playPosition < 0) {
                        playPosition = getTotalCount() - 1;
                    }
                } else if (direction == PlayAboutConstant.play_next_media) {

                    playPosition = playPosition + 1;
                    if (playPosition > getTotalCount() - 1) {
                        playPosition = 0;
                    }
                }
            } else if (mPlayCirculationModel == PlayAboutConstant.play_circulation_model_random) {

                // With one item there is nothing to choose, so the index is kept; otherwise
                // FocusUtil.pickPosition receives the current index and the total.
                if (getTotalCount() > 1) {

                    playPosition = FocusUtil.pickPosition(playPosition, getTotalCount());
                }

            } else if (mPlayCirculationModel == PlayAboutConstant.play_circulation_model_single) {
            }
        } else {
            playPosition = 0;
        }

        return playPosition;
    }

    /**
     * 设置播放循环方式
     *
     * @param mPlayCirculationModel 取值1到3，其余值按1处理
     */
    public void setCirculation(int mPlayCirculationModel) {
        // A value outside 1 to 3, for example 0, falls back to sequence mode instead of being
        // rejected.
        if (1 <= mPlayCirculationModel && mPlayCirculationModel <= 3)
            this.mPlayCirculationModel = mPlayCirculationModel;
        else
            this.mPlayCirculationModel = PlayAboutConstant.play_circulation_model_sequence;
    }

    /**
     * 获取播放循环方式
     *
     * @return 播放循环方式
     */
    public int getPlayCirculationModel() {
        return mPlayCirculationModel;
    }

    /**
     * 当前总页码
     */
    public int getTotalPage() {
        return totalPage;
    }

    /**
     * 设置请求条数
     */
    public void setPageSize(int pageSize) {
        // The cache is not cleared, so later index math and requests use the new size while cached
        // pages keep the size they were fetched with.
        mShowPageSize = pageSize;
    }

    /**
     * 设置资源类型
     */
    public void setResType(int resType) {
        // Sent by the artist, collect, history, search and single-resource requests; the menu,
        // on-demand and already-played requests do not send it.
        mResType = resType;
    }


    /**
     * *********************************************************************************************
     * 抽象方法
     */
    public abstract void getDataSuccessAfter(boolean isGoPlay, PageBean<ResVo> pageBean);

    /**
     * Called when a response code is not success, with the current mPageBean, which may be null.
     * getDataSuccessAfter likewise receives null when a page or resource is missing.
     */
    public abstract void getDataFailAfter(boolean isGoPlay, PageBean<ResVo> pageBean);
}
