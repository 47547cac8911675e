/*
 * Builds one center-cropped ImageView per banner item ahead of time and hands these prebuilt views
 * to a ViewPager as its pages. The constructor and setItems both fill the view list through
 * loadViews, which prefixes relative URLs with the image host before Glide loads each picture.
 * setItems clears the old views before rebuilding and only then notifies the pager. Because
 * getItemPosition returns POSITION_NONE, every notify makes the pager drop its current pages and
 * instantiate them again from the new list.
 */
package com.brivetor.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brivetor.common.bean.BannerItem;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

public class BannerImgViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "BannerImgViewPagerAdapter";
    Context context;
    List<View> views = new ArrayList<View>();
    List<BannerItem> items = new ArrayList<>();

    public BannerImgViewPagerAdapter(Context context, List<BannerItem> items){
        this.context = context;
        this.items = items;
        loadViews();
    }

    public void setItems(List<BannerItem> items){
        this.items = items;
        views.clear();
        loadViews();
        notifyDataSetChanged();
    }

    /**
     * A null or empty item list adds no views, so getCount reports 0 and the pager shows nothing.
     */
    private void loadViews(){
        if(items == null || items.size() == 0){
            return;
        }

        for(int i = 0; i < items.size(); i++){
            String url = items.get(i).getUrl();
            // relative paths are resolved against the image host
            if (!url.contains("http://") && !url.contains("https://")) {
                // Only URLs without an http or https scheme are prefixed, and trim runs on the
                // joined string.
                url = (Okhttps_host.Host_img + url).trim();
            }

            ImageView imageView = new ImageView(context);
            imageView.setFocusable(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.simpleLoadPicture(context, url, imageView, true);
            views.add(imageView);
        }
    }
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the ImageView itself, so pages match their keys by identity.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
