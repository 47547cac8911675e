/*
 * Fetches artists similar to one identified by a code and passes them to a view. The caller sets
 * the code, then calls getSimilarityArtList. The data source answers through the Callback methods,
 * which forward the data or an error message to the view. clear releases the data source and drops
 * the view and request.
 */
package tv.prisazo.cn.artistinfo.presenter;

import com.brivetor.process.constant.ConstantValue;

import tv.prisazo.cn.artistinfo.datasource.ISimilarityArtListDataSource;
import tv.prisazo.cn.artistinfo.entity.SimilarityArtListRequest;
import tv.prisazo.cn.artistinfo.entity.SimilartyArtListResponse;
import tv.prisazo.cn.artistinfo.iview.SimilarityArtListView;

public class SimilarityArtListPresenter implements ISimilarityArtListDataSource.Callback {
    private ISimilarityArtListDataSource mDataSource;
    private SimilarityArtListView mSimilarityArtListView;
    private SimilarityArtListRequest mSimilarityArtListRequest;
    private boolean mLoadMore = false;

    public SimilarityArtListPresenter(SimilarityArtListView similarityArtListView, ISimilarityArtListDataSource dataSource) {
        mSimilarityArtListView = similarityArtListView;
        mDataSource = dataSource;
        mSimilarityArtListRequest = new SimilarityArtListRequest();
        // The project value is set once here; only the code changes between queries.
        mSimilarityArtListRequest.setProject(ConstantValue.project);
    }

    public String getCode() {
        return mSimilarityArtListRequest.getCode();
    }

    public void setCode(String id) {
        mSimilarityArtListRequest.setCode(id);
    }

    public void getSimilarityArtList() {
        mDataSource.getSimilarityArtList(mSimilarityArtListRequest, this);
    }

    /**
     * After this the request and view are null, so getCode, setCode, getSimilarityArtList and both callbacks
     * must not be used again.
     */
    public void clear() {
        if (mDataSource != null) mDataSource.clear();
        mSimilarityArtListView = null;
        mSimilarityArtListRequest = null;
    }

    @Override
    public void onGetDataSuccess(SimilartyArtListResponse response) {
        // An unsuccessful response is reported as a failure with a fixed message, and its data is
        // not passed to the view.
        if (!response.isSuccess()) {
            onFailed("请求失败了!!!");
            return;
        }
        mSimilarityArtListView.onGetDataSuccess(response.getData());
    }

    @Override
    public void onFailed(String msg) {
        mSimilarityArtListView.onFail(msg);
    }

    public boolean hasMore() {
        return mLoadMore;
    }
}
