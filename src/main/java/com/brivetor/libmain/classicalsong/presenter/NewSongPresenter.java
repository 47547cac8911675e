/*
 * Pages through recent songs for a ResListView and caches responses as JSON files in app-private
 * storage. loadNextPage sends the shared request to the model. onSuccess moves the request to the
 * server's next page, records whether more data exists, writes the response to the cache and hands
 * the list to the view as a first or further page. A loading flag stops requests from overlapping
 * until a success or failure arrives, and detach stops results from reaching the view. The cache
 * helpers also store whole PageResponse objects keyed by page id, each marked with a boolean
 * preference of the same key.
 */
package com.brivetor.libmain.classicalsong.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.PageVo;
import com.google.gson.Gson;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.classicalsong.contract.NewSongModel;
import com.brivetor.libmain.view.ResListView;
import com.brivetor.process.constant.ConstantCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewSongPresenter implements NewSongModel.LoadCallback {
    private final String tag = "NewSongPresenter";
    private NewSongModel model;
    private Context context;
    private ResListView view;
    private NewSongResListRequest request;
    private boolean loading = false;
    /**
     * Taken from the last successful response; false until one arrives.
     */
    private boolean hasMoreData;

    /**
     * The request starts at page 1 with 20 items per page and resource type 1. The same instance
     * is reused for every call, and its page number is updated after each success.
     */
    public NewSongPresenter(Context context,ResListView view, NewSongModel model) {
        this.context = context;
        this.view = view;
        this.model = model;
        request = new NewSongResListRequest();
        request.setCur(1);
        request.setPageSize(20);
        request.setResType(1);
        request.setMusicType(ConstantCommon.musicType);
        Log.e(tag, "mNewSongResListRequest: "+new Gson().toJson(request));
    }


    /**
     * Ignored while a request is pending. The flag is cleared again in onSuccess or onFailure.
     */
    public void loadNextPage(){
        if (loading){
            return;
        }
        model.loadNewSongs(request,this);
        loading = true;
    }

    /**
     * After this the view is null. Later callbacks still update the paging state and the cache,
     * but they no longer reach the view.
     */
    public void detach(){
        model.cancel();
        view = null;
    }

    public boolean isLoadMore(){
        return hasMoreData;
    }

    @Override
    public void onSuccess(NewSongResListResponse newSongResListResponse) {
        loading = false;
        if (!newSongResListResponse.isSuccess()){
            // A response that is not successful is handled as a failure with a fixed message.
            onFailure("请求失败了!!!");
            return;
        }
        saveSongList(context, newSongResListResponse);
        // The next page number comes from the response rather than from counting up. If the server
        // answers page 1 with next 2, the following loadNextPage asks for page 2.
        request.setCur(newSongResListResponse.getPb().getNext());
        hasMoreData = newSongResListResponse.isLoadMore();
        Log.e(tag," onGetDataSuccess, getCur() = "+newSongResListResponse.getPb().getCur());
        if (view == null){
            return;
        }
        // Page 1 replaces the view's data; any other page number is treated as an appended page.
        if (newSongResListResponse.getPb().getCur() == 1){
            view.onDataLoaded(newSongResListResponse.getPb().getDataList());
        }else {
            view.onMoreDataLoaded(newSongResListResponse.getPb().getDataList());
        }
    }

    @Override
    public void onFailure(String errMsg) {
        loading = false;
        if (view != null) {
            view.onFail(errMsg);
        }
    }

    public PageResponse loadPageCache(Context context, String pageId) {
        String content = readCache(context, pageId);
        if (!TextUtils.isEmpty(content)) {
            return parsePage(content);
        }
        return null;
    }

    /**
     * Passing "song_id" returns the last song page saved by saveSongList. An empty or missing file
     * gives null, and malformed JSON makes Gson throw.
     */
    public NewSongResListResponse loadSongCache(Context context, String songResId) {
        String content = readCache(context, songResId);
        if (!TextUtils.isEmpty(content)) {
            return parseSongList(content);
        }
        return null;
    }

    private String readCache(Context context, String cacheKey) {
        return readFile(context, cacheKey);
    }

    /**
     * Only successful responses with a non-empty page id are stored. The file is named after the
     * page id and its content is replaced, not appended to. A preference flag with the same key is
     * set to true.
     */
    public void savePage(Context context, PageResponse pageResponse) {
        if (pageResponse == null || pageResponse.getCode() != ConstantCode.code_success) {
            return;
        }
        PageVo pageVo = pageResponse.getPage();
        if (pageVo == null || TextUtils.isEmpty(pageVo.getPageId())) {
            return;
        }
        String pageId = pageVo.getPageId();
        deleteFile(context, pageId);
        writeFile(context, pageId, new Gson().toJson(pageResponse).getBytes());
        PreferenceUtil.putBoolean(context, pageId, true);
    }

    private void saveSongList(Context context, NewSongResListResponse songResponse) {
        if (songResponse == null) {
            return;
        }
        // Every page is stored under this one fixed key, so each success overwrites the previous
        // page and the cache holds only the latest one.
        String songResId = "song_id";
        Log.e(tag, "saveSongResListData, songResId "+songResId);
        deleteFile(context, songResId);
        writeFile(context, songResId, new Gson().toJson(songResponse).getBytes());
        PreferenceUtil.putBoolean(context, songResId, true);
    }

    private void writeFile(Context context, String cacheKey, byte[] content) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE creates the file or truncates an existing one, so the bytes written
            // here replace anything already stored. A missing-file error is ignored.
            fos = context.openFileOutput(cacheKey, Context.MODE_PRIVATE);
            fos.flush();
            fos.write(content);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing file is swallowed and yields "", which the cache loaders treat as no cache. Bytes
     * are read in 1024-byte chunks and decoded together with the default charset.
     */
    private String readFile(Context context, String cacheKey) {
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(cacheKey);
            byte[] buffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            sb.append(bos.toString());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * A failed delete is only logged; the following write replaces the content anyway.
     */
    private void deleteFile(Context context, String cacheKey) {
        File file = context.getFileStreamPath(cacheKey);
        if (file != null && file.exists()) {
            if (!file.delete()) {
                Logger.d(tag, "delete file fail ->" + cacheKey);
            }
        }
    }

    /**
     * Gson maps the JSON back onto the class's fields. Malformed content throws from fromJson.
     */
    private PageResponse parsePage(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, PageResponse.class);
    }

    private NewSongResListResponse parseSongList(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, NewSongResListResponse.class);
    }
}
