/*
 * Defines what a list adapter needs for each kind of item: a subclass creates a ViewHolder for a
 * parent view and binds item data into it. It can also react to payload updates, unbinding and
 * recycling. Both the delegate and each ViewHolder can carry extra objects keyed by Class, which
 * callers look up through provideService, so helpers can be attached to either without
 * subclassing. Recycling cancels running view animations so a reused view does not keep animating.
 */
package com.brivetor.libmain.adapter2;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemDelegate implements ServiceProvider {

    public ItemDelegate() {
    }

    public abstract void bindHolder(ViewHolder holder);

    public abstract ViewHolder createHolder(ViewGroup parent);

    public abstract void bindData(ViewHolder holder, Object item);

    /**
     * By default payloads are ignored and a full bindData is done, so a subclass must override
     * this to apply partial updates.
     */
    public void bindWithPayloads(ViewHolder holder, Object item, List<Object> payloads) {
        bindData(holder, item);
    }

    public void unbind(ViewHolder holder) {
    }

    public void recycle(ViewHolder holder) {
        cancelAnimations(holder.itemView);
    }

    /**
     * Walks down the view tree only while a view reports transient state, cancelling its property
     * animator at each level. The child loop also stops early once the parent's transient state
     * has cleared.
     */
    protected static void cancelAnimations(View view) {
        if (view != null) {
            if (view.hasTransientState()) {
                view.animate().cancel();
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    int N = group.getChildCount();
                    for (int i = 0; view.hasTransientState() && i < N; i++) {
                        cancelAnimations(group.getChildAt(i));
                    }
                }
            }
        }
    }

    public void setClickListener(ViewHolder holder, View.OnClickListener listener) {
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public final Object provideService(Class<?> serviceClass) {
        if (tags == null) {
            return null;
        }
        return tags.get(serviceClass);
    }

    public final void setTag(Class<?> key, Object object) {
        if (tags == null) {
            tags = new HashMap<>();
        }
        tags.put(key, object);
    }

    /**
     * Created on the first setTag, so provideService returns null for every key until then.
     */
    private Map<Class, Object> tags;

    public static abstract class ItemCallback {

        public void onAttach(ViewHolder holder) {
        }
    }

    public static class ViewHolder implements ServiceProvider {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public final Object provideService(Class<?> serviceClass) {
            if (tags == null) {
                return null;
            }
            return tags.get(serviceClass);
        }

        public final void setTag(Class<?> key, Object object) {
            if (tags == null) {
                tags = new HashMap<>();
            }
            tags.put(key, object);
        }

        private Map<Class, Object> tags;
    }
}
