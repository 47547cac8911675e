package tv.prisazo.cn.photowall.listener;

import tv.prisazo.cn.photowall.entity.HisElementVo;

/**
 * What the host app does when a picture of the wall is chosen or the wall fails to load.
 */
public interface WallEventListener {
    void onClick(HisElementVo vo);

    void onFailed(String error);
}
