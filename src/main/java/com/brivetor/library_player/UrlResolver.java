package com.brivetor.library_player;

/**
 * Nothing plays until the callback receives the resolved URL with the same requestIndex.
 */
public interface UrlResolver {
    /**
     * 播放地址解析接口，对进入播放器的地址做前期处理
     * @param urlStr    原始的播放地址
     * @param callback  回调接口，解析后播放地址需要回传，才能进行播放
     * @param requestIndex    播放请求序号，回调时传回
     */
    void resolve(String urlStr, PlayUrlCallback callback, int requestIndex);

}
