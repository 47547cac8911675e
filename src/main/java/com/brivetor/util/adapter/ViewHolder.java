package com.brivetor.util.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of a CommonAdapter row: kept in the row view's tag, it finds the row's views by id once.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private int position;

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = (TextView) getView(viewId);
        view.setTextColor(view.getResources().getColor(colorRes));
        return this;
    }
}
