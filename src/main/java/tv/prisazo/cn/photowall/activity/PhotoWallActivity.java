/*
 * Shows a named photo wall as a full-screen, horizontally scrolling three-row staggered grid of
 * HisElementVo items, navigated by focus. onCreate reads the wall name, builds the grid, starts a
 * PhotoWallPresenter on the data source held in PhotoWallRegistry, and registers the activity
 * there as a WallEventListener. The presenter calls onDataLoaded for the first page and
 * onMoreDataLoaded for later pages, and a scroll listener requests further pages while the
 * presenter reports more. Clicks and failures go to the first listener in the registry, and
 * pressing back releases the presenter and clears the registry.
 */
package tv.prisazo.cn.photowall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import tv.prisazo.cn.photowall.R;
import tv.prisazo.cn.photowall.adapter.PhotoWallAdapter;
import tv.prisazo.cn.photowall.datasource.PhotoWallRegistry;
import tv.prisazo.cn.photowall.listener.ItemClickListener;
import tv.prisazo.cn.photowall.listener.WallEventListener;
import tv.prisazo.cn.photowall.entity.HisElementVo;
import tv.prisazo.cn.photowall.loader.PhotoWallDataListener;
import tv.prisazo.cn.photowall.presenter.PhotoWallPresenter;
import tv.prisazo.cn.photowall.util.EndlessScrollListener;
import tv.prisazo.cn.photowall.util.SpacingItemDecoration;

