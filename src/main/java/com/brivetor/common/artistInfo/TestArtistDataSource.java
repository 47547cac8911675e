/*
 * Serves fake artist pages in place of a remote source. getPhotoWallData drops any pending
 * message, turns loading back on, stores the request and callback, and posts a message for 500 ms
 * later. When it fires, handleMessage builds a page of random images from a fixed URL list and
 * passes it to onSuccess. If cancelRequest turned loading off in the meantime, it only logs
 * instead. The handler is static, so every instance shares one pending request and callback.
 */
package com.brivetor.common.artistInfo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.prisazo.cn.artistinfo.datasource.ArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListRequest;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListResponse;
import tv.prisazo.cn.artistinfo.entity.ArtistPageBean;
import com.dr.iptv.msg.vo.ArtistVo;

public class TestArtistDataSource implements ArtistInfoDataSource{

    /**
     * Created when the class loads, so that thread must have a Looper.
     */
    private static final DelayHandler handler = new DelayHandler();

    @Override
    public void getPhotoWallData(ArtistInfoListRequest artistSearchRequest, Callback callback) {
        // Removing message 0 debounces: only the last call within 500 ms gets an answer.
        handler.removeMessages(0);
        handler.setDelayLoading(true);
        handler.setRequest(artistSearchRequest);
        handler.setCallback(callback);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void cancelRequest() {
        // The pending message still fires but skips the callback. A new getPhotoWallData sets the
        // flag back, so cancelling and then requesting again still delivers the new request.
        handler.setDelayLoading(false);
    }

    /**
     * Image pool; each fake item picks one entry at random.
     */
    private static List<String> mImgUrls = new ArrayList<>();// 数据源

    static {
        mImgUrls.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1527595964562&di=94686d71801eb4f060042ea1353a55b3&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fbba1cd11728b4710655829d1c9cec3fdfc0323bc.jpg");
        mImgUrls.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2395101882,3028995140&fm=200&gp=0.jpg");
        mImgUrls.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1701441230,2531082053&fm=27&gp=0.jpg");
        mImgUrls.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1190335590,1210879295&fm=27&gp=0.jpg");
        mImgUrls.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2638192391,814905016&fm=27&gp=0.jpg");
    }

    private static class DelayHandler extends Handler {
        private static final String TAG = "DelayHandler";
        ArtistInfoListRequest mRequest;
        Callback mCallback;
        private boolean delayLoading = true;

        void setDelayLoading(boolean delayLoading) {
            this.delayLoading = delayLoading;
        }

        void setRequest(ArtistInfoListRequest request) {
            mRequest = request;
        }

        public void setCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (delayLoading) {
                mCallback.onSuccess(getLocalTestData());
            } else {
                Log.d(TAG, "handleMessage: 取消请求 " + mRequest.getCur());
            }
        }


        private ArtistInfoListResponse getLocalTestData() {
            ArtistInfoListResponse response = new ArtistInfoListResponse();
            int cur = mRequest.getCur();
            response.setCode("10000000");
            ArtistPageBean<ArtistVo> pb = new ArtistPageBean<>();

            // The pager is fixed at pages 1 to 5. For cur=3 it gives pre 2, cur 3, next 4. For
            // cur=5 it gives pre 4, cur 5, next 5. For cur=7 it gives pre 6 but cur and next 5.
            pb.setFirst(1);
            pb.setLast(5);
            pb.setPre(Math.max(0, cur - 1));
            pb.setCur(Math.min(cur, 5));
            pb.setNext(Math.min(cur + 1, 5));
            pb.setTotalPage(5);

            List<ArtistVo> list = new ArrayList<>();
            // Both branches add getPageSize() items.
            if (mRequest.getCur() == 5) {
                for (int i = 0; i < mRequest.getPageSize() - 0; i++) {
                    ArtistVo bean = new ArtistVo();
                    int index = new Random().nextInt(mImgUrls.size());
                    bean.setImage(mImgUrls.get(index));
                    // Names continue across pages: with cur=2 and pageSize 10, the items are "test
                    // item 10" through "test item 19".
                    bean.setName("test item " + ((cur - 1) * mRequest.getPageSize() + i));

                    list.add(bean);
                }

            } else {
                for (int i = 0; i < mRequest.getPageSize(); i++) {
                    ArtistVo bean = new ArtistVo();
                    int index = new Random().nextInt(mImgUrls.size());
                    bean.setImage(mImgUrls.get(index));
                    bean.setName("test item " + ((cur - 1) * mRequest.getPageSize() + i));

                    list.add(bean);
                }

            }
            pb.setDataList(list);
            response.setPb(pb);
            return response;
        }
    }
}
