/*
 * Pages through an artist list for one view, reusing a single request object whose page number the
 * responses advance. startSearch drops pending delayed loads, cancels the data source request,
 * resets the request to page 1 with the search filters and fetches. getMoreData and
 * getMoreDataWithDelay fetch whichever page onSuccess stored. Responses come back through the
 * Callback methods, which send page 1 to onGetDataSuccess and later pages to onAddDataSuccess.
 * cancelAllRequest also drops the view reference.
 */
package tv.prisazo.cn.artistinfo.presenter;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tv.prisazo.cn.artistinfo.datasource.ArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListRequest;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListResponse;
import tv.prisazo.cn.artistinfo.entity.ArtistPageBean;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.entity.SearchArtistInfo;
import tv.prisazo.cn.artistinfo.iview.ArtistInfoView;

public class ArtistInfoPresenter implements ArtistInfoDataSource.Callback {
    private static final String TAG = "ArtistInfoPresenter";

    private ArtistInfoListRequest mPageRequest;
    private ArtistInfoDataSource mDataSource;
    private ArtistInfoView mView;
    private boolean hasMoreData = false;

    private CompositeDisposable mCompositeDisposable;

    /**
     * Raised by getMoreDataWithDelay. If setDelayLoading(false) runs inside the 50 ms window, the
     * delayed check cancels instead of loading.
     */
    private boolean delayLoading = false;

    public ArtistInfoPresenter(ArtistInfoDataSource mDataSource, ArtistInfoView mView) {
        this.mDataSource = mDataSource;
        this.mView = mView;
        mCompositeDisposable = new CompositeDisposable();
        mPageRequest = new ArtistInfoListRequest();
    }

    /**
     * 延时50毫秒后加载下一页，若期间延时加载被取消则取消当前请求
     */
    public void getMoreDataWithDelay() {
        delayLoading = true;
        // RxJava's delay emits on the computation scheduler by default, so the check and
        // getMoreData run off the caller's thread.
        Disposable disposable = Observable.just("")
                .delay(50, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (delayLoading) {
                            getMoreData();
                        } else { //延时加载被取消时，取消当前请求
                            mDataSource.cancelRequest();
                            mCompositeDisposable.clear();
                        }
                    }
                });
        // Tracked so startSearch and cancelAllRequest can dispose a delayed load that has not
        // fired yet.
        mCompositeDisposable.add(disposable);
    }

    public void setDelayLoading(boolean delayLoading) {
        this.delayLoading = delayLoading;
    }

    public void getMoreData() {
        mDataSource.getPhotoWallData(mPageRequest, this);
    }

    public boolean isDelayLoading() {
        return delayLoading;
    }

    public void startSearch(SearchArtistInfo searchArtistInfo) {
        Log.d(TAG, "startSearch: " + searchArtistInfo);
        // Cleared before the reset so a pending delayed load does not also issue a request with
        // the new filters.
        mCompositeDisposable.clear();
        mDataSource.cancelRequest();
        resetRequest(searchArtistInfo);
        mDataSource.getPhotoWallData(mPageRequest, this);
    }

    private void resetRequest(SearchArtistInfo searchArtistInfo) {
        mPageRequest.setCur(1);
        mPageRequest.setArtistArea(searchArtistInfo.getFrom());
        mPageRequest.setArtistType(searchArtistInfo.getType());
        mPageRequest.setLetter(searchArtistInfo.getLetter());
        Log.i(TAG, "resetRequest: mPageRequest = " + new Gson().toJson(mPageRequest));
    }

    public boolean hasMore() {
        return hasMoreData;
    }

    public void cancelAllRequest() {
        mCompositeDisposable.clear();
        mDataSource.cancelRequest();
        mView = null;
    }

    @Override
    public void onSuccess(ArtistInfoListResponse response) {
        if (response.isSuccess() && response.getPb() != null) {
            ArtistPageBean<ArtistVo> listBean = response.getPb();
            // Example: cur 3 and last 5 give true, and next is stored as the page to fetch. When
            // cur equals last, the request keeps its page and hasMore reports false.
            hasMoreData = listBean.getCur() != listBean.getLast();
            if (hasMoreData) mPageRequest.setCur(listBean.getNext());
            // Page 1 replaces the list in the view; any later page is appended.
            if (listBean.getCur() == 1) {
                mView.onGetDataSuccess(listBean.getArtList());
            } else {
                mView.onAddDataSuccess(listBean.getArtList());
            }
        } else {
            // The view still receives an empty list, as a replace when the requested page is 1 or
            // lower and otherwise as an append, followed by the failure text.
            if (mPageRequest.getCur() <=1) {
                mView.onGetDataSuccess(new ArrayList<>());
            } else {
                mView.onAddDataSuccess(new ArrayList<>());
            }
            onFailed(response.getText());
        }
    }

    @Override
    public void onFailed(String msg) {
        mView.onFailed(msg);
    }
}
