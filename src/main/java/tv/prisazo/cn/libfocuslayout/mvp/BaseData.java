package tv.prisazo.cn.libfocuslayout.mvp;

/**
 * A response of the MVP base, as BasePresenter reads it.
 */
public interface BaseData {

    boolean isSuccess();

    boolean hasMore();

    int getNextPage();

    /** True for a page that adds to the list, false for one that replaces it. */
    boolean isLoadMore();
}
