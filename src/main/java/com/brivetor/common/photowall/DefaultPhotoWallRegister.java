/*
 * Installs the photo wall's image loader, remote data source and event listener into
 * PhotoWallRegistry, and does it once, because init returns early when a loader is already
 * registered. The loader turns a relative image path into a full URL and loads it with Glide. On
 * API 21 and up it loads directly. Below that it goes through an RxJava chain that adds a
 * placeholder chosen by isLong and a PhotoWallTransformation. Clicks on wall elements go to
 * ActivityNavigator on the current activity, and failures are only logged.
 */
package com.brivetor.common.photowall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.brivetor.common.R;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.utils.PhotoWallTransformation;
import com.brivetor.process.constant.Okhttps_host;
import com.brivetor.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import tv.prisazo.cn.photowall.datasource.PhotoWallRegistry;
import tv.prisazo.cn.photowall.entity.HisElementVo;
import tv.prisazo.cn.photowall.listener.WallEventListener;
import tv.prisazo.cn.photowall.loader.PhotoWallLoader;

public final class DefaultPhotoWallRegister {

    static private String TAG = DefaultPhotoWallRegister.class.getSimpleName();

    /**
     * Only static use: init is the sole entry point.
     */
    private DefaultPhotoWallRegister() {

    }

    /**
     * The registered loader serves as the installed flag, so a second call registers nothing more.
     */
    public static void init() {
        if (PhotoWallRegistry.getLoader() != null) {
            return;
        }

        /**API 21 以下的图片加载通过 Rx 在主线程与后台线程之间切换完成，并附加图片变换**/
        PhotoWallLoader photoWallLoader = new PhotoWallLoader() {
            @Override
            public void loadImage(String url, final ImageView imageView, final boolean isLong) {
                // A null or empty url becomes an empty path, and the next check prefixes it with
                // the image host like any relative path, e.g. "pic/a.jpg" becomes Host_img +
                // "pic/a.jpg". Anything starting with http is kept as is.
                String imageUrl = TextUtils.isEmpty(url) ? "" : url;
                if (!imageUrl.startsWith("http")) {
                    imageUrl = Okhttps_host.Host_img + imageUrl;
                }
                // On this branch isLong is not read and no transformation is applied; only the
                // img_default placeholder is set.
                if (Build.VERSION.SDK_INT >= 21) {
                    Glide.with(imageView.getContext())
                            .load(imageUrl)
                            .apply(new RequestOptions().placeholder(R.mipmap.img_default).dontAnimate())
                            .into(imageView);
                } else {
                    // Captured as finals so the anonymous Rx functions below can read them.
                    final Context context = imageView.getContext();
                    final String finalImageUrl = imageUrl;
                    // RxJava honours the subscribeOn nearest the source, so just and both map
                    // steps run on the main thread. observeOn then hands the finished request to
                    // the main thread, where into is called.
                    Observable.just(imageUrl).map(new Function<String, RequestBuilder<Drawable>>() {
                        @Override
                        public RequestBuilder<Drawable> apply(String s) {
                            Logger.log(TAG,"apply: " + finalImageUrl );
                            return Glide.with(imageView.getContext())
                                    .load(finalImageUrl)
                                    .apply(new RequestOptions().placeholder(isLong ? R.mipmap.ic_default_photo_wall_long : R.mipmap.ic_default_photo_wall_short));
                        }
                    })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(new Function<RequestBuilder<Drawable>, RequestBuilder<Drawable>>() {
                                @Override
                                public RequestBuilder<Drawable> apply(RequestBuilder<Drawable> request) {
                                    return request
                                            .apply(new RequestOptions().transform(new PhotoWallTransformation(context)).dontAnimate());
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<RequestBuilder<Drawable>>() {
                                @Override
                                public void accept(RequestBuilder<Drawable> request) {
                                    Logger.log(TAG,"accept: " + finalImageUrl  );
                                    request.into(imageView);
                                }
                            });
                }
            }
        };
        PhotoWallRegistry.setLoader(photoWallLoader);
        PhotoWallRegistry.setDataSource(new PhotoWallRemoteDataSource());
        // Clicks and failures need a live activity: each callback looks up the current one and
        // drops the event when there is none.
        PhotoWallRegistry.addListener(new WallEventListener() {
            @Override
            public void onClick(HisElementVo his) {
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                ActivityNavigator navigator = new ActivityNavigator(activity);
                // The element's type, value and resource type decide the target screen inside
                // ActivityNavigator.
                navigator.navigate(his.getEleType(), his.getEleValue(), his.getResType());
            }

            @Override
            public void onFailed(String error) {
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                if (activity == null){
                    return;
                }
                Logger.log("DefaultPhotoWallRegister",error);
            }
        });
    }

}
