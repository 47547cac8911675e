/*
 * Shows one content page as a background image above a grid of element cards. onCreate reads the
 * page id from the arguments and starts an asynchronous page request, so the response may arrive
 * before or after the views exist. The bgImageUrl field and the null check on backgroundImage let
 * either order apply the background. On success the page's element list is appended to the
 * ElementAdapter and, half a second later, the first card is focused. A global focus listener on
 * the root view clears a card's highlight when focus leaves it.
 */
package com.brivetor.libmain.autumn;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.google.gson.Gson;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.data.DataCallback;
import com.brivetor.libmain.data.HomeDataSource;
import com.brivetor.libmain.data.HomePageDataSource;
import com.brivetor.process.constant.Okhttps_host;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

public class AutumnFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final String TAG = "AutumnFragment";
    private View rootView;
    private PageResponse pageResponse;
    /**
     * Starts as the literal text "null", which loadBackgroundImage treats as absent, so
     * onViewCreated loads nothing until a response has replaced it.
     */
    private String bgImageUrl = "null";
    private int pageType;
    private String pageId;
    private ImageView backgroundImage;
    private ImageView returnButton;
    private RecyclerView recyclerView;
    private ElementAdapter adapter = new ElementAdapter();
    private HomeDataSource pageLoader;
    private RequestOptions imageOptions;

    private PageNavigator navigator;

    /**
     * The arguments use the keys "value" for the page id and "type", which loadPage reads back
     * with defaults.
     */
    public static AutumnFragment newInstance(String pageId, int pageType) {
        Bundle args = new Bundle();
        args.putString("value", pageId);
        args.putInt("type", pageType);
        AutumnFragment fragment = new AutumnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadBackgroundImage(String rawUrl) {
        // Empty urls and the text "null" in any letter case are skipped, leaving whatever the
        // layout shows. A relative path such as "a.jpg" becomes Okhttps_host.Host_img + "a.jpg"; a
        // url starting with "http" is used as is.
        if (TextUtils.isEmpty(rawUrl) || "null".equalsIgnoreCase(rawUrl)) {
            return;
        }
        String imageUrl = TextUtils.isEmpty(rawUrl) ? "" : rawUrl;
        if (!imageUrl.startsWith("http")) {
            imageUrl = Okhttps_host.Host_img + rawUrl;
        }
        Log.e(TAG, "imageUrl = " + imageUrl);
        // Options are built once per fragment and reused, with the autumn image as the placeholder
        // while loading.
        if (imageOptions == null)
            imageOptions = ImageLoader.createOptions(true)
                    .placeholder(R.mipmap.autumn);
        ImageLoader.load(imageUrl, backgroundImage, imageOptions);
    }

    public void loadPage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or missing keys fall back to the default page id and type 1.
            pageId = bundle.getString("value", "Gdgd_Android_Zqtj");
            pageType = bundle.getInt("type", 1);
        } else {
            pageId = "Gdgd_Android_Zqtj";
            pageType = 1;
        }
        Log.e(TAG, " getBundle, pageId = " + pageId);
        this.pageLoader = new HomePageDataSource();
        // The response is stored in pageResponse, which populateAdapter reads; errors are only
        // logged and leave the grid empty, and warnings are ignored.
        this.pageLoader.requestPageData(context, pageId, new DataCallback<PageResponse>() {
            @Override
            public void onSuccess(PageResponse data) {
                Gson gson = new Gson();
                pageResponse = data;
                Log.e(TAG, "PageResponse = " + gson.toJson(data));
                bgImageUrl = data.getPage().getBgImage();
                // The background is applied here only if the views already exist; a response arriving
                // earlier is applied in onViewCreated.
                if (backgroundImage != null) {
                    loadBackgroundImage(bgImageUrl);
                }
                AutumnFragment.this.populateAdapter();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, " onFailed ");
            }

            @Override
            public void onWarning(String s) {

            }
        });
    }

    private void populateAdapter() {
        // The first element's eleValue becomes the adapter's page id. Elements are appended, not
        // replaced, so a second successful response would add its cards after the existing ones.
        List<ElementVo> elements = pageResponse.getPage().getLayrecs();
        if (elements != null && elements.size() > 0) {
            String res = elements.get(0).getEleValue();
            adapter.setPageId(res);
            adapter.appendElements(elements);

            // The delay gives the RecyclerView time to lay out the new items, since focusFirstItem
            // finds no holder for position 0 until that has happened.
            new Handler().postDelayed(() -> {
                focusFirstItem();
            }, 500);

        }
    }

    private void focusFirstItem() {
        // findViewHolderForAdapterPosition returns null when position 0 is not laid out, and focus
        // is then left where it is.
        ElementAdapter.ElementViewHolder holder = (ElementAdapter.ElementViewHolder) this.recyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            // The highlight is set explicitly before focus is requested; onGlobalFocusChanged
            // clears it when focus moves away.
            holder.setFocused(true);
            FocusUtil.requestFocus(holder.getFocusView());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before any view exists, which is why onSuccess must check
        // backgroundImage before touching it.
        loadPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_autumn, container, false);
        // Registered on the root view's observer here and removed in onDestroyView, so it follows
        // the view's lifetime.
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        // Applies a background that arrived before the view existed; with no response yet, the
        // initial "null" value makes this do nothing.
        loadBackgroundImage(bgImageUrl);
        this.initRecyclerView();
    }

    private void initViews() {
        this.backgroundImage = this.rootView.findViewById(R.id.song_imageview);
        this.returnButton = this.rootView.findViewById(R.id.bt_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigator is created from the current activity on the first click and reused
                // on later clicks.
                if(navigator == null){
                    Activity activity = ActivityStack.getInstance().getCurrentActivity();
                    if(activity != null)
                    {
                        navigator = new PageNavigator(activity);
                    }
                }
                // Opens the home action, then finishes the hosting activity.
                navigator.openActivity(ActionConstant.action_HomeActivity);
                getActivity().finish();
            }
        });
        this.recyclerView = this.rootView.findViewById(R.id.recycler_view);
    }

    private void initRecyclerView() {
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The cast assumes the recycler view's layout manager is a PrisazoGridLayoutManager.
        PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) this.recyclerView.getLayoutManager();
        layoutManager.setFocusOutAllowed(true, false);
        Resources resources = this.getResources();
        resources.getDimension(R.dimen.px10);
        // The decoration leaves outRect untouched, so items get no extra offsets.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView.
        this.rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only a move between two views is handled; a change where either side is null is ignored.
        if (oldFocus != null && newFocus != null) {
            ViewParent parent = oldFocus.getParent();
            // Only a direct child of a RecyclerView, a card's item view, is looked up.
            // findContainingViewHolder returns null for views outside this recycler view;
            // otherwise the card's highlight is cleared because focus has left it.
            if (parent instanceof RecyclerView) {
                ElementAdapter.ElementViewHolder holder = (ElementAdapter.ElementViewHolder) this.recyclerView.findContainingViewHolder(oldFocus);
                if (holder != null) {
                    holder.setFocused(false);
                }
            }

        }
    }
}
