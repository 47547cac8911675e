/*
 * Shows one artist's resource list in a RecyclerView and pages in more on scroll. The artist code
 * arrives in the "value" argument; init builds a MvpArtistResListPresenter over the remote data
 * source with a first-page request and starts loading. The presenter calls back through the
 * DataView methods: a first reply fills the adapter and, while more pages exist, attaches a scroll
 * listener; later replies are appended. Empty or failed loads go to an optional
 * OnLoadDataFailedListener.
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

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantValue;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.adapter.ArtistResListAdapter;
import tv.prisazo.cn.artistinfo.datasource.remote.MvpArtistResListDataSource;
import tv.prisazo.cn.artistinfo.entity.MvpArtistResListRequest;
import tv.prisazo.cn.artistinfo.entity.MvpArtistResListResponse;
import tv.prisazo.cn.artistinfo.iview.OnLoadDataFailedListener;
import tv.prisazo.cn.artistinfo.presenter.MvpArtistResListPresenter;
import tv.prisazo.cn.libfocuslayout.listener.EndlessRecyclerViewScrollListener;
import tv.prisazo.cn.libfocuslayout.mvp.DataView;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

/**
 * 艺人资源列表容器
 */
public class ArtistResListFragment extends Fragment implements DataView<MvpArtistResListResponse> {

    private static final String TAG = "MvListActivity";
    /**
     * The adapter is created once per fragment instance and is reused whenever the view is
     * re-created.
     */
    private ArtistResListAdapter mAdapter = new ArtistResListAdapter();
    private RecyclerView mRecyclerView;
    private View mInflate;
    private MvpArtistResListPresenter mPresenter;
    private String mCode;
    private boolean mDefaultFocus = false;

    private OnLoadDataFailedListener mOnLoadDataFailedListener;

    public static ArtistResListFragment getInstance(String value) {
        Bundle arguments = new Bundle();
        arguments.putString("value", value);
        ArtistResListFragment fragment = new ArtistResListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnLoadDataFailedListener(OnLoadDataFailedListener onLoadDataFailedListener) {
        mOnLoadDataFailedListener = onLoadDataFailedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, but init still runs on every call, so each view
        // creation builds a new presenter and sends a fresh first-page request.
        if (mInflate == null) {
            mInflate = inflater.inflate(R.layout.fragment_similarity_artist, container, false);
        }
        init();
        return mInflate;
    }

    /**
     * initView must run before initPresenter because getRequest uses mCode, which initView reads
     * from the arguments; initRecyclerView passes the same code to the adapter.
     */
    private void init() {
        initView();
        initPresenter();
        initRecyclerView();
        mPresenter.getData();
    }

    /**
     * The cast requires recycler_view to use a PrisazoGridLayoutManager. Without arguments mCode
     * stays null and the request carries a null artist code.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) mInflate.findViewById(R.id.recycler_view);
        ((PrisazoGridLayoutManager) mRecyclerView.getLayoutManager()).setFocusOutAllowed(true, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCode = arguments.getString("value");
        }
    }

    private void initPresenter() {
        mPresenter = new MvpArtistResListPresenter(new MvpArtistResListDataSource());
        mPresenter.setView(this);
        mPresenter.setRequest(getRequest());
    }

    private void initRecyclerView() {
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setPlistCode(mCode);
    }

    /**
     * Always asks for page 1 with resource type 1; music type, node code, project and user id come
     * from the shared constant holders at the moment this runs.
     */
    @NonNull
    private MvpArtistResListRequest getRequest() {
        MvpArtistResListRequest request = new MvpArtistResListRequest();
        request.setCur(1);
        request.setMusicType(ConstantCommon.musicType);
        request.setNodeCode(ConstantValue.nodeCode);
        request.setProject(ConstantValue.project);
        request.setResType(1);
        request.setArtistCode(mCode);
        request.setUserId(ConstantValue.userId);
        return request;
    }

    /**
     * Tears down in order: detach the load-more listener so scrolling cannot start new loads,
     * cancel outstanding presenter requests, then clear the adapter with the current context.
     */
    public void onBackPressed() {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            if (mLoadMoreListener != null) {
                mRecyclerView.removeOnScrollListener(mLoadMoreListener);
            }
        }
        if (mPresenter != null) {
            mPresenter.cancelAllRequest();
        }
        if (mAdapter != null) {
            mAdapter.clear(this.getContext());
        }
    }

    @Override
    public void onGetDataSuccess(MvpArtistResListResponse response) {
        // A reply with no page bean or an empty list is treated as a failure: the listener is told
        // and the adapter is left unchanged.
        if (response.getPb() == null ||
                response.getPb().getDataList() == null ||
                response.getPb().getDataList().isEmpty()) {
            if (mOnLoadDataFailedListener != null) {
                mOnLoadDataFailedListener.onFailed();
            }
            return;
        }
        mAdapter.resetData(response.getPb().getDataList());
        // Any earlier listener is detached. A new one is attached only when the presenter reports more pages.
        if (mLoadMoreListener != null) {
            mRecyclerView.removeOnScrollListener(mLoadMoreListener);
        }
        if (mPresenter.hasMore()) {
            mLoadMoreListener = new LoadMoreListener(mRecyclerView.getLayoutManager());
            mLoadMoreListener.setPresenter(mPresenter);
            mRecyclerView.addOnScrollListener(mLoadMoreListener);
        }
    }

    @Override
    public void onAddDataSuccess(MvpArtistResListResponse response) {
        // An empty page is ignored without notifying anyone, and the scroll listener stays
        // attached.
        if (response.getPb() == null ||
                response.getPb().getDataList() == null ||
                response.getPb().getDataList().isEmpty()) {
            return;
        }
        mAdapter.addData(response.getPb().getDataList());
        // Once the presenter reports no further pages the listener is removed, so scrolling to the
        // end triggers no more loads.
        if (!mPresenter.hasMore()) {
            mRecyclerView.removeOnScrollListener(mLoadMoreListener);
        }
    }

    /**
     * A failed request is logged and passed on as the same onFailed signal used for an empty first
     * page.
     */
    @Override
    public void onFailed(String msg) {
        Log.d(TAG, "onFailed: " + msg);
        if (mOnLoadDataFailedListener != null) {
            mOnLoadDataFailedListener.onFailed();
        }
    }

    /**
     * Static, so it keeps no reference to the fragment; it reaches the presenter only through
     * setPresenter.
     */
    private static final class LoadMoreListener extends EndlessRecyclerViewScrollListener {

        private MvpArtistResListPresenter mPresenter;

        LoadMoreListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        void setPresenter(MvpArtistResListPresenter presenter) {
            mPresenter = presenter;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            // hasMore is checked again here, so a scroll after the last page sends nothing.
            if (mPresenter != null && mPresenter.hasMore()) {
                mPresenter.getData();
            }
        }
    }

    private LoadMoreListener mLoadMoreListener;

    public void setDefaultFocus() {
        // Focus is requested on the first laid-out child 200 ms later; if the grid has no children
        // by then, nothing is focused.
        mRecyclerView.postDelayed(() -> {
            View focusView = mRecyclerView.getChildAt(0);
            if (focusView != null) {
                focusView.requestFocus();
            }
        }, 200);
    }

    public boolean isDefaultFocus() {
        return mDefaultFocus;
    }

    public void setDefaultFocus(boolean defaultFocus) {
        mDefaultFocus = defaultFocus;
        mAdapter.setDefaultFocus(defaultFocus);
    }
}
