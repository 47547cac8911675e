/*
 * Receives a presenter's results: a fresh data set, an appended page, or a failure message.
 */
package tv.prisazo.cn.libfocuslayout.mvp;

public interface DataView<T> {

    void onGetDataSuccess(T date);

    void onFailed(String msg);

    void onAddDataSuccess(T t);
}
