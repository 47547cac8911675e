package tv.prisazo.cn.artistinfo.iview;

import android.widget.ImageView;

/**
 * The image loader the host app registers in ArtistInfoRegistry.
 */
public interface ImageLoader {
    void loadImage(String url, ImageView view);
}
