package com.brivetor.paging.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.paging.bean.FilmInfo;
import com.brivetor.paging.view.FancyCoverFlowItemWrapper;

import java.util.List;

/**
 * The covers of the paging page's cover flow, repeated without end: position p shows film
 * p % size (the page's click handler takes the same modulo), and the flow starts in the middle.
 */
public class FilmCoverAdapter extends BaseAdapter {

    private static final int COVER_WIDTH = 560;
    private static final int COVER_HEIGHT = 720;

    private final Context context;
    private final List<FilmInfo> films;

    public FilmCoverAdapter(Context context, List<FilmInfo> films) {
        this.context = context;
        this.films = films;
    }

    @Override
    public int getCount() {
        return films.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public FilmInfo getItem(int position) {
        return films.get(position % films.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FancyCoverFlowItemWrapper wrapper = (FancyCoverFlowItemWrapper) convertView;
        ImageView cover;
        if (wrapper == null) {
            wrapper = new FancyCoverFlowItemWrapper(context);
            wrapper.setLayoutParams(new Gallery.LayoutParams(COVER_WIDTH, COVER_HEIGHT));
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wrapper.addView(cover, new ViewGroup.LayoutParams(COVER_WIDTH, COVER_HEIGHT));
        } else {
            cover = (ImageView) wrapper.getChildAt(0);
        }
        ImageLoader.load(getItem(position).getImageUrl(), cover, true);
        return wrapper;
    }
}
