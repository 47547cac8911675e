/*
 * Shows one paged list of ResVo items in a RecyclerView and acts as the view for MvListPresenter,
 * which reads through RemoteMvListSource. onViewCreated creates the presenter, reads code, tag,
 * full and source arguments into the adapter and presenter, then installs the adapter and a scroll
 * listener. The first load starts at once when sourcePage is "start", and otherwise when the
 * fragment becomes visible while resumed with an empty adapter. onDataLoaded attaches a
 * LoadMoreScrollListener while the presenter reports more pages. That listener calls loadMore,
 * whose results arrive in onMoreDataLoaded. The host MvListActivity's scrolling flag is kept true
 * during scrolling and page fetches and is cleared otherwise. releaseResources detaches both
 * listeners and destroys the presenter when the view is destroyed.
 */
package com.brivetor.libmain.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.adapter.MvListAdapter;
import com.brivetor.libmain.adapter2.MvListPresenter;
import com.brivetor.libmain.view.ResListView;
import com.brivetor.libmain.data.impl.RemoteMvListSource;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

public class MvListFragment extends BaseFragment implements ResListView,LoadMoreHandler
{
    private static final String LOG_TAG = "MvListActivity";

    public static final String CODE_ARG = "KEY_MV_LIST_CODE";
    public static final String TAG_ARG = "KEY_MV_LIST_IS_TAG";
    public static final String FULL_ARG = "KEY_MV_LIST_IS_FULL";
    public static final String SOURCE_ARG = "KEY_MV_LIST_SOURCE_PAGE";

    private RecyclerView recyclerView;

    private MvListAdapter adapter = new MvListAdapter();

    private MvListPresenter presenter;

    private LoadMoreScrollListener loadMoreListener;

    private View rootView4;

    private String sourcePage;

    /**
     * Host activity, whose scrolling field this fragment writes from the scroll listener and the
     * load callbacks.
     */
    private MvListActivity activity2;

    /**
     * True while a next-page request is pending, so an idle scroll state does not clear the host's
     * scrolling flag too early.
     */
    private boolean loadingMore;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * sourcePage is set on the field directly and also kept in the arguments.
     */
    public static MvListFragment newInstance(String code, String sourcePage, boolean isTag, boolean isFull)
    {
        Bundle args = new Bundle();
        args.putString(CODE_ARG, code);
        args.putBoolean(TAG_ARG, isTag);
        args.putBoolean(FULL_ARG, isFull);
        args.putString(SOURCE_ARG, sourcePage);
        MvListFragment fragment = new MvListFragment();
        fragment.sourcePage = sourcePage;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = inflater.inflate(R.layout.fragment_mv_list, container, false);
        // The host must be an MvListActivity; the cast throws ClassCastException otherwise.
        activity2 = (MvListActivity) getActivity();
        return rootView4;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int count = adapter.getItemCount();
        // Loading here needs all three conditions, so pages that are not the start page fetch only
        // once, when first shown, and never reload a non-empty list.
        if(isVisibleToUser && resumed && count == 0)
        {
            presenter.loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before readArguments, which sets its tag or list code, and
        // readArguments must run before setupRecycler, because it assigns recyclerView.
        initPresenter();
        readArguments();
        setupRecycler();

        // Only the "start" source page loads right away; other pages wait for setUserVisibleHint.
        if("start".equals(sourcePage))
        {
            presenter.loadData();
        }
    }

    /**
     * 初始化表现层
     */
    private void initPresenter()
    {
        presenter = new MvListPresenter(this,new RemoteMvListSource());
    }

    /**
     * 读取传入的参数
     */
    private void readArguments()
    {
        recyclerView = rootView4.findViewById(R.id.recycler_view);

        Bundle args = getArguments();

        if(args != null)
        {
            String code = args.getString(CODE_ARG);
            boolean isTag = args.getBoolean(TAG_ARG);
            boolean isFull = args.getBoolean(FULL_ARG);
            // The value set directly by newInstance is the fallback when the argument is absent.
            sourcePage = args.getString(SOURCE_ARG, sourcePage);
            adapter.setArtistMode(isTag);
            adapter.setAllMode(isFull);
            adapter.setSourceId(code);

            // The code is a tag code in tag mode and a list code otherwise; the adapter always
            // receives it as its source id.
            if(isTag)
            {
                presenter.setTagCode(code);
            }
            else
            {
                presenter.setListCode(code);
            }
        }
    }

    /**
     * 设置recyclerView
     */
    private void setupRecycler()
    {
        adapter.setFocusPosition(sourcePage);
        recyclerView.setAdapter(adapter);
        //添加滚动监听
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // On idle the host flag is cleared only when no next page is pending;
                // onMoreDataLoaded or onFail clears it later.
                if( newState == RecyclerView.SCROLL_STATE_IDLE )
                {
                    //没加载数据的时候执行
                    if(!loadingMore)
                    {
                        activity2.scrolling = false;
                    }
                }
                else
                {
                    activity2.scrolling = true;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The recycler's layout manager must be a PrisazoGridLayoutManager for this cast.
        PrisazoGridLayoutManager layoutManager2 = (PrisazoGridLayoutManager)recyclerView.getLayoutManager();
        layoutManager2.setFocusOutAllowed(true, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        releaseResources();
    }

    /**
     * 销毁
     */
    public void releaseResources()
    {
        // The load-more listener exists only if some first page reported more data, so it is
        // removed only when present.
        if (loadMoreListener != null)
        {
            recyclerView.removeOnScrollListener(loadMoreListener);
        }
        recyclerView.removeOnScrollListener(scrollListener);
        if (presenter != null)
        {
            presenter.destroy();
            presenter = null;
        }
        adapter.release(getContext());
    }

    @Override
    public void onDataLoaded(List<ResVo> resVos)
    {
        adapter.setItems(resVos);
        activity2.scrolling = false;
        loadingMore = false;

        // The load-more listener is created once and reused, and attached only while the presenter
        // reports more pages.
        if(presenter.hasMore())
        {
            //加载更多
            if (loadMoreListener == null)
            {
                loadMoreListener = new LoadMoreScrollListener(recyclerView.getLayoutManager(), this);
            }
            recyclerView.addOnScrollListener(loadMoreListener);
        }
    }

    @Override
    public void onMoreDataLoaded(List<ResVo> resVos)
    {
        adapter.appendItems(resVos);
        activity2.scrolling = false;
        loadingMore = false;

        // After the last page the listener is detached, so scrolling to the end no longer calls
        // loadMore.
        if(!presenter.hasMore())
        {
            //移除RecyclerView的滚动监听
            recyclerView.removeOnScrollListener(loadMoreListener);
        }
    }

    @Override
    public void onFail(String msg) {
        Log.d(LOG_TAG, "onFail: " + msg);
        activity2.scrolling = false;
        loadingMore = false;
    }

    @Override
    public boolean hasMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore()
    {
        // A released presenter or a finished list makes this a no-op.
        if(presenter == null || !presenter.hasMore())
        {
            return;
        }
        //加载下一页数据
        activity2.scrolling = true;
        // Marking the fetch as pending keeps the idle scroll state from clearing the host's flag
        // until the page arrives or fails.
        loadingMore = true;
        presenter.loadData();
    }

}
