/*
 * Static holder shared by host code and the activity. The data source and loader are set from
 * outside, and the listener list collects every WallEventListener passed to addListener.
 * getListeners returns the live list, so callers change it directly.
 */
package tv.prisazo.cn.photowall.datasource;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.photowall.loader.PhotoWallLoader;
import tv.prisazo.cn.photowall.listener.WallEventListener;

public final class PhotoWallRegistry {
    private static PhotoWallDataSource sDataSource;
    private static PhotoWallLoader sLoader;
    private static List<WallEventListener> sListeners = new ArrayList<>();

    private PhotoWallRegistry() {
    }

    public static PhotoWallDataSource getDataSource() {
        return sDataSource;
    }

    public static void setDataSource(PhotoWallDataSource dataSource) {
        sDataSource = dataSource;
    }

    public static PhotoWallLoader getLoader() {
        return sLoader;
    }

    public static void setLoader(PhotoWallLoader loader) {
        sLoader = loader;
    }

    public static List<WallEventListener> getListeners() {
        return sListeners;
    }

    public static void addListener(WallEventListener listener) {
        sListeners.add(listener);
    }

    /**
     * The data source is kept, so a later wall can reuse it.
     */
    public static void clear() {
        sListeners.clear();
        sLoader = null;
    }
}
