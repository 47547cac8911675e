package tv.prisazo.cn.photowall.datasource;

import tv.prisazo.cn.photowall.entity.PhotoWallRequest;
import tv.prisazo.cn.photowall.entity.WallDetailResponse;

/**
 *
 * 照片墙数据接口，实现此接口请求数据。示例如下：
 * <pre>
 *     PhotoWallRegistry.setDataSource(new SomePhotoWallData());
 * </pre>
 */
public interface PhotoWallDataSource {

    /**
     * 获取照片墙数据
     * @param request 获取数据请求
     * @param callback 回调，请求成功onSuccess，请求失败onFailed
     * @see PhotoWallRequest
     * @see Callback
     */
    void getPhotoWallData(PhotoWallRequest request, Callback callback);

    void onDestroy();

    /**
     * Result hook for getPhotoWallData. onSuccess carries the parsed WallDetailResponse and
     * onFailed a message string.
     */
    interface Callback {
        void onSuccess(WallDetailResponse response);

        void onFailed(String message);
    }
}
