/*
 * Keeps the raw text of each response so a callback can save it to a file named by a cache key
 * and, after a failed request, replay a saved copy through onResponse. cacheResponse writes on a
 * thread pool, while loadCache reads on the calling thread and marks the instance so later
 * cacheResponse calls write nothing.
 */
package com.brivetor.libmain.lxyyhome.fragment;

import android.text.TextUtils;

import com.brivetor.common.application.AppCommon;
import com.brivetor.common.util.ThreadPoolManager;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 带本地文件缓存的请求回调。
 */
public abstract class CacheCallback<T> extends BeanResponseCallback<T> {
    public String cacheDir = AppCommon.getAppContext().getFilesDir().getAbsolutePath();
    private String cachePath;
    public String cacheKey;
    /**
     * Raw text from the latest onResponse call; cacheResponse writes this text, not its response
     * argument.
     */
    private String body;
    private boolean loadedFromCache;

    public CacheCallback(Class clazz) {
        super(clazz);
    }

    @Override
    public void onResponse(String body, int requestState) {
        this.body = body;
        super.onResponse(body, requestState);
    }

    public void cacheResponse(T response, String cacheKey) {
        if (loadedFromCache) {
            return;
        }

        // The file path is cacheDir with the key appended directly to it.
        cachePath = new File(cacheDir + cacheKey).getPath();
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                FileUtils.writeFile(cachePath, body, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void loadCache(String cacheKey) {
        loadedFromCache = true;
        cachePath = new File(cacheDir + cacheKey).getPath();
        try {
            String cached = FileUtils.readFile(cachePath);

            // An empty or unreadable file produces no callback at all.
            if (!TextUtils.isEmpty(cached))
                onResponse(cached, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
