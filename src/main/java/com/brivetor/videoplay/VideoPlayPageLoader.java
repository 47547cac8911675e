/*
 * Picks and runs play-list requests for VideoPlayFragment. dispatchRequest sends recommendations,
 * two hot-list variants and new songs to its own loaders, and every other request to the base
 * controller. Each loader turns a non-empty response into a single page with toSinglePage, caches
 * it under its page number, and calls onGetDataSuccess. That method posts handler message 34
 * during playback or 39 when paging, carrying start and the page number. Empty or failed results
 * go to onGetDataFail. The new-song list is read from a local file named "song_id" when that file
 * has content, and requested from the network otherwise.
 */
package com.brivetor.videoplay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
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
import com.brivetor.libvideoplay.R;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.library_player.player.ResListController;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;
import com.brivetor.videoplay.convert.ResVoConverter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐分页请求控制器
 */
public class VideoPlayPageLoader extends ResListController {

    VideoPlayFragment fragment;

    /**
     * ConstantCommon.musicType becomes the tag list requests' music types.
     */
    public VideoPlayPageLoader(Context context, VideoPlayFragment fragment, String userId, int pageSize) {
        super(context, userId, pageSize);
        this.context2 = context;
        this.fragment = fragment;
       setTags(ConstantCommon.musicType);

    }

    private Context context2;

    @Override
    public void onGetDataSuccess(boolean isPlay, PageBean<ResVo> bean, int start) {
        // A bean with an empty list counts as a failure and is passed on unchanged.
        if (bean != null && bean.getDataList().size() > 0) {
            if (isPlay) {
                //视频播放器尚未退出，请求加载数据
                if (fragment.playerController != null) {
                    // During playback the message is posted only while the fragment still has a
                    // player controller; otherwise the data is dropped without a message.
                    HandlerUtils.sendMessage(fragment.handler, 34, start, bean.getCur());
                }
            } else {
                //分页请求数据，仅加载一页
                HandlerUtils.sendMessage(fragment.handler, 39, start, bean.getCur());
            }
        } else {
            onGetDataFail(isPlay, bean, start);
        }

    }

    /**
     * The bean is not read here. During playback a failure shows the exit toast and posts message
     * 18 after fragment.showDelay; outside playback it only shows a toast.
     */
    @Override
    public void onGetDataFail(boolean isPlay, PageBean<ResVo> bean, int start) {
        if (isPlay) {
            ToastUtil.show(AppCommon.getAppContext(), R.string.get_play_data_fail_exit);
            HandlerUtils.sendDelayedMessage(fragment.handler, 18, fragment.showDelay);
        } else {
            ToastUtil.show(AppCommon.getAppContext(), R.string.get_data_fail);
        }
    }

    @Override
    public void requestAndPlay(String type, String value, int start) {
        //排行榜默认请求20条
        if (ResTypes.tagType.equals(type) && ConstantCommon.RaningListActivity.equals(listType)) {
            fragment.setPageSize(20);
        }
        super.requestAndPlay(type, value, start);
    }

    @Override
    public void dispatchRequest(boolean isPlay, String type, String value, int start) {
        //每页请求数量
        int reqCount = getPlayCount();
        // The recommendation case is matched on value and checked first; the other cases are
        // matched on type.
        if (ConstantCommon.type_recommend.equals(value)) {
            //为您推荐(音乐)
            loadResList(isPlay, type, value, start, reqCount);
        } else if (ConstantCommon.type_hot_3_3.equals(type)) {
            // The hot list uses a fixed page size of 8 for one type and 6 for the other.
            loadHotList(isPlay, 8, reqCount);
        } else if (ConstantCommon.type_hot_3_3_2.equals(type)) {
            loadHotList(isPlay, 6, reqCount);
        } else if (ConstantCommon.type_new_song.equals(type)) {
            //新歌推荐
            loadNewSong(isPlay, reqCount);
        } else {
            super.dispatchRequest(isPlay, type, value, start);
        }
    }


    @Override
    protected void onResList(boolean isPlay, ResListResponse response, int start) {
        // Ranking-list responses are handled here: a success code with a non-empty list is cached
        // under the server's page number. Any other response fails with a null bean.
        if (ResTypes.tagType.equals(type) && ConstantCommon.RaningListActivity.equals(listType)) {
            if (response.getCode() == ConstantCode.code_success) {
                if (response.getPb() == null
                        || response.getPb().getDataList() == null
                        || response.getPb().getDataList().size() == 0) {
                    onGetDataFail(isPlay, null, start);
                } else {
                    //缓存当前页
                    PageBean<ResVo> pb = toSinglePage(response.getPb());
                    cachePage(response.getPb().getCur(), pb);

                    onGetDataSuccess(isPlay, pb, start);
                }

            } else {
                onGetDataFail(isPlay, null, start);
            }
        } else {
            super.onResList(isPlay, response, start);
        }

    }


    /**
     * 读取文件，获取字符串
     */
    private String readFile(Context context, String filename) {
        // Decodes the bytes with the platform default charset. A missing file gives an empty
        // string, and an I/O error gives whatever was read before it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = context.openFileInput(filename);
            byte[] buf = new byte[1024];
            int i;
            while ((i = in.read(buf)) != -1) {
                out.write(buf, 0, i);
            }
        } catch (FileNotFoundException e) {
            //无缓存文件，返回空字符串
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.toString();
    }

