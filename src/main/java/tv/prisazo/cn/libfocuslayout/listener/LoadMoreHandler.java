package tv.prisazo.cn.libfocuslayout.listener;

/**
 * What a LoadMoreScrollListener asks when the list nears its end.
 */
public interface LoadMoreHandler {

    boolean hasMore();

    void loadMore();
}
