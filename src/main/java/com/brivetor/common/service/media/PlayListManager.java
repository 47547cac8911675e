/*
 * Single shared loader that fetches a play list, a search result or one song and hands the items
 * to a ResultListener. It also fetches a play address for an item and uploads play progress.
 * reqDataByType stores type, value and resType in fields and then dispatches; the list requests
 * read those fields, so they depend on that earlier call. Each success response goes through
 * setResVoList, which refills mResVoList and passes a prefix of it to mResultListener, while
 * reqUrlFromId answers through mPlayUrlListener. Both listeners must be set before responses
 * arrive, and non-success codes call neither of them.
 */
package com.brivetor.common.service.media;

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
import com.brivetor.common.config.CommonConfig;
import com.brivetor.common.bean.BeanPropertiesUtil;
import com.brivetor.http.core.HttpCallback;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

public class PlayListManager {
    private static PlayListManager sInstance;
    /**
     * Reused for every response: cleared and refilled. Lists handed out earlier are subList views
     * of it, so their contents change with the next load.
     */
    List<ListDetailVo> mResVoList = new ArrayList<>();
    public int resType;
    private String type;
    private String value;
    private ListProcess listProcess;
    private ResProcess resProcess;
    private SearchProcess searchProcess;
    private UserStoreProcess userStoreProcess;
    private MediaPlayerProcess mMediaPlayerProcess;
    private PlayInfoProcess playInfoProcess;
    /**
     * Server page number for the list requests and the multiplier for the slice end in
     * setResVoList; setNextPage and setUpPage move it.
     */
    private int reqCur = 1;
    private int reqSize = 1000;
    /**
     * Index of the next backup play url, cycling 0, 1, 2. It lives in the singleton, so the cycle
     * carries on from one item to the next.
     */
    private int playUrlIndex;
    private Context mContext;
    private String TAG = "PlayListManager";
    private MediaService.PlayUrlListener mPlayUrlListener;
    private ResultListener mResultListener;