    /**
     * 解析新歌推荐接口数据
     */
    private NewSongResListResponse parseNewSongResponse(String str) {
        // Malformed JSON gives null, which loadNewSong treats as a failure.
        Gson gson = new Gson();
        try {
            return gson.fromJson(str, NewSongResListResponse.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String latelyUrl = Okhttps_host.Host_rop + "res/get/lately";

    protected void loadNewSong(boolean isPlay, int start) {
        String str = readFile(context2, "song_id");
        // Non-empty file content is used instead of the network; a parse failure, an unsuccessful
        // response or an empty list goes to onGetDataFail.
        if (!TextUtils.isEmpty(str)) {
            //加载缓存
            NewSongResListResponse response = parseNewSongResponse(str);
            if (response != null && response.isSuccess()) {
                if (response.getPb() == null
                        || response.getPb().getDataList() == null
                        || response.getPb().getDataList().size() == 0) {
                    onGetDataFail(isPlay, null, start);
                } else {
                    //缓存当前页
                    PageBean<ResVo> pb = toSinglePage(response.getPb());
                    cachePage(response.getPb().getCur(), pb);
                    Log.e("VideoFragmentPlayList", "reqNewSongData ok");
                    onGetDataSuccess(isPlay, pb, start);
                }
            } else {
                onGetDataFail(isPlay, null, start);
            }
        } else {
            //重新请求接口
            fragment.setPageSize(20);
            NewSongResListRequest request = new NewSongResListRequest();
            request.setCur(1);
            request.setPageSize(getPageSize());
            request.setResType(1);
            request.setMusicType(ConstantCommon.musicType);

            HttpUtils.postJsonQuietly(latelyUrl, request, new BeanResponseCallback(NewSongResListResponse.class) {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((NewSongResListResponse) o);
                }

                public void handleResponse(NewSongResListResponse response) {
                    if (response.isSuccess()) {
                        if (response.getPb() == null
                                || response.getPb().getDataList() == null
                                || response.getPb().getDataList().size() == 0) {
                            onGetDataFail(isPlay, null, start);
                        } else {
                            //缓存当前页
                            PageBean<ResVo> pb = toSinglePage(response.getPb());
                            cachePage(response.getPb().getCur(), pb);

                            onGetDataSuccess(isPlay, pb, start);
                        }

                    } else {
                        onGetDataFail(isPlay, null, start);
                    }
                }


                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    onGetDataFail(isPlay, null, start);
                }
            });
        }
    }


    protected void loadHotList(boolean isPlay, int pageSize, int start) {
        // The request has an empty body, the given page size and version "3.3". Each SechResVo is
        // converted to a ResVo. The built PageBean has no page number set, so the cache key comes
        // from toSinglePage's result.
        HotListRequest req = new HotListRequest();
        req.setBody("");
        req.setPageSize(pageSize);
        req.setVersion("3.3");
        Logger.log(tag, "requestHotData: " + new Gson().toJson(req));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_hot_list(""), req, new BeanResponseCallback(HotListResponse.class) {
            @Override
            public void onSuccess(Object o) {
                handleResponse((HotListResponse) o);
            }

            public void handleResponse(HotListResponse response) {
                if (response.getCode() == ConstantCode.code_success
                        && response.getData() != null
                        && response.getData().size() > 0) {
                    PageBean<ResVo> pb = new PageBean<ResVo>();
                    List<ResVo> resvos = new ArrayList<>();
                    for (SechResVo sechResVo : response.getData()) {
                        resvos.add(ResVoConverter.toResVo(sechResVo));
                    }
                    pb.setDataList(resvos);

                    //缓存当前页
                    PageBean<ResVo> pb1 = toSinglePage(pb);
                    cachePage(pb1.getCur(), pb1);

                    onGetDataSuccess(isPlay, pb1, start);
                } else {
                    onGetDataFail(isPlay, null, start);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                onGetDataFail(isPlay, null, start);
            }
        });
    }

    protected void loadResList(boolean isPlay, String type, String value, int start, int reqCount) {
        // The request uses start and getPageSize(), but the callbacks report reqCount as the
        // start.
        new RecommendProcess().queryRecommend(ConstantCommon.project, ConstantCommon.userId, start, getPageSize(), new BeanResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResListResponse) o);
            }

            public void handleResponse(ResListResponse response) {

                onResList(isPlay, response, reqCount);

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                onGetDataFail(isPlay, null, reqCount);
            }
        });
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    private String listType;

    /**
     * Returns the position focus moves to. In mode 1, direction 1 goes back and direction 2 goes
     * forward, wrapping around; for example, with 5 loaded rows, direction 1 from 0 gives 4 and
     * direction 2 from 4 gives 0. Mode 2 uses FocusUtil when there is more than one row. Any other
     * mode or direction keeps the current position, and no loaded rows gives 0.
     */
    @Override
    public int getNavigatedPosition(int direction) {
        if (disabled) {
            return super.getNavigatedPosition(direction);
        }

        int rel = this.position;
        int total = getLoadedCount();

        if (total <= 0) return 0;
        if (mode == 1) {
            if (direction == 1) {
                rel--;
                if (rel < 0) rel = total - 1;

            } else if (direction == 2) {
                rel++;
                if (rel > total - 1) rel = 0;
            }
        } else if (mode == 2) {
            if (total > 1) {
                rel = FocusUtil.nextPosition(getRelativePosition(), total);
            }
        } else {

        }
        return rel;
    }

    private boolean disabled = false;

}
