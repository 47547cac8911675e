/*
 * Process-wide holder for the current list provider and click listener, created on the first
 * getInstance call.
 */
package com.brivetor.libmain.manager;

import com.brivetor.libmain.data.ResourceListLoader;
import com.brivetor.libmain.listener.ResClickListener;

public final class ListManager {

    private static ListManager instance;

    private ResourceListLoader provider;
    private ResClickListener listener;

    public static ListManager getInstance() {
        if (instance == null) {
            instance = new ListManager();
        }
        return instance;
    }

    public void setProvider(ResourceListLoader provider) {
        this.provider = provider;
    }

    public ResourceListLoader getProvider() {
        return provider;
    }

    public void setListener(ResClickListener listener) {
        this.listener = listener;
    }

    public ResClickListener getListener() {
        return listener;
    }

    /**
     * Releases the provider before clearing both fields, so a provider must have been set by an
     * earlier setProvider.
     */
    public void release() {
        provider.release();
        listener = null;
        provider = null;
    }

    /**
     * Uses the provider's title as the list id.
     */
    public String getListId() {
        return provider.getTitle();
    }
}
