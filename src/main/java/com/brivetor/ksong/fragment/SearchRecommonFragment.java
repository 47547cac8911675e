/*
 * Backs the right-hand recommendation panel of song search: a two-column top grid of up to six
 * entries and a two-row bottom grid with a default song list. init starts a page-configuration
 * request whose success or failure then triggers the song request that fills the top grid, and it
 * sends a separate request for the bottom grid at the same time. buildElements merges fixed page
 * entries with fetched songs for the top grid. showSearchState switches between the top grid and
 * the search-result view and sets hasSearchResult, which the D-pad key handlers read to decide
 * where focus goes between the two grids and the alPointView button. The fragment listens on
 * EventBus only between onResume and onPause. While registered, an EmptyMarker event moves focus
 * to the first child of the bottom grid.
 */
package com.brivetor.ksong.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.search.ResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.dr.iptv.msg.vo.ResVo;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.ItemEventListener;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.network.RequestApi;
import com.brivetor.common.network.RequestApiImpl;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.ksong.R;
import com.brivetor.ksong.model.EmptyMarker;
import com.brivetor.process.constant.ConstantArg;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class SearchRecommonFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public static String TAG = "SearchRecommonFragment";
    private RecyclerView topRecyclerView, bottomRecyclerView;
    private View rootView2;
    private View dividerView, alPointView, noResultView;
    private TextView hotKSongText;
    private List<ElementVo> elements = new ArrayList<>();
    private BaseRecyclerAdapter<ElementVo> topAdapter;
    private BaseRecyclerAdapter<ResVo> resAdapter;
    private RequestApi dataSource;
    /**
     * Upper bound on entries in the top grid, counting fixed and fetched entries together.
     */
    private int maxItemCount = 6;//最多获取
    /**
     * Largest number of fixed page entries placed first in the top grid when fetched songs are
     * also added.
     */
    private int pageItemCount = 3;//固定的显示
    /**
     * Marks the bottom-grid request in loadResList and its callbacks. It is replaced by an empty
     * letter before the request is sent.
     */
    private String hotLetter = "大家都在看";
    private PageNavigator helper;
    private boolean hasSearchResult;
    /**
     * Stays null until loadPage succeeds. While null, buildElements adds no fixed entries.
     */
    private PageResponse pageResponse;
    private Disposable disposable;
    private int focusedIndex;

    public SearchRecommonFragment() {
        dataSource = new RequestApiImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and data is loaded only on the first creation. Later view recreations
        // return the existing view without fetching again.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(R.layout.fragment_ksong_recommon, container, false);
            bindViews(rootView2);
            init();
        }

        return rootView2;
    }

    private void bindViews(View rootView) {
        topRecyclerView = rootView.findViewById(R.id.recycler_view_top);
        dividerView = rootView.findViewById(R.id.view);
        hotKSongText = rootView.findViewById(R.id.text_view_hot_k_song);
        alPointView = rootView.findViewById(R.id.image_view_al_point);
        noResultView = rootView.findViewById(R.id.rel_search_unresult);
        bottomRecyclerView = rootView.findViewById(R.id.recycler_view_everybody_watching);
        alPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // helper is created in init, which runs right after bindViews on first creation,
                // so it is set before any click can arrive.
                helper.openChoosePointSong();
            }
        });
        alPointView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            //如果搜索到了结果
                            if (hasSearchResult) {
                                try {
                                    // Any exception from the focus request is caught and ignored,
                                    // and the key is still consumed.
                                    FocusUtil.requestFocus(bottomRecyclerView.getChildAt(4));
                                } catch (Exception e) {
                                }
                            } else {
                                FocusUtil.requestFocus(topRecyclerView.getChildAt(1));
                            }
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
    }

    public void init() {
        if (helper == null) {
            helper = new PageNavigator(getContext());
        }
        // Both grids and their adapters are set up before the requests start, so each response
        // callback has an adapter to fill.
        setupTopList();
        setupBottomList();
        //配置
        loadPage("ad_xsyy_home_lckss");
        //底部 默认展示的结果
        loadResList(hotLetter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause are paired, so a resumed fragment is
        // registered only once.
        EventBus.getDefault().register(this);
        if (rootView2 != null) {
            rootView2.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (rootView2 != null) {
            rootView2.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null) return;
        if (newFocus.getId() != R.id.rfl_item_root) {
            // Any focused view other than a top-grid item root resets focusedIndex to 0. A null
            // new focus leaves it unchanged.
            focusedIndex = 0;
        }
    }


    private void setupBottomList() {
        if (bottomRecyclerView instanceof PrisazoHorizontalGridView) {
            PrisazoHorizontalGridView grid = (PrisazoHorizontalGridView) bottomRecyclerView;
            // In a two-row horizontal grid, items fill each column top then bottom, so positions
            // 0,1 form the first column, 2,3 the second and 4,5 the third.
            grid.setNumRows(2);//设置两行
            PrisazoGridLayoutManager lm = (PrisazoGridLayoutManager) grid.getLayoutManager();
            lm.setFocusOutAllowed(true, false);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            bottomRecyclerView.setLayoutManager(layoutManager);
        }
        bottomRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds width_8 on both sides of every item. The second decoration below adds 10
                // raw pixels under each item.
                outRect.left = (int) SearchRecommonFragment.this.getResources().getDimension(R.dimen.width_8);
                outRect.right = (int) SearchRecommonFragment.this.getResources().getDimension(R.dimen.width_8);
            }
        });
        resAdapter = new BaseRecyclerAdapter<ResVo>(context, R.layout.item_general) {
            @Override
            protected void convert(BaseViewHolder holder, final ResVo item, final int position, List<Object> payloads) {
                Logger.debug(TAG, "convert: " + position);
                ImageView imageView = holder.getView(R.id.image_view);
                TextView textView = holder.getView(R.id.text_view);
                holder.setText(R.id.text_view_name, item.getArtistName());
                textView.setText(item.getName());
                String imgPath = item.getImage();
                if (TextUtils.isEmpty(imgPath)) {
                    imageView.setImageResource(R.mipmap.img_default);
                } else {
                    // Binds that carry payloads skip the image load, so only full binds fetch the
                    // image.
                    if (payloads == null || payloads.size() == 0) {
                        ImageLoader.load(imgPath, imageView, R.mipmap.img_default, true);
                    }
                }
                holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // With two rows, odd positions are in the bottom row. Example:
                            // position 3 is the bottom cell of the second column.
                            boolean isRight = (position % 2 == 1);
                            //如果处于最后两列，则不进行向右操作
                            if ((position == 4 || position == 5) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                return true;
                            }
                            //如果处于最后一排，则不进行向下操作
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isRight) {
                                return true;
                            }
                            //所有第一排
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // UP from a top-row item leaves the grid. UP from a bottom-row
                                // item returns false, so default focus search handles it.
                                if (!isRight) {
                                    //如果已经找到了搜索结果
                                    if (hasSearchResult) {
                                        // If the top grid is hidden by a search result, UP goes to
                                        // the alPointView button. Otherwise position 0 goes to
                                        // top-grid child 4 and positions 2 and 4 go to child 5,
                                        // the third row of the top grid.
                                        FocusUtil.requestFocus(alPointView);
                                    } else {
                                        //如果是第一排第一个
                                        if (position == 0) {
                                            FocusUtil.requestFocus(topRecyclerView.getChildAt(4));
                                        } else {
                                            FocusUtil.requestFocus(topRecyclerView.getChildAt(5));
                                        }

                                    }
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        };
        bottomRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 10;
            }
        });
        bottomRecyclerView.setAdapter(resAdapter);
        resAdapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange(View itemView, boolean hasFocus, int position) {
                View textView = itemView.findViewById(R.id.text_view);
                // Tells a ScrollTextView title whether its item has focus. Other view types are
                // left alone.
                if (textView != null && textView instanceof ScrollTextView) {
                    ((ScrollTextView) textView).setMyFocus(hasFocus);
                }
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Opens the song whose code belongs to the clicked adapter position.
                activity.keyHandler.openKtvPoint(resAdapter.getData().get(position).getCode());

            }

            @Override
            public void onItemSelected(View itemView, RecyclerView.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    private void loadPage(String code) {
        // Without a code no request is sent, and the top grid's song request is never started.
        if (TextUtils.isEmpty(code)) return;
        PageRequest request = new PageRequest();
        request.setCode(code);
        Logger.debug(TAG, "get: " + new Gson().toJson(request));
        // Success and failure both go on to loadResList(""), so the top grid is filled whether or
        // not the page configuration loads.
        HttpUtils.postJson(getContext(), ConstantArg.getInstant().page_get(""), "", request, new BeanResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse data) {
                handlePageResponse(data);
            }

            public void handlePageResponse(PageResponse response) {
                // The response is stored before loadResList("") runs, so buildElements can read
                // its fixed entries.
                pageResponse = response;
                loadResList("");
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                loadResList("");
            }
        }, false);

    }

    private void appendResults(List<ResVo> data) {
        // elements is never cleared here, so each call adds the new entries after the existing
        // ones and the adapter receives the whole list.
        List<ElementVo> appendList = buildElements(data);
        elements.addAll(appendList);
        topAdapter.setData(elements);

    }

    /**
     * Example with data present: 5 fixed entries and 10 songs give the first 3 fixed entries plus
     * 3 songs, 6 in total. With 1 fixed entry the result is 1 plus 5 songs. With data null, fixed
     * entries alone fill up to 6, so 8 fixed entries give 6.
     */
    private List<ElementVo> buildElements(List<ResVo> data) {
        List<ElementVo> items = new ArrayList<>();
        //取出固定位置的
        if (pageResponse != null) {
            PageVo page = pageResponse.getPage();
            if (page != null) {
                List<ElementVo> fixedElements = page.getLayrecs();
                // The fixed list from the page is assumed to be non-null.
                int fixedItemCount = fixedElements.size();
                if (fixedItemCount >= pageItemCount) {
                    items.addAll(fixedElements.subList(0, pageItemCount));
                } else if (fixedItemCount > 0) {
                    items.addAll(fixedElements.subList(0, fixedItemCount));
                }
            }
        }
        //添加动态获取的
        if (data != null) {
            int resLength = data.size();
            for (int i = 0; i < resLength; i++) {
                //如果已经达到上限 不继续添加
                if (items.size() >= maxItemCount) {
                    break;
                } else {
                    ResVo resVo = data.get(i);
                    ElementVo element = new ElementVo();
                    element.setImgDesA(resVo.getName());//功能名称
                    // Each fetched song becomes an element of type "res" whose value is the song
                    // code, later passed to openKtvPoint on click.
                    element.setEleType("res");//功能类型 目前是歌曲
                    element.setEleValue(resVo.getCode());//功能值 歌曲code
                    element.setImageVC(resVo.getArtistName());
                    items.add(element);
                }
            }
        } else {
            if (pageResponse != null && pageResponse.getPage() != null) {
                // Clearing keeps fixed entries from being added twice, since the first block may
                // already have added up to pageItemCount of them.
                items.clear();
                List<ElementVo> fixedElements = pageResponse.getPage().getLayrecs();
                int fixedItemCount = fixedElements.size();
                if (fixedItemCount >= maxItemCount) {
                    items.addAll(fixedElements.subList(0, maxItemCount));
                } else if (fixedItemCount > 0) {
                    items.addAll(fixedElements.subList(0, fixedItemCount));
                }
            }

        }

        return items;
    }

    /**
     * Has two modes. An empty letter asks for 10 songs by "play" for the top grid. hotLetter asks
     * for 6 songs by "online" with an empty letter for the bottom grid. Any other letter is sent
     * as given with no page size or order, and its response is not used.
     */
    private void loadResList(String letter) {

        ResListRequest request = new ResListRequest();
        request.setKlokFlag(1);
        request.setUserId(ConstantCommon.userId);
        request.setResType(1);
        request.setProject(ConstantCommon.project);
        request.setLetter(letter);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setMusicType(ConstantCommon.musicType);
        request.setCur(1);
        if (TextUtils.isEmpty(letter)) {
            request.setPageSize(10);
            request.setOrderby("play");
        } else if (isDefaultLetter(letter)) {
            request.setPageSize(6);
            request.setOrderby("online");
            request.setLetter("");
        }
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_reslist(""), request, new BeanResponseCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse data) {
                handleResponse(data);
            }

            public void handleResponse(ResListResponse response) {
                // Branches test the captured letter argument, not the request field, so clearing
                // the request's letter for hotLetter does not change which grid gets the data.
                if (TextUtils.isEmpty(letter)) {
                    List<ResVo> items = response.getPb().getDataList();
                    appendResults(items);
                } else if (isDefaultLetter(letter)) {
                    List<ResVo> items = response.getPb().getDataList();
                    resAdapter.setData(items);
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (TextUtils.isEmpty(letter)) {
                    // A failed top-grid request still builds the grid from fixed page entries
                    // alone.
                    appendResults(null);
                } else if (isDefaultLetter(letter)) {
                }
            }
        });
    }

    private boolean isDefaultLetter(String letter) {
        // letter must be non-null. Call sites pass "" or hotLetter.
        return letter.equals(hotLetter);
    }

    private void setupTopList() {

        if (topRecyclerView instanceof PrisazoVerticalGridView) {
            PrisazoVerticalGridView grid = (PrisazoVerticalGridView) topRecyclerView;
            // In two columns, even positions are the left cells and odd positions the right cells.
            // Positions 4 and 5 form the third row.
            grid.setNumColumns(2);//设置两列
            PrisazoGridLayoutManager lm = (PrisazoGridLayoutManager) grid.getLayoutManager();
            lm.setFocusOutAllowed(true, true);
        } else {
            // The plain GridLayoutManager is vertical, giving the same two-column layout when the
            // view is not a PrisazoVerticalGridView.
            topRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        topRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) SearchRecommonFragment.this.getResources().getDimension(R.dimen.width_10);
                outRect.top = (int) SearchRecommonFragment.this.getResources().getDimension(R.dimen.width_10);
                outRect.bottom = (int) SearchRecommonFragment.this.getResources().getDimension(R.dimen.width_10);

            }
        });
        topAdapter = new BaseRecyclerAdapter<ElementVo>(getContext(), R.layout.item_point_song_recommend_top) {

            @Override
            protected void convert(BaseViewHolder holder, ElementVo item, final int position, List<Object> payloads) {
                String songTitle = item.getImgDesA();
                holder.setText(R.id.text_view_song, songTitle);
                String singer = item.getImageVC();
                holder.setText(R.id.text_view_singer, singer);
                View rootView = holder.getView(R.id.rfl_item_root);
                // The unfocused background is set again on each bind, because a recycled view may
                // still show the focused background.
                rootView.setBackgroundResource(R.drawable.shape_bg_gray_33000000);

                rootView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                                // DOWN from the last row jumps into the bottom grid. The left cell
                                // goes to child 0 and the right cell goes to child 4.
                                if (position == 4) {
                                    FocusUtil.requestFocus(bottomRecyclerView.getChildAt(0));
                                    return true;
                                }
                                if (position == 5) {
                                    FocusUtil.requestFocus(bottomRecyclerView.getChildAt(4));
                                    return true;
                                }
                            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                                // RIGHT from a right-column cell is consumed so that focus does
                                // not leave the grid sideways.
                                if (position % 2 == 1) {
                                    return true;
                                }
                            }

                        }
                        return false;

                    }
                });
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String result = item.getEleValue();
                        activity.keyHandler.openKtvPoint(result);
                    }
                });
                rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            view.setBackgroundResource(R.drawable.shape_bg_focus_1);
                        } else {
                            view.setBackgroundResource(R.drawable.shape_bg_gray_33000000);
                        }
                        // For the last row, the next-down focus target is set to the bottom grid
                        // each time focus changes.
                        if (position == 4 || position == 5) {
                            view.setNextFocusDownId(R.id.recycler_view_everybody_watching);
                        }
                    }
                });
            }
        };
        topRecyclerView.setAdapter(topAdapter);
    }


    /**
     * searchSuccess hides the top grid, shows noResultView and puts name into the heading.
     * Otherwise the top grid and the hot-song heading come back and noResultView becomes
     * invisible. The flag also changes where UP and DOWN move focus.
     */
    public void showSearchState(boolean searchSuccess, String name) {
        hasSearchResult = searchSuccess;
        if (searchSuccess) {
            topRecyclerView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            String keyResult = getResources().getString(R.string.search_find_result, name);
            hotKSongText.setText(keyResult);
        } else {
            topRecyclerView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.INVISIBLE);
            hotKSongText.setText(getResources().getString(R.string.hot_k_song));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKeyDelRight(EmptyMarker em) {
        // Delivered only while resumed, because registration is removed in onPause.
        FocusUtil.requestFocus(bottomRecyclerView.getChildAt(0));
    }
}
