/*
 * Lets a caller attach a view and a request, and cancel the latest pending request or all of them.
 */
package tv.prisazo.cn.libfocuslayout.mvp;

public interface Presenter<T extends DataView, R extends BaseRequest> {
    void setView(T t);
    void cancelAllRequest();
    void cancelCurrentRequest();
    void setRequest(R request);
}
