package com.brivetor.libmain.adapter2;

import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.data.MvListContract;
import com.brivetor.libmain.entity.request.TagListRequest;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.view.ResListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages one MV list into a ResListView: by tag (tag/res/list) when a tag code is set, otherwise by
 * list code (list/detail). The first page goes to onDataLoaded, each later one to
 * onMoreDataLoaded.
 */
public class MvListPresenter implements MvListContract.MvListCallback {

    private static final int PAGE_SIZE = 20;

    private ResListView view;
    private MvListContract source;
    private String tagCode;
    private String listCode;
    /** The page the next loadData asks for. */
    private int cur = 1;
    private boolean hasMore;

    public MvListPresenter(ResListView view, MvListContract source) {
        this.view = view;
        this.source = source;
    }

    public void setTagCode(String code) {
        this.tagCode = code;
    }

    public void setListCode(String code) {
        this.listCode = code;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void loadData() {
        if (tagCode != null) {
            TagResListRequest request = new TagResListRequest();
            request.setTagId(tagCode);
            request.setCur(cur);
            request.setPageSize(PAGE_SIZE);
            request.setMusicType(ConstantCommon.musicType);
            source.requestMvList(request, this);
        } else {
            TagListRequest request = new TagListRequest();
            request.setCode(listCode);
            request.setCur(cur);
            request.setPageSize(PAGE_SIZE);
            source.requestMvList(request, this);
        }
    }

    public void destroy() {
        source.release();
        view = null;
    }

    @Override
    public void onMvListLoaded(MvListResponse response) {
        deliver(response);
    }

    @Override
    public void onMvListUpdated(MvListResponse response) {
        deliver(response);
    }

    @Override
    public void onLoadFailed(String msg) {
        if (view != null) {
            view.onFail(msg);
        }
    }

    private void deliver(MvListResponse response) {
        if (view == null) {
            return;
        }
        PageBean<ResVo> pb = response.getPb();
        List<ResVo> items = pb != null && pb.getDataList() != null ? pb.getDataList() : new ArrayList<ResVo>();
        boolean first = cur == 1;
        hasMore = response.isLoadMore();
        if (pb != null) {
            cur = pb.getNext();
        }
        if (first) {
            view.onDataLoaded(items);
        } else {
            view.onMoreDataLoaded(items);
        }
    }
}
