package tv.prisazo.cn.libfocuslayout.mvp;

/**
 * A request of the MVP base: BasePresenter hands it the page to ask for next.
 */
public interface BaseRequest {

    void updateNextPage(int nextPage);
}
