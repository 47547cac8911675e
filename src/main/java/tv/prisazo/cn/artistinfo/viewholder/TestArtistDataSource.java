/*
 * Produces fake artist pages without any network call. getPhotoWallData drops any pending message,
 * stores the request and callback in one static handler, and 500 ms later the handler calls
 * onSuccess with generated items. cancelRequest only clears a flag, so a pending message then logs
 * instead of calling back. The fake paging reports five pages. Page 5 has two items fewer than the
 * page size, and each image is picked at random from a fixed list.
 */
package tv.prisazo.cn.artistinfo.viewholder;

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

public class TestArtistDataSource implements ArtistInfoDataSource {

    /**
     * Static, so all instances share one handler, request and callback; the no-argument Handler
     * binds to the looper of the thread that first loads this class.
     */
    private static final DelayHandler handler = new DelayHandler();
    /**
     * Must stay non-empty, since nextInt(size) throws for a size of zero.
     */
    private static List<String> mImgUrls;
    static {
        mImgUrls = new ArrayList<>();
        mImgUrls.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1527595964562&di=94686d71801eb4f060042ea1353a55b3&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fbba1cd11728b4710655829d1c9cec3fdfc0323bc.jpg");
        mImgUrls.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2395101882,3028995140&fm=200&gp=0.jpg");
        mImgUrls.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1701441230,2531082053&fm=27&gp=0.jpg");
        mImgUrls.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1190335590,1210879295&fm=27&gp=0.jpg");
        mImgUrls.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2638192391,814905016&fm=27&gp=0.jpg");
    }

    @Override
    public void getPhotoWallData(ArtistInfoListRequest request, Callback callback) {
        // Removing first means only the latest call made within 500 ms delivers a result.
        handler.removeMessages(0);
        // Turns delivery back on after an earlier cancelRequest.
        handler.setDelayLoading(true);
        handler.setRequest(request);
        handler.setCallback(callback);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void cancelRequest() {
        // Pending messages are not removed; the flag makes them log instead of calling back. The
        // next getPhotoWallData removes them before it sets the flag true again.
        handler.setDelayLoading(false);
    }
    /**
     * 延迟加载Handler
     */
    private static class DelayHandler extends Handler {

        /**
         * Starts true, so a message fires a callback unless cancelRequest ran after the last
         * getPhotoWallData.
         */
        private boolean delayLoading = true;

        private static final String TAG = "DelayHandler";

        /**
         * 是否延迟加载，否，则模拟取消请求
         */
        void setDelayLoading(boolean load){
            delayLoading = load;
        }

        ArtistInfoListRequest mRequest;

        ArtistInfoDataSource.Callback mCallback;

        void setRequest(ArtistInfoListRequest request){
            mRequest = request;
        }

        public void setCallback(ArtistInfoDataSource.Callback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if(delayLoading) {
                mCallback.onSuccess(getLocalTestData());
            }else{
                Log.d(TAG, "handleMessage: 取消请求 "+mRequest.getCur());
            }

        }

        private ArtistInfoListResponse getLocalTestData() {
            ArtistInfoListResponse mRespo = new ArtistInfoListResponse();
            int cur = mRequest.getCur();
            mRespo.setCode("10000000") ;
            ArtistPageBean<ArtistVo> mPb = new ArtistPageBean<>();
            // Worked example: a request for cur 5 gives pre 4, cur 5 and next 5, and a request for
            // cur 0 gives pre 0, cur 0 and next 1.
            mPb.setFirst(1);
            mPb.setLast(5);
            mPb.setPre(Math.max(0,cur - 1 )); // 当前页减一但不能小于0
            mPb.setCur(Math.min(cur,5));//当前页等于实际请求的页，但是不能超过5页
            mPb.setNext(Math.min(cur +1 ,5));//下一页为当前页的下一页，但不能超过5页
            mPb.setTotalPage(5); //总页数始终为5用于测试
            List<ArtistVo> mLists = new ArrayList<>();
            // The last page is short: with a page size of 10, page 5 yields 8 items, and a page
            // size of 2 or less yields none.
            if (mRequest.getCur()==5){
                for (int i = 0; i < mRequest.getPageSize() - 2; i++) {
                    ArtistVo artistVo = new ArtistVo();
                    Random rand = new Random();
                    int index = rand.nextInt(mImgUrls.size());
                    artistVo.setImage(mImgUrls.get(index));
                    // Names continue across pages: with a page size of 10, page 2 yields test item
                    // 10 to test item 19.
                    artistVo.setName("test item " + (mRequest.getPageSize()*(cur - 1) + i));
                    mLists.add(artistVo);
                }
            }else {
                for (int i = 0; i < mRequest.getPageSize(); i++) {
                    ArtistVo artistVo = new ArtistVo();
                    Random rand = new Random();
                    int index = rand.nextInt(mImgUrls.size());
                    artistVo.setImage(mImgUrls.get(index));
                    artistVo.setName("test item " + (mRequest.getPageSize()*(cur - 1) + i));
                    mLists.add(artistVo);
                }
            }

            // The response carries no failure case, because the handler only calls onSuccess.
            mPb.setArtList(mLists);
            mRespo.setPb(mPb);
            return mRespo;

        }
    }


}
