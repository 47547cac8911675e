/*
 * Stands in for the MV list service: a TagListRequest is answered after 300 ms with a generated
 * page, and the callback runs on the Android main thread. Each page's items get a randomly chosen
 * image from five fixed URLs and names numbered across pages, within a fixed total of 20 pages.
 * Pending subscriptions are collected so release can dispose of them. The TagResListRequest
 * overload does nothing, so its callback is never called.
 */
package com.brivetor.libmain.data.impl;

import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.libmain.data.MvListContract;
import com.brivetor.libmain.entity.request.TagListRequest;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MockMvListSource implements MvListContract {

    /**
     * Filled with five URLs in the constructor; addItem picks one at random for each item.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Holds each pending request's subscription; release disposes them and drops the container.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MockMvListSource(){
        imageUrls.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1527595964562&di=94686d71801eb4f060042ea1353a55b3&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fbba1cd11728b4710655829d1c9cec3fdfc0323bc.jpg");
        imageUrls.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2395101882,3028995140&fm=200&gp=0.jpg");
        imageUrls.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1701441230,2531082053&fm=27&gp=0.jpg");
        imageUrls.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1190335590,1210879295&fm=27&gp=0.jpg");
        imageUrls.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2638192391,814905016&fm=27&gp=0.jpg");
    }

    @Override
    public void requestMvList(final TagListRequest request, final MvListCallback callback) {


        // Errors thrown while the page is being built go to notifyError instead of onMvListLoaded.
        Disposable disposable = Observable.just(request)
                .delay(300L, TimeUnit.MILLISECONDS)
                .map(mvListRequest -> mockResponse(request, mvListRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onMvListLoaded, e -> notifyError(callback, e));
        disposables.add(disposable);

    }

    private MvListResponse mockResponse(TagListRequest request, TagListRequest mvListRequest) {
        // Both arguments are the same request; the page count is fixed at 20.
        return buildResponse(request, 20);
    }

    private static void notifyError(final MvListCallback callback, Throwable e) {
        // The localized message may be null if the throwable carries none.
        callback.onLoadFailed(e.getLocalizedMessage());
    }

    @Override
    public void requestMvList(TagResListRequest request, final MvListCallback callback) {
    }

    @Override
    public void release() {
        disposables.clear();
        disposables = null;
    }

    /**
     * Page numbers are clamped to the range 1 to pageMax: for cur 3 the result is pre 2, cur 3,
     * next 4, and for cur 20 next stays at 20.
     */
    private MvListResponse buildResponse(TagListRequest request, int pageMax) {
        MvListResponse response = new MvListResponse();
        int pageNum = request.getCur();
        response.setCode("10000000");
        PageBean pageBean = new PageBean();
        pageBean.setFirst(1);
        pageBean.setLast(pageMax);
        pageBean.setPre(Math.max(0, pageNum - 1));
        pageBean.setCur(Math.min(pageNum, pageMax));
        pageBean.setNext(Math.min(pageNum + 1, pageMax));
        pageBean.setTotalPage(pageMax);
        List<ResVo> dataList = new ArrayList<>();
        // the last page holds one item less than a full page
        if(request.getCur() == pageMax) {
            for (int i = 0; i < request.getPageSize()-1; i++) {
                addItem(request, pageNum, dataList, i);
            }
        }else {
            for (int i = 0; i < request.getPageSize(); i++) {
                addItem(request, pageNum, dataList, i);
            }
        }
        pageBean.setDataList(dataList);
        response.setPb(pageBean);
        return response;
    }

    /**
     * Names continue across pages as i plus pageSize times (pageNum minus 1), e.g. page 3 with
     * page size 10 starts at "test item 20". Images at indexes 0, 2 and 4 get the long name.
     */
    private void addItem(TagListRequest request, int pageNum, List<ResVo> dataList, int i) {
        ResVo resVo = new ResVo();
        int index = new Random().nextInt(imageUrls.size());
        resVo.setImage(imageUrls.get(index));
        if (index % 2 == 0) {
            resVo.setName("test item " + (i + request.getPageSize() * (pageNum - 1)) + " with  very very very very very very very very very very very long name ");
        } else {
            resVo.setName("test item " + (i + request.getPageSize() * (pageNum - 1)));
        }
        dataList.add(resVo);
    }


}
