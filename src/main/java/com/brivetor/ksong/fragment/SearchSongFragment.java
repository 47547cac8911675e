/*
 * Shows song search results in a two-column TV grid, fetches them page by page from the search
 * service, and lets the remote's keys act on each row. A TextHolder event, or a resume, sets the
 * keyword, bumps a search generation, clears the list and requests page 1. Later pages are fetched
 * through hasMore and loadMore, and responses from an older search or page are dropped. The shared
 * selectType picks which part of the focused row the left and right keys highlight and what the
 * center key does: play, toggle ordered, or toggle favorite. Each result outcome posts an
 * OptionState event.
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
import android.widget.TextView;

import com.dr.iptv.msg.req.media.MediaResListOptRequest;
import com.dr.iptv.msg.req.search.ResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.req.user.store.StoreDelRequest;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.ksong.R;
import com.brivetor.ksong.model.OptionState;
import com.brivetor.ksong.model.TextHolder;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;

/**
 * Acts as its own click listener for the control button and as the LoadMoreHandler handed to the
 * scroll listener.
 */
public class SearchSongFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler {

    public static String TAG = "SearchSongFragment";
    private RecyclerView recyclerView;
    private TextView topTextView;
    private BaseRecyclerAdapter<ResVo> songAdapter;
    /**
     * Page number sent in the next search request; starts at 1, is reset to 1 by resetResults, and
     * advances only after a successful response that is not on the last page.
     */
    private int currentPage = 1;
    /**
     * Rows requested per page.
     */
    private int pageSize = 20;
    private String keyword;
    private LoadMoreScrollListener scrollListener;
    /**
     * 在onItemSelected中选择播放后，重新绑定第一项时需要把焦点重置到最上面
     */
    private boolean needFocusReset;
    private View focusView;

