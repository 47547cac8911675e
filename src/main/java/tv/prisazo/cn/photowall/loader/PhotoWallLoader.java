package tv.prisazo.cn.photowall.loader;

import android.widget.ImageView;

/**
 * The image loader the host app registers in PhotoWallRegistry. isLong tells a wide picture from a
 * tall one.
 */
public interface PhotoWallLoader {
    void loadImage(String url, ImageView imageView, boolean isLong);
}
