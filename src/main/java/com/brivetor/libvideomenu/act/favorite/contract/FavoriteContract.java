/*
 * Declares the roles of the favorite screen: a data source that loads the recommend and hot lists,
 * and a view that shows them.
 */
package com.brivetor.libvideomenu.act.favorite.contract;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.common.bean.response.HotListResponse;

public class FavoriteContract {

    public interface DataSource{
        void loadRecommend(int pageNo,int pageSize,ResultCallback<ResListResponse> callBack);
        void loadHot(String channelId,String version,int pageSize,ResultCallback<HotListResponse> callBack);
    }

    public interface FavoriteView{
        void showRecommend(ResListResponse resListResponse);
        void showHot(HotListResponse hotListResponse);
        boolean isActive() ;
    }

    public interface ResultCallback<T>{
        void onSucceed(T t);
        /**
         * onFail takes the same type as onSucceed, but FavoriteModel always passes null to it.
         */
        void onFail(T t);
    }
}
