/*
 * Shows artists similar to one artist in a six-column grid and pages in more as the user scrolls.
 * The artist code comes from the "value" argument and is handed to a SimilarityArtListPresenter
 * built over the remote data source; the presenter reports back through SimilarityArtListView. The
 * first reply replaces the grid contents and, while more pages exist, a scroll listener asks for
 * the next; later replies are appended.
 */
package tv.prisazo.cn.artistinfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.adapter.SimilaryArtistAdapter;
import tv.prisazo.cn.artistinfo.datasource.remote.SimilarityArtListRemoteDataSource;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.iview.SimilarityArtListView;
import tv.prisazo.cn.artistinfo.presenter.SimilarityArtListPresenter;
import tv.prisazo.cn.libfocuslayout.listener.EndlessRecyclerViewScrollListener;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

/**
 * 相似歌手
 */
public class SimilarityArtFragment extends Fragment implements SimilarityArtListView {

    private static final String TAG = "MvListActivity";
    private RecyclerView mRecyclerView;
    private SimilaryArtistAdapter mAdapter = new SimilaryArtistAdapter();
    private View mInflate;
    private SimilarityArtListPresenter mPresenter;

    /**
     * The code is stored under "value", which initView reads and passes to the presenter.
     */
    public static SimilarityArtFragment start(String value) {
        Bundle arguments = new Bundle();
        arguments.putString("value", value);
        SimilarityArtFragment fragment = new SimilarityArtFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mInflate == null) {
            mInflate = inflater.inflate(R.layout.fragment_similarity_artist, container, false);
        }
        init();
        return mInflate;
    }

    /**
     * initPresenter must come first here, because initView hands the artist code straight to the
     * presenter. This runs on every onCreateView, so each view creation builds a new presenter and
     * requests the list again.
     */
    private void init() {
        initPresenter();
        initView();
        initRecyclerView();
        mPresenter.getSimilarityArtList();
    }

    private void initPresenter() {
        mPresenter = new SimilarityArtListPresenter(this, new SimilarityArtListRemoteDataSource());
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mInflate.findViewById(R.id.recycler_view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String code = arguments.getString("value");
            mPresenter.setCode(code);
        }
    }

    /**
     * These casts require recycler_view to be a PrisazoVerticalGridView with a
     * PrisazoGridLayoutManager. The grid has six columns, with spacing taken from dimension
     * resources.
     */
    private void initRecyclerView() {
        ((PrisazoVerticalGridView) mRecyclerView).setNumColumns(6);
        ((PrisazoGridLayoutManager) mRecyclerView.getLayoutManager()).setFocusOutAllowed(true, false);
        ((PrisazoVerticalGridView) mRecyclerView).setFocusScrollStrategy(1);
        ((PrisazoVerticalGridView) mRecyclerView).setVerticalSpacing((int) getResources().getDimension(R.dimen.height_37));
        ((PrisazoVerticalGridView) mRecyclerView).setHorizontalSpacing((int) getResources().getDimension(R.dimen.width_67));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The listener is detached before the presenter's clear is called, so no scroll can reach the
     * presenter afterwards; the presenter reference is then dropped.
     */
    public void onBackPressed() {

        if (mLoadMoreListener != null) {
            mRecyclerView.removeOnScrollListener(mLoadMoreListener);
        }
        if (mPresenter != null) {
            mPresenter.clear();
        }
        mPresenter = null;
    }

    @Override
    public void onGetDataSuccess(List<ArtistVo> list) {
        // The first page goes through resetData; later pages go through addData in
        // onAddDataSuccess.
        mAdapter.resetData(list);
        if (mPresenter.hasMore()) {
            // One listener is reused for the fragment's life. Removing it before adding keeps it
            // registered once, since RecyclerView calls a listener added twice twice per scroll.
            if (mLoadMoreListener == null) {
                mLoadMoreListener = new LoadMoreListener(mRecyclerView.getLayoutManager());
            }
            mLoadMoreListener.setPresenter(mPresenter);
            mRecyclerView.removeOnScrollListener(mLoadMoreListener);
            mRecyclerView.addOnScrollListener(mLoadMoreListener);
        }
    }

    @Override
    public void onAddDataSuccess(List<ArtistVo> list) {
        mAdapter.addData(list);
        // When no pages remain the listener is removed, so scrolling sends no further requests.
        if (!mPresenter.hasMore()) {
            mRecyclerView.removeOnScrollListener(mLoadMoreListener);
        }
    }

    /**
     * Failures are only logged; the grid keeps its current contents.
     */
    @Override
    public void onFail(String msg) {
        Log.d(TAG, "onFail: " + msg);
    }

    /**
     * Static nested class, so it holds no reference to the fragment; hasMore is checked again
     * before each request.
     */
    private static final class LoadMoreListener extends EndlessRecyclerViewScrollListener {

        private SimilarityArtListPresenter mPresenter;

        LoadMoreListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        void setPresenter(SimilarityArtListPresenter presenter) {
            mPresenter = presenter;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            if (mPresenter != null && mPresenter.hasMore()) {
                mPresenter.getSimilarityArtList();
            }
        }
    }

    private LoadMoreListener mLoadMoreListener;

}