    /**
     * True when the last successful response was not on its final page; this is what hasMore
     * reports.
     */
    private boolean hasMorePages;
    /**
     * Generation counter bumped for each keyword event; callbacks compare a captured copy against
     * it to discard responses of a superseded search.
     */
    private int searchId;
    /**
     * Active part of the focused row: 0 the song itself (play), 1 the order button, 2 the favorite
     * button. One value is shared by all rows, so it carries over when focus moves to another row.
     */
    private int selectType;
    /**
     * Gates the focus-change debug log.
     */
    private boolean debug;
    /**
     * Base host passed to every ConstantArg URL builder used here.
     */
    private String ottHost = ConstantCommon.Host_rop_ott;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, so init runs only on the first inflation.
        // Registering with EventBus and bindViews run on every call.
        boolean firstInflation = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ksong_song, container, false);
        }
        // Registration happens on every view creation and is balanced by the unregister in
        // onDestroyView, so keyword events arrive only while the view exists.
        EventBus.getDefault().register(this);
        // Fields are reassigned from the reused root on each call.
        bindViews(rootView);
        if (firstInflation) init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        setupList();
    }

    private void setupList() {
        // The two-column layout is relied on by the key handler, which treats even positions as
        // the left column.
        if (recyclerView instanceof PrisazoVerticalGridView) {
            PrisazoVerticalGridView dgv = (PrisazoVerticalGridView) recyclerView;
            dgv.setNumColumns(2);
            PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) dgv.getLayoutManager();
            layoutManager.setFocusOutAllowed(true, true);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // The same spacing is applied on all four sides, so neighbouring items are separated by
        // twice that dimension.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) getResources().getDimension(R.dimen.width_10);
                outRect.top = (int) getResources().getDimension(R.dimen.width_10);
                outRect.right = (int) getResources().getDimension(R.dimen.width_10);
                outRect.bottom = (int) getResources().getDimension(R.dimen.width_10);
            }
        });
        songAdapter = new BaseRecyclerAdapter<ResVo>(getContext(),
                R.layout.item_point_song_result) {
            @Override
            protected void convert(BaseViewHolder holder, final ResVo item, final int position, List<Object> payloads) {
                // 设置绑定数据
                String artistName = item.getArtistName();
                String resName = item.getName();
                holder.setText(R.id.text_view_song, resName);
                holder.setText(R.id.text_view_singer, artistName);
                final View loveView = holder.getView(R.id.view_love);
                final View pointView = holder.getView(R.id.view_point);
                // needFocusReset is set when a song starts playing. The next bind of row 0 pulls
                // focus back to the top of the list and hides the focus view that held focus
                // meanwhile, then clears the flag so this happens once.
                if (needFocusReset && position == 0) {
                    // 第一个item，重置焦点
                    FocusUtil.requestFocus(holder.itemView);
                    if (focusView != null) focusView.setVisibility(View.GONE);
                    needFocusReset = false;
                }
                // Each bind starts with the unfocused background; onItemFocusChange swaps in the
                // focused one.
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_gray_33000000);
                //爱心按钮的状态
                setFavoriteButtonState(loveView, item.getFlag() == 1, selectType == 2);
                // 点歌按钮的状态
                setSongButtonState(pointView, item.getChoose() == 1, selectType == 1);

                holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down events are handled; key-up always falls through
                        // unconsumed.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            boolean isSingle = position % 2 == 0 ; //position % 2 == 0 单数列，左列; position % 2 == 1 双数列，右列;

                            /*确定键和回车键*/
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                onItemSelected(position);
                                // Returning false after acting leaves the key event unconsumed for
                                // further handling.
                                return false;
                            }

                            /*左列选中歌曲时，向左键不拦截*/
                            if (selectType ==0 && isSingle && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                return false;
                            }

                            /*右列选中爱心时，向右键拦截，爱心不切换*/
                            if (selectType ==2 && !isSingle && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                return true;
                            }

                            /*右列选中歌曲时，向左键不拦截*/
                            if (selectType ==0 && !isSingle && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                return false;
                            }

                            /*左列选中爱心时，向右键：最后一项拦截，否则重置为歌曲后交给焦点移动*/
                            if (selectType ==2 && isSingle && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // Example: left column, favorite active, not the last item.
                                // selectType becomes 0 and the unconsumed key moves focus to the
                                // right-hand neighbour, which then starts on its song part. The
                                // last item has no right neighbour, so the key is swallowed there.
                                if (position == songAdapter.getItemCount() - 1) {
                                    return true;
                                }
                                selectType = 0;
                                return false;
                            }


                            /*左右键，改变爱心和点歌状态*/
                            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                                //三个选项中焦点切换
                                if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                                    // Example in the right column: song (0), then right gives
                                    // order (1), then right gives favorite (2). Left walks back 2,
                                    // 1, 0, and left at 0 is passed through by the branches above.
                                    selectType++;
                                } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                                    selectType--;
                                }
                                if (selectType < 0) {
                                    selectType = 2;
                                } else if (selectType > 2) {
                                    selectType = 0;
                                }
                                // Focus itself did not move, so no focus-change callback fires;
                                // the row is redrawn here as focused with the new selectType.
                                onItemFocusChange(v, true, item);
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Keeps the highlight in step with real focus moves between rows.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        onItemFocusChange(v, hasFocus, item);
                    }
                });
            }
        };
        // 上拉加载更多监听器
        scrollListener = new LoadMoreScrollListener(recyclerView.getLayoutManager(), this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(songAdapter);
    }

    private void onItemSelected(int position) {
        if (selectType == 0) {//播放
            // Set before focus moves to focusView so that the next bind of row 0 returns focus to
            // the list.
            needFocusReset = true;
            String resCode = songAdapter.getData().get(position).getCode();
            activity.keyHandler.openKtvPoint(resCode);
            if (focusView != null) focusView.setVisibility(View.VISIBLE);
            // Focus parks on focusView while playback opens.
            FocusUtil.requestFocus(focusView);
        } else if (selectType == 1) {//点歌
            togglePoint(position);
        } else if (selectType == 2) {//我的最爱
            toggleFavorite(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the search for the stored keyword on every resume, restarting from page 1. With
        // no keyword yet, TextUtils.isEmpty is true and the empty-keyword branch runs.
        onSearchKeyResult(new TextHolder(keyword));
    }

    private void toggleFavorite(final int position) {
        final List<ResVo> data = songAdapter.getData();
        // Guards against a position past the list end, for example after a new search cleared the
        // list while this row was still bound.
        if (data.size() <= position) return;
        final ResVo item = data.get(position);
        // The current flag decides both the request type and the endpoint: flagged items are
        // removed from the store, others are added.
        boolean oldState = item.getFlag() == 1;
        Object object = buildFavoriteRequest(oldState, item.getCode());
        String url;

        if (oldState) {
            url = ConstantArg.getInstant().store_del_res(ottHost);
        } else {
            url = ConstantArg.getInstant().store_add_res(ottHost);
        }
        final boolean finalOldState = oldState;
        // The delete response is also parsed as StoreAddResponse; only its code is read.
        HttpUtils.request(getContext(),url, "", object, new BeanResponseCallback(StoreAddResponse.class) {
            @Override
            public void onSuccess(Object result) {
                handleStoreResponse((StoreAddResponse) result);
            }

            public void handleStoreResponse(StoreAddResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    if (item == null) return;
                    if (item != null) {
                        // On success the flag is flipped locally instead of reloading, and only
                        // that row is rebound so its heart icon updates.
                        item.setFlag(!finalOldState ? 1 : 0);
                    }
                    ToastUtil.show(context, getString(finalOldState ? R.string.cancle_love_success : R.string.add_love_success));
                    songAdapter.notifyItemChanged(position);
                } else {
                    ToastUtil.show(context, getString(finalOldState ? R.string.cancle_love_fail : R.string.add_love_fail));
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ToastUtil.show(context, getString(finalOldState? R.string.cancle_love_fail : R.string.add_love_fail));
            }
        },true);
    }

    private Object buildFavoriteRequest(boolean oldState, String resCode) {
        // Removal sends an array holding the single code; addition sends one resCode.
        if (oldState) {
            StoreDelRequest request = new StoreDelRequest();
            request.setNodeCode(ConstantCommon.nodeCode);
            String[] codes = new String[]{resCode};
            request.setCodes(codes);
            request.setUserId(ConstantCommon.userId);
            request.setProject(ConstantCommon.project);
            request.setResType(1);
            request.setRange(0);
            return request;
        } else {
            StoreAddRequest request = new StoreAddRequest();
            request.setNodeCode(ConstantValue.nodeCode);
            request.setProject(ConstantValue.project);
            request.setResType(1);
            request.setUserId(ConstantCommon.userId);
            request.setResCode(resCode);
            return request;
        }
    }

    private void togglePoint(final int position) {

        final List<ResVo> data = songAdapter.getData();
        if (data.size() <= position) return;
        final ResVo item = data.get(position);
        if (item == null) return;

        // The current ordered state selects the endpoint: ordered songs go to opt_reslist with
        // optType del, others go to add_res.
        final boolean oldChoosed = item.getChoose() == 1;// 原本已点歌
        HttpUtils.request(context, oldChoosed?ConstantArg.getInstant().opt_reslist(ottHost):ConstantArg.getInstant().add_res(ottHost), "", buildAddResRequest(oldChoosed, item.getCode()), new BeanResponseCallback(MediaAddResResponse.class) {
            @Override
            public void onSuccess(Object result) {
                handlePointResponse((MediaAddResResponse) result);
            }

            public void handlePointResponse(MediaAddResResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    updatePointState(position, item, oldChoosed);
                } else if (response.getCode() == ConstantCode.code_error_20000001) {
                    updatePointState(position, item, oldChoosed);
                } else {
                    ToastUtil.show(context, getString(oldChoosed ? R.string.cancle_point_fail : R.string.add_point_fail));
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ToastUtil.show(context, getString(oldChoosed ? R.string.cancle_point_fail : R.string.add_point_fail));
            }
        },true);
    }

    /**
     * Flips choose between 1 and 0 and rebinds the row so the order button redraws.
     */
    private void updatePointState(int position, ResVo item, boolean oldChoosed) {
        if (item != null) {
            item.setChoose(!oldChoosed ? 1 : 0);
        }
        ToastUtil.show(context, getString(oldChoosed ? R.string.cancle_point_success : R.string.add_point_success));
        songAdapter.notifyItemChanged(position);
    }

    private Object buildAddResRequest(boolean oldChoosed, String resCode) {
        MediaResListOptRequest request = new MediaResListOptRequest();
        if (oldChoosed) {
            // When adding, optType is left unset.
            request.setOptType("del");
            }
        request.setMediaType(1);
        request.setUserId(ConstantCommon.userId);
        request.setResCode(resCode);
        return request;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchKeyResult(final TextHolder keyTextHolder) {
        keyword = keyTextHolder.getText();
        if (!TextUtils.isEmpty(keyword)) {
            // The heading is set before lowercasing, so it shows the text as typed while the query
            // uses lowercase.
            topTextView.setText(getResources().getString(R.string.search_find_result, keyword));
            keyword = keyword.toLowerCase();
        }
        // Bumping the generation first makes any response still in flight for the previous keyword
        // fail the check in its callback.
        searchId++;
        resetResults();
        if (TextUtils.isEmpty(keyword)) {
            resetResults();
            // Posts OptionState with false as its first argument; no other post in this class
            // does.
            EventBus.getDefault().post(new OptionState(false, true, keyword));
        } else {
            loadSearchResults(keyword);
        }
    }

    private void resetResults() {
        currentPage = 1;
        if (songAdapter != null) {
            songAdapter.setData(new ArrayList<ResVo>());
        }
    }

    private void loadSearchResults(String keyword) {
        ResListRequest request = new ResListRequest();
        request.setMusicType(ConstantCommon.musicType);
        request.setCur(currentPage);
        // The search text is sent as the letter field, with the page number taken from
        // currentPage.
        request.setLetter(keyword);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setPageSize(pageSize);
        request.setProject(ConstantCommon.project);
        request.setResType(1);
        request.setUserId(ConstantCommon.userId);

        request.setKlokFlag(1);
        request.setOrderby(getResources().getString(R.string.orderby));
        // Captured at send time for the staleness check in both callbacks.
        final int requestId = searchId;
        final int requestPage = currentPage;
        HttpUtils.request(context, ConstantArg.getInstant().search_reslist(ottHost), "", request, new BeanResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object result) {
                // Example: page 1 returns and moves currentPage to 2; a duplicate page-1 response
                // arriving afterwards has requestPage 1 and is dropped. A response for an older
                // keyword fails the searchId test.
                if (requestId != searchId || requestPage != currentPage) return;
                handleSearchResponse((ResListResponse) result);
            }

            public void handleSearchResponse(ResListResponse response) {
                handleResults(response);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Stale failures are ignored the same way, so they cannot clear the results of a
                // newer search.
                if (requestId != searchId || requestPage != currentPage) return;
                handleResults(null);
            }
        },true);
    }

    private void handleResults(ResListResponse resListResponse) {
        if (resListResponse == null || resListResponse.getCode() != ConstantCode.code_success) { // 出现错误码
            // A failed later page keeps the pages already shown.
            if (currentPage > 1) return;
            resetResults();
            EventBus.getDefault().post(new OptionState(true, true, keyword));
            return;
        }

        PageBean<ResVo> pb = resListResponse.getPb();
        // Example: totalPage 3 and cur 1 give hasMorePages true and currentPage 2. Once cur
        // reaches 3, currentPage stays put and hasMore reports false.
        hasMorePages = pb.getCur() != pb.getTotalPage();
        if (hasMorePages) {
            currentPage += 1;
        }
        List<ResVo> list = pb.getDataList();
        if (list == null || list.size() <= 0) {
            // 无相关数据
            resetResults();
            EventBus.getDefault().post(new OptionState(true, true, keyword));
        } else {
            // An empty adapter means this is the search's first page, so the list is replaced;
            // later pages are appended.
            if (songAdapter.getData().isEmpty()) {
                songAdapter.setData(list);
            } else {
                songAdapter.addData(list);
            }
            // Rows were found; the second OptionState argument is false only in this case.
            EventBus.getDefault().post(new OptionState(true, false, keyword));
        }
    }

    private void bindViews(View rootView) {
        focusView = rootView.findViewById(R.id.view_focus);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        topTextView = (TextView) rootView.findViewById(R.id.text_view_top);
        View btnControl = rootView.findViewById(R.id.image_view_al_point);
        btnControl.setOnClickListener(this);
    }

    @Override
    public boolean hasMore() {
        return hasMorePages;
    }

    @Override
    public void loadMore() {
        // Requests the page held in currentPage, which handleResults already advanced past the
        // last page loaded.
        loadSearchResults(keyword);
    }

    /**
     * Redraws one row for its focus state and the shared selectType; called both by focus changes
     * and by the left and right key handling.
     */
    private void onItemFocusChange(View view, boolean hasFocus, ResVo item) {

        // 在变换焦点时，初始化显示状态
        if(debug) Logger.debug(TAG, "setItemFocusChange:hasFocus = " + hasFocus +" selectType = "+selectType);
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.focus_shape_1_v4);
        } else {
            view.setBackgroundResource(R.drawable.shape_bg_gray_33000000);
        }
        final View pointView = view.findViewById(R.id.view_point);
        final View loveView = view.findViewById(R.id.view_love);
        TextView singer = (TextView) view.findViewById(R.id.text_view_singer);
        TextView song = (TextView) view.findViewById(R.id.text_view_song);
        if (song instanceof ScrollTextView) {
            ((ScrollTextView) song).setMyFocus(hasFocus);
        }

        // Focused rows trade the singer line for the two buttons.
        if (hasFocus) {
            loveView.setVisibility(View.VISIBLE);
            pointView.setVisibility(View.VISIBLE);
            singer.setVisibility(View.GONE);
        } else {
            loveView.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);
            singer.setVisibility(View.VISIBLE);
            song.setBackgroundResource(R.drawable.transparency);
        }

        if (hasFocus) {
            boolean isChoosed = item.getChoose() == 1;
            boolean isFlaged = item.getFlag() == 1;
            // Only the active part gets the focused look: the song title background for 0, the
            // order button for 1, the favorite button otherwise.
            if (selectType == 0) {
                setSongButtonState(pointView, isChoosed, false);
                setFavoriteButtonState(loveView, isFlaged, false);
                song.setBackgroundResource(R.drawable.shape_bg_focus_1);
            } else if (selectType == 1) {
                setSongButtonState(pointView, isChoosed, true);
                setFavoriteButtonState(loveView, isFlaged, false);
                song.setBackgroundResource(R.drawable.transparency);
            } else {
                setSongButtonState(pointView, isChoosed, false);
                setFavoriteButtonState(loveView, isFlaged, true);
                song.setBackgroundResource(R.drawable.transparency);
            }

        }

    }

    /**
     * 设置我的最爱按钮的状态
     *
     * @param view       我的最爱按钮view
     * @param isFlaged   是否已经标记为爱心
     * @param hasfocused 是否有焦点
     */
    private void setFavoriteButtonState(View view, boolean isFlaged, boolean hasfocused) {

        // Four drawables cover focused or not, crossed with favorited or not.
        if (hasfocused) {
            if (isFlaged) {
                view.setBackgroundResource(R.drawable.btn_fevorited_focused);
            } else {
                view.setBackgroundResource(R.drawable.btn_favorite_focused);
            }
        } else {
            if (isFlaged) {
                view.setBackgroundResource(R.drawable.btn_favorited);
            } else {
                view.setBackgroundResource(R.drawable.btn_fevorite);
            }
        }
    }

    /**
     * 设置点歌按钮状态
     *
     * @param view       点歌按钮view
     * @param isChoosed  是否被标记为点歌
     * @param hasFocused 是否有焦点
     */
    private void setSongButtonState(View view, boolean isChoosed, boolean hasFocused) {
        // The focused look ignores isChoosed, so ordered and unordered songs look the same while
        // the button is active.
        if (hasFocused) {
            view.setBackgroundResource(R.drawable.btn_2ksong_focused);
        } else if (isChoosed) {
            view.setBackgroundResource(R.drawable.btn_2ksonged);
        } else {
            view.setBackgroundResource(R.drawable.btn_2ksong);
        }
    }

    @Override
    public void onClick(View v) {
        // The only click listener set here is on the control button in bindViews, so every click
        // is forwarded to the activity's key handler.
        activity.keyHandler.openChoosePointSong();
    }


}
