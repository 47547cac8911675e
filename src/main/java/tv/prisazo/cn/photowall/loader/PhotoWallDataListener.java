package tv.prisazo.cn.photowall.loader;

import java.util.List;

import tv.prisazo.cn.photowall.entity.HisElementVo;

/**
 * What PhotoWallPresenter tells its screen: the first page, each later page, or a failure.
 */
public interface PhotoWallDataListener {
    void onDataLoaded(List<HisElementVo> data);

    void onMoreDataLoaded(List<HisElementVo> elements);

    void onFailed(String msg);
}
