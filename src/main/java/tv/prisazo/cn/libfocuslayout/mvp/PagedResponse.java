package tv.prisazo.cn.libfocuslayout.mvp;

/**
 * A paged response of the MVP base.
 */
public interface PagedResponse extends BaseData {

    boolean isLastPage();
}
