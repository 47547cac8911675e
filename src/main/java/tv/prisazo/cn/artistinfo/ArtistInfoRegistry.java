/*
 * Holds one lazily created shared instance that stores an artist-info click listener, a
 * search-click listener, a data source and an image loader, so separate parts of the app can
 * register and fetch them in one place. Each setter replaces the stored value and each getter
 * returns it, which is null until set.
 */
package tv.prisazo.cn.artistinfo;

import tv.prisazo.cn.artistinfo.datasource.ArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.iview.ImageLoader;
import tv.prisazo.cn.artistinfo.iview.OnArtistInfoClickListener;
import tv.prisazo.cn.artistinfo.iview.OnClickSearchListener;

public final class ArtistInfoRegistry {

    private static ArtistInfoRegistry artistInfoRegistry;

    private OnArtistInfoClickListener sListeners;
    private OnClickSearchListener sClickSearchListener;
    private ArtistInfoDataSource sDataSource;
    private ImageLoader sLoader;

    private ArtistInfoRegistry() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ArtistInfoRegistry getInstance() {
        if (artistInfoRegistry == null) {
            artistInfoRegistry = new ArtistInfoRegistry();
        }
        return artistInfoRegistry;
    }

    public OnClickSearchListener getClickSearchListener() {
        return sClickSearchListener;
    }

    public void setClickSearchListener(OnClickSearchListener clickSearchListener) {
        sClickSearchListener = clickSearchListener;
    }


    public ArtistInfoDataSource getDataSource() {
        return sDataSource;
    }

    public void setDataSource(ArtistInfoDataSource dataSource) {
        sDataSource = dataSource;
    }

    public ImageLoader getLoader() {
        return sLoader;
    }

    public void setLoader(ImageLoader loader) {
        sLoader = loader;
    }

    public OnArtistInfoClickListener getListeners() {
        return sListeners;
    }

    public void setListener(OnArtistInfoClickListener listener) {
        sListeners = listener;
    }

    /**
     * Drops all four references at once, so each getter returns null until a setter is called
     * again.
     */
    public void clear() {
        sListeners = null;
        sClickSearchListener = null;
        sDataSource = null;
        sLoader = null;
    }

}
