/*
 * Registers what the artist-info SDK needs in its singleton registry, just once: a Glide image
 * loader, a data source, and two click listeners. The listeners open screens from whichever
 * activity ActivityStack reports on top. The data source registered is the
 * ArtistInfoRemoteDataSource imported from the SDK's viewholder package, not the class of that
 * name in this package.
 */
package com.brivetor.common.artistInfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivetor.common.R;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.process.constant.Okhttps_host;

import tv.prisazo.cn.artistinfo.ArtistInfoRegistry;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.entity.SearchArtistInfo;
import tv.prisazo.cn.artistinfo.iview.ImageLoader;
import tv.prisazo.cn.artistinfo.iview.OnArtistInfoClickListener;
import tv.prisazo.cn.artistinfo.iview.OnClickSearchListener;
import tv.prisazo.cn.artistinfo.viewholder.ArtistInfoRemoteDataSource;

/**
 * description 将整个SDK注册所依赖的类初始化。
 */
public final class DefaultArtistInfoRegister {

    private DefaultArtistInfoRegister() {
    }

    public static void init() {
        // The loader doubles as the "already initialised" flag, so a second init call skips all
        // four registrations.
        if (ArtistInfoRegistry.getInstance().getLoader() != null) {
            return;
        }
        // 注册加载图片的图片加载类
        ArtistInfoRegistry.getInstance().setLoader(new ImageLoader() {

            @Override
            public void loadImage(String url, ImageView view) {
                // Null or empty becomes "" so startsWith cannot fail. The request then goes to
                // Host_img alone.
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }

                // Relative paths get the image host in front, e.g. "a/b.jpg" becomes Host_img +
                // "a/b.jpg". Any url starting with "http", including https, is kept as it is.
                if (!url.startsWith("http")) {
                    url = Okhttps_host.Host_img + url;
                }

                // The default artist image shows while loading, and dontAnimate turns off Glide's
                // transition.
                Glide.with(view.getContext()).load(url)
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_default_artist).dontAnimate())
                        .into(view);
            }
        });

        ArtistInfoRegistry.getInstance().setDataSource(new ArtistInfoRemoteDataSource());

        // 设置列表点击时候执行的动作
        ArtistInfoRegistry.getInstance().setListener(new OnArtistInfoClickListener() {
            @Override
            public void onClick(int position, ArtistVo artenvo, View info) {
                final Activity topActivity = ActivityStack.getInstance().getCurrentActivity();
                // If no activity is tracked, the click is ignored.
                if (topActivity == null){return;}
                ActivityNavigator activityNavigator =
                        new ActivityNavigator(topActivity);
                Bundle bundle = new Bundle();

                bundle.putInt("resType", 1);
                bundle.putString("type", ResTypes.artType);
                // The video screen gets the artist as its code under "value", with "type" set to
                // ResTypes.artType and resType 1.
                bundle.putString("value", artenvo.getCode());

                activityNavigator.startActivity(ActionConstant.action_VideoActivity, bundle);
            }
        });

        ArtistInfoRegistry.getInstance().setClickSearchListener(new OnClickSearchListener() {
            @Override
            public void onClick(SearchArtistInfo info) {

                // The SearchArtistInfo argument is not passed on; the bundle holds only resType.
                Bundle bundle = new Bundle();
                bundle.putInt("resType", 1);

                final Activity topActivity = ActivityStack.getInstance().getCurrentActivity();
                if (topActivity == null){return;}
                ActivityNavigator activityNavigator =
                        new ActivityNavigator(topActivity);
                activityNavigator.startActivity("com.brivetor.libsearch.act.SearchActivity", bundle);
            }
        });
    }

}
