/*
 * Adapts the resource-list reply to PagedResponse by reading cur, last and next from its page bean
 * pb.
 */
package tv.prisazo.cn.artistinfo.entity;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.process.constant.ConstantCode;

import tv.prisazo.cn.libfocuslayout.mvp.PagedResponse;

/**
 * 资源列表返回
 */
public class MvpArtistResListResponse extends ResListResponse implements PagedResponse {
    @Override
    public boolean isLastPage() {
        // With cur 3 and last 3 this is true and hasMore is false; with no pb both are false and
        // getNextPage returns 1.
        return getPb() != null && getPb().getCur() == getPb().getLast();
    }

    @Override
    public boolean hasMore() {
        return getPb() != null && getPb().getCur() != getPb().getLast();
    }

    @Override
    public int getNextPage() {
        return getPb() == null ? 1 : getPb().getNext();
    }

    @Override
    public boolean isLoadMore() {
        // Any page other than 1 counts as a load-more reply.
        return getPb() != null && getPb().getCur() != 1;
    }

    @Override
    public boolean isSuccess() {
        return code==ConstantCode.code_success;
    }
}
