package tv.prisazo.cn.artistinfo.iview;

/**
 * Told when an artist's song list comes back empty or fails.
 */
public interface OnLoadDataFailedListener {
    void onFailed();
}
