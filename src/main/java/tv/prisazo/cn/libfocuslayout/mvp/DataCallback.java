package tv.prisazo.cn.libfocuslayout.mvp;

/**
 * 数据获取结果的回调，在 {@link BaseDataSource} 中初始化这个泛型,
 * 在 {@link BaseDataSource#getDataObservable(BaseRequest)} 的结果返回后调用 {@link #onGetDataSuccess(Object)}
 */
public interface DataCallback<T> {

    void onGetDataSuccess(T content);

    /**
     * BaseDataSource passes the throwable's localized message here, which may be null.
     */
    void onFailed(String msg);
}
