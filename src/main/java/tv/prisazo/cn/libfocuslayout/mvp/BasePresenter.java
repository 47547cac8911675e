/*
 * Connects a DataView to a BaseDataSource. The constructor registers this presenter as the
 * source's callback, and getData sends the current request. onGetDataSuccess rejects null or
 * unsuccessful results, records whether more pages exist and advances the request to the next
 * page. It then hands the data to the view as either a fresh load or an appended page. setView and
 * setRequest must be called before results arrive, because they are used without null checks.
 */
package tv.prisazo.cn.libfocuslayout.mvp;

/**
 * Presenter基类
 */
public abstract class BasePresenter<DataSource extends BaseDataSource<DataCallback<Data>, Data>, View extends DataView<Data>, Request extends BaseRequest, Data extends BaseData>
        implements Presenter<View, Request>, DataCallback<Data> {

    /**
     * View
     */
    protected View mView;
    /**
     * 请求参数,内部数据由外部设置
     */
    public Request mRequest;
    /**
     * 与View对话的回调和获取数据的管理器
     */
    protected final DataSource mDataSource;
    /**
     * 该列表是否有更多的item
     */
    private boolean mLoadMore = false;

    @Override
    public void setRequest(Request request) {
        mRequest = request;
    }

    public BasePresenter(DataSource datasource) {
        this.mDataSource = datasource;
        // Results reach the presenter only through this registration.
        this.mDataSource.setCallback(this);
    }

    public boolean hasMore() {
        return mLoadMore;
    }

    @Override
    public void onGetDataSuccess(Data data) {
        if (data == null) {
            mView.onFailed("返回数据为空!");
            return;
        }

        if (!data.isSuccess()) {
            mView.onFailed("请求失败");
            return;
        }

        // Stored before the view is notified, so hasMore() already reflects this page inside the
        // view callbacks.
        mLoadMore = data.hasMore();
        mRequest.updateNextPage(data.getNextPage());
        // isLoadMore chooses between appending to the shown data and replacing it.
        if (data.isLoadMore()) {
            mView.onAddDataSuccess(data);
        } else {
            mView.onGetDataSuccess(data);
        }
    }

    @Override
    public void onFailed(String msg) {
        mView.onFailed(msg);
    }

    public void getData() {
        mDataSource.getData(mRequest);
    }

    public void onDestroy() {
        mDataSource.destroyAllRequest();
    }

    @Override
    public void setView(View mView) {
        this.mView = mView;
    }

    @Override
    public void cancelAllRequest() {
        if (mDataSource != null) {
            mDataSource.cancelAllRequest();
        }
    }

    @Override
    public void cancelCurrentRequest() {
        if (mDataSource != null) {
            mDataSource.cancelCurrentRequest();
        }
    }
}
