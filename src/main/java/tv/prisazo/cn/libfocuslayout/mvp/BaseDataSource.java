/*
 * Runs an Observable supplied by a subclass for a request, with the work on the io scheduler. It
 * delivers the result, or the error's message, to a callback on the Android main thread and keeps
 * every subscription for later cancelling. cancelCurrentRequest disposes only the latest
 * subscription. cancelAllRequest clears the set so the source can keep working, while
 * destroyAllRequest disposes the set itself. The callback is set from inside the package, so
 * results are dropped until something calls setCallback.
 */
package tv.prisazo.cn.libfocuslayout.mvp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取数据的基类，负责数据请求的管理（取消请求、销毁请求）
 */
public abstract class BaseDataSource<T extends DataCallback<E>, E> {

    private T mCallback;
    /**
     * Holds the latest subscription, overwritten by each getData or addSubscription call.
     */
    private Disposable mDisposable;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BaseDataSource() {

    }

    void setCallback(T callback) {
        mCallback = callback;
    }

    public T getCallback() {
        return mCallback;
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    public Disposable getDisposable() {
        return mDisposable;
    }

    /**
     * 获取数据
     *
     * @param mRequest 请求参数
     */
    public void getData(BaseRequest mRequest) {

        // observeOn moves both consumers to the main thread, so callbacks may touch views.
        mDisposable = getDataObservable(mRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<E>() {
                    @Override
                    public void accept(E e) throws Exception {
                        // With a null callback the result is silently discarded.
                        if (mCallback != null) {
                            mCallback.onGetDataSuccess(e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mCallback != null) {
                            // Only the localized message is passed on, and it can be null when the
                            // Throwable has none.
                            mCallback.onFailed(throwable.getLocalizedMessage());
                        }
                    }
                });
        // Assigns mDisposable again and also adds it to the composite so the bulk cancels reach
        // it.
        addSubscription(mDisposable);
    }

    /**
     * 进行数据获取
     *
     * @param mRequest 请求参数
     * @return 返回 Observable, 可以观察到获取数据后的结果，继而决策更新页面。
     */
    protected abstract Observable<E> getDataObservable(BaseRequest mRequest);

    /**
     * 添加请求
     */
    public void addSubscription(Disposable d) {
        mDisposable = d;
        if (d != null) {
            mCompositeDisposable.add(d);
        }
    }

    /**
     * 取消当前的请求
     */
    public void cancelCurrentRequest() {
        // Earlier requests still held in the composite keep running.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * 取消所有请求，并销毁
     */
    public void destroyAllRequest() {
        destroy();
        // Once disposed, the composite disposes anything added afterwards, so later getData calls
        // are cancelled at once.
        mCompositeDisposable.dispose();
    }

    /**
     * 取消所有请求，但复用
     */
    public void cancelAllRequest() {
        clear();
        // The subclass hook runs first, then clear disposes the held subscriptions but leaves the
        // composite open for new ones.
        mCompositeDisposable.clear();
    }

    /**
     * 复用占位方法
     */
    protected void clear() {
    }

    /**
     * 销毁数据管理器的占位方法
     */
    protected void destroy() {
    }
}