    private PlayListManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Lazily creates one instance that holds the application context of the first caller; context
     * arguments from later calls are ignored.
     */
    public static PlayListManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayListManager(context);
        }
        return sInstance;
    }
    //请求结果监听
    public interface ResultListener<T>{
        void resultList(T bean);

    }

    public void setResultListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    //请求URL  监听
    public void setPlayUrlListener(MediaService.PlayUrlListener playUrlListener) {
        mPlayUrlListener = playUrlListener;
    }


    /**
     * 向服务器请求播放列表数据、
     * @param type  加载的列表类别
     * @param value  加载列表中的某一项  如id等
     * @param resType   资源类型
     */
    public void reqDataByType(String type, String value, int resType) {
        reqDataByType(type, value, resType, 0);
    }

    public void reqDataByType(String type, String value, int resType, int total) {
        LogUtil.log(TAG, "reqDataByType: type= " + type+",,value = "+value+",,resType = "+resType);
        // Stored before dispatch because reqCollectData, reqHistoryData, reqPlayList and
        // reqSearchSong read resType from these fields, and reqSearchSong also reads value.
        this.type = type;
        this.value = value;
        this.resType = resType;

        // An unknown type still stores the three fields but sends no request.
        if ("plist".equals(type)) {//歌单
            if ("collect".equals(value)) {
                //我的收藏
                reqCollectData();
            } else if ("history".equals(value)) {
                //播放记录
                reqHistoryData();
            } else if ("batch".equals(value)) {
                //播放列表
                reqPlayList();
            } else {
                //二级目录
                reqMenuData(value);
            }
        } else if ("search".equals(type)) {
            reqSearchSong();
        }else if ("res".equals(type)) {
            reqSong(value, resType);
        }
    }

    //获取单曲
    public void reqSong(String value, int resType) {
        if (resProcess == null) {
            resProcess = new ResProcess(mContext);
        }
        // The one returned ResVo is wrapped by getPageBean into a one-item page before it follows
        // the usual setResVoList path.
        resProcess.getResInfo(value, resType, AppConfig.userId, new HttpCallback<ResInfoResponse>(
                ResInfoResponse.class) {
            @Override
            public void onSuccess(ResInfoResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    PageBean<ListDetailVo> pageBean = getPageBean(bean);
                    setResVoList(pageBean);
                }
            }
        });
    }
    //向下一页跳转
    public void setNextPage() {
        // reqCur is the server page number and must stay at 1 or above, since setResVoList
        // hands on the slice up to reqCur * reqSize.
        reqCur++;
    }
    //向上一页跳转
    public void setUpPage() {
        // Moves the page counter back; the new value applies to the next list request and to the
        // next setResVoList slice.
        reqCur--;
    }

    protected void reqUrlFromId(String designationId, int resType) {
        if (playInfoProcess == null) {
            playInfoProcess = new PlayInfoProcess(mContext);
        }
        // The answer goes to mPlayUrlListener.onPlayUlr, so that listener must be set first;
        // non-success codes produce no call.
        playInfoProcess.getPlayRes(designationId, resType, AppConfig.userId,
                new HttpCallback<PlayResResponse>(PlayResResponse.class) {
                    @Override
                    public void onSuccess(PlayResResponse bean) {
                        LogUtil.log(TAG, "onSuccess: " + bean.toString());
                        if (bean.getCode() == ConstantCode.code_success) {
                            PlayResVo playres = bean.getPlayres();
                            // A missing play entry, an empty play url or the useBackupPlayUrl
                            // switch replaces the response's entry with a built backup entry for
                            // the same designationId and resType.
                            if (playres == null || TextUtils.isEmpty(playres.getPlayurl()) || CommonConfig.useBackupPlayUrl) {
                                // backup resource, cycling through the configured urls
                                PlayResVo backupRes = new PlayResVo();
                                // The url is chosen by playUrlIndex, which then advances and wraps
                                // at 3: three fallbacks in a row use backupPlayUrl1, 2 and 3, and
                                // the fourth starts again at 1.
                                if (playUrlIndex == 0) {
                                    backupRes.setPlayurl(AppConfig.backupPlayUrl1);
                                } else if (playUrlIndex == 1) {
                                    backupRes.setPlayurl(AppConfig.backupPlayUrl2);
                                } else if (playUrlIndex == 2) {
                                    backupRes.setPlayurl(AppConfig.backupPlayUrl3);
                                }
                                playUrlIndex++;
                                if (playUrlIndex >= 3) {
                                    playUrlIndex = 0;
                                }
                                backupRes.setAllTime(147);
                                backupRes.setCode(designationId);
                                backupRes.setLrc(AppConfig.backupLrc);
                                backupRes.setMediaType(resType);
                                bean.setPlayres(backupRes);
                            }
                            // Reached only for success codes, carrying either the server entry or
                            // the backup one.
                            mPlayUrlListener.onPlayUlr(bean);
                        }
                    }
                }, false);

    }

    /**
     * 加载二级目录数据
     */

    public void reqMenuData(String value) {
        if (listProcess == null) {
            listProcess = new ListProcess(mContext);
        }
        listProcess.getResList(value, AppConfig.userId, reqCur,
                reqSize, new HttpCallback<ListResponse>(ListResponse.class) {
                    @Override
                    public void onSuccess(ListResponse bean) {
                        if (bean.getCode() == ConstantCode.code_success) {
                            setResVoList(bean.getPb());
                        }
                    }
                }, false);
    }

    public void reqCollectData() {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        userStoreProcess.getUserStoreResList
                (resType, AppConfig.userId, reqCur, reqSize, new HttpCallback<ListResponse>(ListResponse.class) {
                    @Override
                    public void onSuccess(ListResponse bean) {
                        if (bean.getCode() == ConstantCode.code_success) {
                            setResVoList(bean.getPb());
                        }
                    }
                }, false);
    }

    public void reqHistoryData() {
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mContext);
        }
        userStoreProcess.getUserPlayHisResList
                (resType, AppConfig.userId, reqCur, reqSize, new HttpCallback<ListResponse>(ListResponse.class) {
                    @Override
                    public void onSuccess(ListResponse bean) {
                        if (bean.getCode() == ConstantCode.code_success) {
                            setResVoList(bean.getPb());
                        }
                    }
                }, false);
    }

    public void reqPlayList() {
        if (mMediaPlayerProcess == null) {
            mMediaPlayerProcess = new MediaPlayerProcess(mContext);
        }
        mMediaPlayerProcess.getMediaResList(resType, AppConfig.userId, reqCur, reqSize
                , new HttpCallback<ListResponse>(ListResponse.class) {
                    @Override
                    public void onSuccess(ListResponse bean) {
                        if (bean.getCode() == ConstantCode.code_success) {
                            setResVoList(bean.getPb());
                        }
                    }
                }, false);
    }
    /**
     * reqCur 搜索第几页
     * pageSize
     */
    public void reqSearchSong() {
        if (searchProcess == null) {
            searchProcess = new SearchProcess(mContext);
        }
        // Searches for the value stored by the last reqDataByType call, not for a parameter, so
        // reqDataByType with type search should run first.
        searchProcess.getResList(value, resType, AppConfig.userId, reqCur,
                reqSize, new HttpCallback<ListResponse>(ListResponse.class) {
            @Override
            public void onSuccess(ListResponse bean) {
                if (bean.getCode() == ConstantCode.code_success) {
                    setResVoList(bean.getPb());
                }
            }
        }, false);
    }

    private void setResVoList(PageBean<ListDetailVo> pageBean) {
        if (mResVoList == null) {
            // Runs only if the field has been set to null; the initial capacity comes from
            // pageBean.getTotalCount().
            mResVoList = new ArrayList<>(pageBean.getTotalCount());
        }
        List<ListDetailVo> dataList = pageBean.getDataList();
        // Clear followed by addAll replaces the contents instead of appending, so each response
        // delivers only its own items.
        mResVoList.clear();
        mResVoList.addAll(dataList);
        // The slice end is reqCur * reqSize capped at the list size. With reqCur 1, reqSize 1000
        // and 250 items, the listener gets items 0 to 249; with reqCur 2, the end of 2000 is
        // capped and all 250 are still sent.
        int toIndex = reqCur * reqSize;
        if (toIndex > mResVoList.size()) {
            toIndex = mResVoList.size();
        }
        // mResultListener must be set before the response arrives; it receives a subList view
        // backed by mResVoList, not a copy.
        mResultListener.resultList(mResVoList.subList(0, toIndex));
    }
    private <T> PageBean<ListDetailVo> getPageBean(T resultBean){
        // Accepts any type but uses it only as a ResInfoResponse; its single ResVo is copied with
        // BeanPropertiesUtil.copyProperties into a new ListDetailVo.
        ResInfoResponse responseBean = resultBean instanceof ResInfoResponse ? (ResInfoResponse) resultBean : null;
        ResVo res = responseBean.getRes();
        PageBean<ListDetailVo> pageBean = new PageBean<>();
        ArrayList<ListDetailVo> resArr = new ArrayList<>();
        ListDetailVo listDetailVo = new ListDetailVo();
        try {
            BeanPropertiesUtil.copyProperties(res, listDetailVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resArr.add(listDetailVo);
        // Only the data list is set on the page; its total count is left as the PageBean
        // constructor sets it.
        pageBean.setDataList(resArr);
        return pageBean;
    }

    public void reqPlayRecordData(String mMusicId, int position, int duration) {
        // A negative position or duration sends nothing.
        if (position >= 0 && duration >= 0) {
            // A position within 3000 of the end counts as played to the end. With duration 200000,
            // position 198000 becomes 200000, and integer division by 1000 then sends 200 and 200.
            if (position >= duration - 3000) {
                position = duration;
            }
            if (userStoreProcess == null) {
                userStoreProcess = new UserStoreProcess(mContext);
            }
            // Also sends AppConfig.project and AppConfig.entryId, and reports through
            // logStringCallback.
            userStoreProcess.addUserPlayLog(mMusicId, resType, AppConfig.userId, position / 1000, duration / 1000, AppConfig.project, AppConfig.entryId, logStringCallback);
        }
    }

    /**
     * Shared callback for play log uploads; its onSuccess ignores the response.
     */
    protected HttpCallback logStringCallback = new HttpCallback<PlayLogAddResponse>(PlayLogAddResponse.class) {
        @Override
        public void onSuccess(PlayLogAddResponse bean) {

        }
    };
    private int mediaType;
}