public class PhotoWallActivity extends AppCompatActivity implements PhotoWallDataListener, ItemClickListener,
        WallEventListener {
    public static final String EXTRA_WALL_NAME = "WALL_NAME";
    private static final String TAG = "PhotoWallActivity";
    private RecyclerView recyclerView;
    private PhotoWallAdapter adapter;
    private String wallName;
    private PhotoWallPresenter presenter;
    private LoadMoreScrollListener scrollListener;

    /**
     * The wall name must be non-empty, or onCreate throws.
     */
    public static void start(Context context, String wallName) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra(EXTRA_WALL_NAME, wallName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_wall);
        // The name is read before startLoading because the presenter is given it there.
        readWallName();
        initViews();
        startLoading();
        PhotoWallRegistry.addListener(this);
    }

    @Override
    public void onBackPressed() {
        // Releasing the presenter here and nulling the field lets onPause, which runs afterwards,
        // skip a second release. clear() drops every listener and the loader but keeps the data
        // source.
        presenter.release();
        presenter = null;
        PhotoWallRegistry.clear();
        super.onBackPressed();
    }

    private void readWallName() {
        wallName = getIntent().getStringExtra(EXTRA_WALL_NAME);
        // Both null and "" are rejected, and onCreate aborts with a NullPointerException.
        if (TextUtils.isEmpty(wallName)) {
            throw new NullPointerException("必须指定wallName");
        }
    }

    private void initViews() {
        setupRecyclerView();
    }

    private void startLoading() {
        presenter = new PhotoWallPresenter(PhotoWallRegistry.getDataSource(), this);
        presenter.setWallName(wallName);
        presenter.loadData();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PhotoWallAdapter(this);
        adapter.setItemClickListener(this);
        // attachRecyclerView must follow, because the layout manager's focus search probes and
        // scrolls that RecyclerView.
        FocusStaggeredLayoutManager layoutManager = new FocusStaggeredLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.attachRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));

    }

    @Override
    public void onItemClick(int position, HisElementVo data, View view) {
        // Only the listener at index 0 is notified. The activity appends itself to this list in
        // onCreate, so which listener comes first depends on registration order.
        WallEventListener listener = PhotoWallRegistry.getListeners().get(0);
        if (listener != null) {
            listener.onClick(data);
        }
    }

    @Override
    public void onClick(HisElementVo vo) {

    }

    @Override
    public void onDataLoaded(List<HisElementVo> data) {
        Log.d(TAG, "onGetDataSuccess: get Data Success");
        adapter.setData(data);
        // The paging listener is added only when another page exists. onMoreDataLoaded detaches it
        // once the presenter reports no more.
        if (presenter.hasMore()) {
            scrollListener = new LoadMoreScrollListener(recyclerView.getLayoutManager());
            scrollListener.setPresenter(presenter);
            recyclerView.addOnScrollListener(scrollListener);
        }
        // Posting delays the focus request until the adapter change has been laid out, so the
        // first child exists. With an empty list there is no child, and nothing gets focus.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = recyclerView.getChildAt(0);
                if (view == null) {
                    return;
                }
                view.requestFocus();
            }
        });
    }

    @Override
    public void onMoreDataLoaded(List<HisElementVo> elements) {
        adapter.appendData(elements);
        if (!presenter.hasMore()) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onFailed(String msg) {
        // With no registered listener, the failure message is dropped.
        List<WallEventListener> listeners = PhotoWallRegistry.getListeners();
        if (!listeners.isEmpty()) {
            listeners.get(0).onFailed(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // presenter is null after onBackPressed, which has already released it.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onDestroy() {
        PhotoWallRegistry.getListeners().remove(this);
        super.onDestroy();
    }

    /**
     * Replaces left and right focus search with a hit test in the attached RecyclerView, and
     * scrolls when the neighbour is off screen.
     */
    private static final class FocusStaggeredLayoutManager extends StaggeredGridLayoutManager {

        private RecyclerView recyclerView;

        FocusStaggeredLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        void attachRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Focus may sit on a view nested inside an item, whose layout params are not RecyclerView
         * ones. The loop climbs to the nearest ancestor that is an item and returns that item's
         * position. If none is found, the topmost view goes to the base class.
         */
        @Override
        public int getPosition(View view) {
            if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                return super.getPosition(view);
            }
            // walk up the parents until the item view of the RecyclerView is found
            while (view.getParent() instanceof View) {
                View v = (View) view.getParent();
                if (v.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    return super.getPosition(v);
                }
                view = v;
            }
            return super.getPosition(view);
        }

        @Override
        public View onInterceptFocusSearch(View focused, int direction) {
            if (direction == View.FOCUS_RIGHT) {
                return focusRight(focused);
            } else if (direction == View.FOCUS_LEFT) {

                return focusLeft(focused);
            }
            // Up and down keep the default staggered grid search.
            return super.onInterceptFocusSearch(focused, direction);
        }

        /**
         * Probes the point 30 px right of the focused view's right edge, at its top; with the edge
         * at 400 the probe is at x 430. If no child is there, it scrolls by one decorated item
         * width and probes again from the view's current edges. If that also finds nothing, it
         * scrolls once more and returns the focused view, so focus stays put.
         */
        private View focusRight(View view) {
            View next = recyclerView.findChildViewUnder(view.getRight() + 30, view.getTop());
            if (next != null) {
                return next;
            }
            recyclerView.scrollBy(getDecoratedMeasuredWidth(view), 0);
            next = recyclerView.findChildViewUnder(view.getRight() + 30, view.getTop());
            if (next != null) {
                return next;
            }
            recyclerView.scrollBy(getDecoratedMeasuredWidth(view), 0);
            return view;
        }

        /**
         * Mirrors focusRight: it probes 30 px left of the left edge and scrolls by negative
         * widths.
         */
        private View focusLeft(View view) {
            View next = recyclerView.findChildViewUnder(view.getLeft() - 30, view.getTop());
            if (next != null) {
                return next;
            }
            recyclerView.scrollBy(-getDecoratedMeasuredWidth(view), 0);
            next = recyclerView.findChildViewUnder(view.getLeft() - 30, view.getTop());
            if (next != null) {
                return next;
            }
            recyclerView.scrollBy(-getDecoratedMeasuredWidth(view), 0);
            return view;
        }
    }

    /**
     * setPresenter must be called before the first scroll callback, as onDataLoaded does.
     */
    private static final class LoadMoreScrollListener extends EndlessScrollListener {
        private PhotoWallPresenter presenter;

        LoadMoreScrollListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }


        void setPresenter(PhotoWallPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onScrolled(int dx, int dy, RecyclerView view) {
            if (presenter.hasMore()) {
                presenter.loadData();
            }
        }
    }
}
