/*
 * Sits between the favorite view and its data source: each load call forwards paging values to the
 * model and, on success, hands the reply to the view only while that view is still active. The
 * view is held through a WeakReference so a pending request does not keep a finished screen
 * reachable. Failures are only logged and the view is not told about them.
 */
package com.brivetor.libvideomenu.act.favorite.presenter;

import android.util.Log;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.common.bean.response.HotListResponse;
import com.brivetor.libvideomenu.act.favorite.contract.FavoriteContract;

import java.lang.ref.WeakReference;

public class FavoritePresenter {
    protected String tag=FavoritePresenter.class.getSimpleName();
    WeakReference<FavoriteContract.FavoriteView> view;
    FavoriteContract.DataSource model;

    public FavoritePresenter(FavoriteContract.FavoriteView view, FavoriteContract.DataSource model) {
        this.model = model;
        this.view = new WeakReference<>(view);
    }

    public boolean isViewActive() {
        // True only when the reference is set, the view has not been collected and the view
        // reports itself active; both success callbacks check this before touching the view.
        return view != null && view.get()!=null && view.get().isActive();
    }

    public void loadRecommend(int pageNo,int pageSize){
        model.loadRecommend(pageNo, pageSize, new FavoriteContract.ResultCallback<ResListResponse>() {
            @Override
            public void onSucceed(ResListResponse resListResponse) {
                Log.i(tag,"onSucceed: 请求猜你喜欢数据成功");
                // Replies that arrive after the screen has finished are dropped here.
                if (!isViewActive()){
                    return;
                }
                if (resListResponse!=null){
                    view.get().showRecommend(resListResponse);
                }
            }

            @Override
            public void onFail(ResListResponse resListResponse) {
                Log.i(tag,"onFail: 请求猜你喜欢数据失败");
            }
        });
    }

    public void loadHot(int pageSize){
        // Hot data is requested with an empty channel id and the fixed version string "3.3".
        model.loadHot("", "3.3", pageSize, new FavoriteContract.ResultCallback<HotListResponse>() {
            @Override
            public void onSucceed(HotListResponse hotListResponse) {
                Log.i(tag,"onSucceed: 请求热门精选数据成功");
                if (!isViewActive()){
                    return;
                }
                if (hotListResponse!=null){
                    view.get().showHot(hotListResponse);
                }
            }

            @Override
            public void onFail(HotListResponse hotListResponse) {
                Log.i(tag,"onFail: 请求热门精选数据失败");
            }
        });
    }
}
