/*
 * Shows a grid of recommended elements fetched as a page by pageId, and can hand the screen over
 * to the collection or history fragment depending on fromPage. newInstance packs the arguments,
 * and onCreateView runs bindViews and then setupViews, which reads the arguments, starts the page
 * request, sets the title and builds the grid adapter. The page callback replaces the shared
 * elements list, which the adapter and the item click handler both read. On each resume a
 * "collect" fragment queries the user's collection and swaps in CollectFragment when it is
 * non-empty or the query fails. A "history" fragment swaps in the history fragment only when
 * needsReload has been set. A global focus listener, registered on resume and removed on pause,
 * records focus so it can be restored when the fragment is shown again.
 */
package com.brivetor.libmain.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.transformer.GridItemSpacingDecoration;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.process.PageProcess;
import com.brivetor.process.UserStoreProcess;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

public class DefaultRecommendFragment extends BaseFragment implements
        View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener{

    /**
     * Besides being a tag, this value is the Bundle key for the caller's tag: newInstance and
     * readArguments both read this non-final field, so the key is whatever it holds at each of
     * those moments.
     */
    public static String TAG = "DefaultRecommendFragment";
    private static String cachedTag;
    private PrisazoHorizontalGridView gridView;
    private BaseRecyclerAdapter<ElementVo> elementAdapter;
    private List<ElementVo> elements = new ArrayList<>();
    private String pageId = ConstantCommon.delRecommendPageId;
    //是否需要重新加载
    public boolean needsReload = false;
    //记录焦点
    private View focusedView, nextFocusView;
    private String fromPage;
    //提示
    private TextView hintTextView;
    //页面标题
    private TextView pageTitleView;
    private ImageView searchButton;

    private String fragmentTag;

    /**
     * The page id goes under "value", which is the key readArguments reads with delRecommendPageId
     * as its fallback.
     */
    public static DefaultRecommendFragment newInstance(String pageId, String fromPage, String tag)
    {
        Bundle args = new Bundle();
        args.putString("value", pageId);
        args.putString("fromPage", fromPage);
        args.putString(TAG, tag);
        DefaultRecommendFragment fragment = new DefaultRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 读取传入的参数
     */
    private void readArguments()
    {
        Bundle args = getArguments();
        if(args == null)
        {
            return;
        }

        //入参为空时保留默认页面
        String pageId = args.getString("value", ConstantCommon.delRecommendPageId);
        // A present but empty id also keeps the default, so both a missing key and "" load
        // delRecommendPageId.
        if(!TextUtils.isEmpty(pageId))
        {
            this.pageId = pageId;
        }

        this.fromPage = args.getString("fromPage");
        this.fragmentTag = args.getString(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //缓存view
        if(rootView == null) {
            // The inflated view is kept in rootView, so a recreated view hierarchy reuses the same
            // widgets instead of inflating again.
            rootView = inflater.inflate(R.layout.fragment_default_recommend, container, false);
        }
        else {
            // On reuse the cached view is detached from container before it is returned, so it can
            // be attached again.
            container.removeView(rootView);
        }

        // These calls run on every onCreateView, including for a cached view, so listeners and the
        // adapter are rebuilt each time; setupGrid guards only the item decoration against
        // duplication.
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause, so focus is only tracked while the
        // fragment is resumed.
        if(rootView != null)
        {
            //添加焦点监听
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }

        if(TextUtils.isEmpty(fromPage))
        {
            return;
        }

        //我的收藏
        if(fromPage.equals("collect"))
        {
            // The collection is queried again on every resume, so the fragment switches away as
            // soon as the collection has entries.
            loadCollect();
        }
        else if(fromPage.equals("history") && needsReload)
        {
            //只有1个周期里面重新加载历史记录
            needsReload = false;
            // needsReload is cleared before the swap, so one request to reload produces only one
            // replacement.
            reloadHistory();
        }
    }

    private void reloadHistory()
    {
        showHistoryFragment();
    }


    @Override
    public void onPause() {
        super.onPause();
        //移除焦点监听
        if(rootView != null)
        {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            // focusedView is the view that lost focus at the last recorded change, so showing the
            // fragment again refocuses that view.
            if (focusedView != null)
            {
                FocusUtil.requestFocus(focusedView);
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus)
    {
        // Focus changes while hidden are ignored, so the views recorded before hiding survive
        // until the fragment is shown again.
        if(isHidden())
        {
            //do nothing
            return;
        }

        if(newFocus != null)
        {
            // Only changes that land on a non-null view are recorded; oldFocus goes to focusedView
            // and newFocus to nextFocusView.
            this.focusedView = oldFocus;
            this.nextFocusView = newFocus;
        }
    }

    private void bindViews(View rootView)
    {
        gridView = rootView.findViewById(R.id.recycler_view);
        hintTextView = rootView.findViewById(R.id.text_view_hint_1);
        pageTitleView = rootView.findViewById(R.id.text_view_page);
        searchButton = rootView.findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
    }

    private void setupViews()
    {

        // Arguments must be read first, because loadPageData uses pageId and updateTitle uses
        // fromPage.
        readArguments();

        //加载page页面
        loadPageData();
        //更新标题
        updateTitle();
        //初始化列表
        setupGrid();
    }

    private void updateTitle()
    {
        //播放历史
        if("history".equals(fromPage))
        {
            pageTitleView.setText(R.string.play_history);
        }
        else if ("collect".equals(fromPage))
        { //我的收藏
            pageTitleView.setText(R.string.you_love);
        }
    }

    /**
     * 加载page页面数据
     */
    private void loadPageData()
    {
        loadPage(pageId);
    }

    private void loadPage(final String pageId)
    {
        //加载page页面
        PageProcess pageProcess = new PageProcess(context);
        pageProcess.get(pageId, new BeanResponseCallback<PageResponse>(PageResponse.class)
        {
            @Override
            public void onSuccess(PageResponse pageResponse)
            {
                handleResponse(pageResponse);
            }

            public void handleResponse(PageResponse pageResponse)
            {
               // The elements field itself is replaced, and the click handler in setupGrid reads
               // it later; this line relies on setupGrid having assigned elementAdapter before the
               // response arrives.
               elements = pageResponse.getPage().getLayrecs();
               elementAdapter.setData(elements);
            }

        }, false);
    }

    private void setupGrid()
    {
        // The dimension is truncated to whole pixels, for example 8.7 becomes 8.
        int interval = (int) getResources().getDimension(R.dimen.px8);
        // Because setupGrid runs again on a reused view, the count check stops the spacing from
        // being added twice.
        if (gridView.getItemDecorationCount() == 0) {
            gridView.addItemDecoration(new GridItemSpacingDecoration(interval));
        }
        elementAdapter = new BaseRecyclerAdapter<ElementVo>(context, elements, R.layout.item_recommend) {
            @Override
            protected void convert(BaseViewHolder holder, final ElementVo element, final int position, List<Object> payloads) {
                ImageView imageView = holder.getView(R.id.image_view_menu);
                ImageLoader.loadImage(element.getImageVA(), imageView, R.mipmap.img_default, true);

                // Binding the first item also requests focus for it, so focus moves to position 0
                // whenever that holder is bound.
                if (position == 0) {
                    FocusUtil.requestFocus(holder.itemView);
                }

                ScrollTextView title = holder.getView(R.id.tv_name);
                title.setText(element.getImgDesA());

                // The title's own focus state follows the item container's focus, so the title is
                // switched on and off together with the item.
                holder.getView(R.id.ll_item_recommend).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            title.setMyFocus(true);
                        } else {
                            title.setMyFocus(false);
                        }
                    }
                });
                holder.getView(R.id.ll_item_recommend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The element is looked up by the position captured at bind time, in the
                        // current elements field.
                        ElementVo element = elements.get(position);
                        activity.keyHandler.play(element.getEleType(),element.getEleValue(), false, 0);
                    }
                });
            }
        };
        gridView.setAdapter(elementAdapter);
    }

    private void loadCollect()
    {
        //加载我的收藏数据
        UserStoreProcess userStoreProcess = new UserStoreProcess(context);
        // Only page 1 with up to 100 entries is requested; only the list being non-empty matters
        // here.
        userStoreProcess.getUserStoreResList(1, ConstantCommon.userId, 1, 100, new BeanResponseCallback<ResListResponse>(ResListResponse.class)
        {
            @Override
            public void onSuccess(ResListResponse resListResponse) {
                handleResponse(resListResponse);
            }

            public void handleResponse(ResListResponse resListResponse)
            {
                // An empty collection leaves this fragment in place, so the recommendations stay
                // on screen.
                if(resListResponse.getPb().getDataList().size() > 0)
                {
                    showCollectFragment();
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                // A failed request also switches to CollectFragment, so the recommendation grid
                // stays only for a confirmed empty collection.
                showCollectFragment();
            }

        }, false);
    }

    private void showCollectFragment()
    {
        // Replaces the host's R.id.fragment container; the host activity, not this fragment,
        // performs the transaction.
        activity.replaceFragment(R.id.fragment, CollectFragment.newInstance(), "CollectFragment");
    }

    private void showHistoryFragment()
    {
       activity.replaceFragment(R.id.fragment, HistoryFragmentNew.newInstance(), "HistoryFragment");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_search)
        {
            //跳转搜索
            activity.keyHandler.openSearch(1);
        }
    }

    public String getFromPage()
    {
        return fromPage;
    }

}
