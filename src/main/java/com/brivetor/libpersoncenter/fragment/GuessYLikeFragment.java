/*
 * Builds a personal-center panel with a horizontal play-history row above a vertical
 * recommendation grid, both filled from network requests. onViewCreated caches sizes, wires both
 * grids and asks for recommendations once, while onResume reloads history on every resume and
 * builds a new history adapter for each result. listState tells that adapter whether to draw real
 * records plus a trailing entry tile or only the entry tile, so it is set before each adapter is
 * built. Every request subscription goes into a CompositeDisposable that onDetach clears.
 * dispatchKeyEvent handles up and down presses by moving focus between the two rows at the same
 * column.
 */
package com.brivetor.libpersoncenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.req.RecommendRequest;
import com.dr.iptv.msg.req.user.play.PlayHisResListRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.log.LogUtil;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.ItemEventListener;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.api.ApiRequester;
import com.brivetor.common.api.ApiRequesterImpl;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.UserUtil;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.libpersoncenter.activity.PersonalCenter_ott;
import com.brivetor.libpersoncenter.constant.ZoneType;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.reactivestreams.Subscriber;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoBaseGridView;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class GuessYLikeFragment extends BaseFragment {
    /**
     * likeAdapter is built once in initLikeList; historyAdapter is replaced each time history data
     * or the empty state is shown.
     */
    private BaseRecyclerAdapter<ResVo> likeAdapter, historyAdapter;
    /**
     * Holds only the latest subscription; each one is also added to disposables, which is what
     * onDetach clears.
     */
    private Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PrisazoVerticalGridView likeGridView;
    private PrisazoHorizontalGridView historyGridView;
    private PersonalCenter_ott personalCenter;

    /**
     * Pixel sizes read in onViewCreated: the radius rounds image corners and the history sizes are
     * applied to the play-history entry tile.
     */
    private float cornerRadius, historyItemWidth, historyItemHeight;
    private int pendingPosition;

    // 0: 加载中, 1: 只显示播放历史入口, 2: 显示历史记录及入口
    private int listState = 0;

    /**
     * Each is built on the first bind that loads an image in its list, sized from that image view,
     * then reused for every later item, so all tiles are assumed to share that size.
     */
    private RequestOptions likeRequestOptions, historyRequestOptions;
    private ApiRequester requester = new ApiRequesterImpl();
    /**
     * Reused for the empty state: cleared and refilled with one blank ResVo so the history adapter
     * has exactly one position, the entry tile.
     */
    private List<ResVo> placeholderList = new ArrayList<>();

    public static GuessYLikeFragment newInstance() {
        return new GuessYLikeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.fragment_guess_like, container, false);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        // dispatchKeyEvent later uses this host's scrollContainer, so the fragment expects to sit
        // in a PersonalCenter_ott.
        personalCenter = ( PersonalCenter_ott ) getActivity();
        // The radius is cut to whole pixels by the int cast, then stored as a float.
        cornerRadius = ( int ) getResources().getDimension(R.dimen.width_5);
        historyItemWidth = context.getResources().getDimension(R.dimen.width_448);
        historyItemHeight = context.getResources().getDimension(R.dimen.height_250);

        initLikeList(view);
        initHistoryList(view);

        // Recommendations load once per view creation; history loads in onResume instead, so it
        // refreshes each time the fragment comes back.
        loadRecommend();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlayHistory();
    }

    private void recordPageClick( String zoneName, String zoneValue, int zonePosition, ResVo resVo, int position ) {
        // Logs the click under this class's simple name. The type is always "res" and the value
        // is the item code.
        activity.appData.record(getClass().getSimpleName(), zoneName, String.valueOf(zonePosition), "res", resVo.getCode(), position);
    }

    private void initLikeList( View view ) {
        likeGridView = ( PrisazoVerticalGridView ) view.findViewById(R.id.gy_list);
        (( PrisazoGridLayoutManager ) likeGridView.getLayoutManager()).setFocusOutAllowed(true, true);
        // Binds each recommended item; a non-empty payload list means a partial update, in which
        // case the image is not reloaded.
        likeAdapter = new BaseRecyclerAdapter<ResVo>(context, R.layout.guess_ylike_item) {
            @Override
            protected void convert( BaseViewHolder holder, ResVo resVo, int position, List<Object> payloads ) {
                ImageView iv = ( ImageView ) holder.getView(R.id.image_view);
                TextView tv_name = ( TextView ) holder.getView(R.id.text_view);
                holder.setText(R.id.text_view_name, resVo.getArtistName());
                tv_name.setText(resVo.getName());
                String url = resVo.getImage();

                // Items 0 and 4 point left focus at themselves, so a left press on either does not
                // move focus out of the grid.
                if (position == 0 || position == 4) {
                    holder.itemView.setNextFocusLeftId(holder.itemView.getId());
                }

                // TextUtils.isEmpty covers both null and empty URLs, which get the default image
                // straight away without a request.
                if (TextUtils.isEmpty(url)) {
                    iv.setImageResource(R.mipmap.img_default);
                } else if (payloads == null || payloads.size() == 0) {
                    if (likeRequestOptions == null) {
                        likeRequestOptions = ImageLoader.getRequestOptions(true).override(iv.getWidth(), iv.getHeight())
                                .placeholder(R.mipmap.img_default).transform(new GlideRoundTransform(cornerRadius));
                    }
                    ImageLoader.loadImage(url, iv, likeRequestOptions);
                }
            }
        };

        // Focus starts or stops the title's scrolling, shows the iv_klaok badge only when the
        // focused item's klok is 1, and always hides it when focus leaves.
        likeAdapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange( View itemView, boolean hasFocus, int position ) {
                View titleView = itemView.findViewById(R.id.text_view);
                if (titleView != null && titleView instanceof ScrollTextView) {
                    (( ScrollTextView ) titleView).setMyFocus(hasFocus);
                }

                if (hasFocus) {
                    // position is an adapter position and indexes the adapter's data directly.
                    ResVo resVo = likeAdapter.getData().get(position);
                    Log.e(tag, " mYourLikeAdapter, onFocusChange = " + resVo.getKlok());

                    if (resVo.getKlok() == 1) {
                        (( ImageView ) itemView.findViewById(R.id.iv_klaok)).setVisibility(View.VISIBLE);
                    }
                } else {
                    (( ImageView ) itemView.findViewById(R.id.iv_klaok)).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onItemClick( View view, RecyclerView.ViewHolder holder, int pos ) {
                // A click records the yourlike zone with zone position 2, then asks keyHandler to
                // play the recommend list from the clicked index.
                ResVo resVo = likeAdapter.getData().get(pos);
                if (resVo != null) {
                    recordPageClick(ZoneType.yourlike.toString(), ZoneType.yourlike.toString(), 2, resVo, pos);
                    activity.keyHandler.play(ConstantCommon.type_recommend
                            , ConstantCommon.type_recommend, false, pos);
                }
            }

            @Override
            public void onItemSelected( View view, RecyclerView.ViewHolder holder, int pos ) {

            }

            @Override
            public boolean onItemLongClick( View view, RecyclerView.ViewHolder holder, int pos ) {
                return false;
            }
        });
        likeGridView.setAdapter(likeAdapter);
    }

    // 播放历史入口
    private void bindPlayHistoryEntry( BaseViewHolder holder ) {
        // Turns the shared item layout into the entry tile: the item container stops taking focus
        // and the image takes it instead, so focus and clicks land on the image, whose own
        // listener opens history.
        holder.itemView.setFocusable(false);
        ImageView iv = ( ImageView ) holder.getView(R.id.image_view);
        iv.setFocusable(true);
        // Right focus points at itself, so a right press on the entry tile, the last in the row,
        // keeps focus there.
        iv.setNextFocusRightId(iv.getId());
        iv.setImageResource(R.drawable.select_btn_playhistory);

        ((TextView) holder.getView(R.id.text_view)).setVisibility(View.INVISIBLE);
        ((TextView) holder.getView(R.id.text_view_name)).setVisibility(View.INVISIBLE);
        ((ImageView)holder.getView(R.id.image_back)).setVisibility(View.INVISIBLE);
        ((ImageView)holder.getView(R.id.iv_klaok)).setVisibility(View.INVISIBLE);

        // The image is resized to the history tile dimensions, truncated to whole pixels.
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.width = ( int ) historyItemWidth;
        lp.height = ( int ) historyItemHeight;
        iv.setLayoutParams(lp);
        // A click records the playhistory zone with zeros for both positions, then opens the
        // history page through keyHandler.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                ((PersonalCenter_ott) activity).recordClick(ZoneType.playhistory, ZoneType.playhistory.toString(), 0, 0);
                activity.keyHandler.openHistory();
            }
        });
    }

    /**
     * Only the grid is found here; its adapter is attached later, once a history result or the
     * empty state decides listState.
     */
    private void initHistoryList( View view ) {
        historyGridView = ( PrisazoHorizontalGridView ) view.findViewById(R.id.his_list);
        (( PrisazoGridLayoutManager ) historyGridView.getLayoutManager()).setFocusOutAllowed(true, true);
    }

    private void initHistoryAdapter() {
        // convert reads listState when each item binds, so listState is set before this adapter is
        // built and each later change of state builds a new adapter.
        historyAdapter = new BaseRecyclerAdapter<ResVo>(context, R.layout.guess_ylike_item) {
            @Override
            protected void convert( BaseViewHolder holder, ResVo resVo, int position, List<Object> payloads ) {
                if (listState == 1) { // 无历史记录，只展示播放历史入口
                    // The lone entry tile keeps left focus on itself.
                    holder.itemView.setNextFocusLeftId(holder.itemView.getId());
                    bindPlayHistoryEntry(holder);
                } else if (listState == 2) { // 展示历史记录
                    // With N records plus the appended blank ResVo, positions 0 to N-1 are records
                    // and position N is the entry tile; for example, 3 records give an item count
                    // of 4, so positions 0 to 2 bind as records and 3 as the entry.
                    if (position < historyAdapter.getItemCount() - 1) {
                        ImageView iv = ( ImageView ) holder.getView(R.id.image_view);
                        TextView tv_name = ( TextView ) holder.getView(R.id.text_view);
                        holder.setText(R.id.text_view_name, resVo.getArtistName());
                        tv_name.setText(resVo.getName());
                        String url = resVo.getImage();

                        // Only the first record keeps left focus on itself.
                        if (position == 0) {
                            holder.itemView.setNextFocusLeftId(holder.itemView.getId());
                        }

                        if (TextUtils.isEmpty(url)) {
                            iv.setImageResource(R.mipmap.img_default);
                        } else if (payloads == null || payloads.size() == 0) {
                            if (historyRequestOptions == null) {
                                historyRequestOptions = ImageLoader.getRequestOptions(true).override(iv.getWidth(), iv.getHeight())
                                        .placeholder(R.mipmap.img_default).transform(new GlideRoundTransform(cornerRadius));
                            }
                            ImageLoader.loadImage(url, iv, historyRequestOptions);
                        }
                    } else { // 最后一个是入口
                        bindPlayHistoryEntry(holder);
                    }
                }
            }
        };
        // Same focus handling as the recommendation grid: title scrolling follows focus, and the
        // iv_klaok badge shows only for a focused item whose klok is 1.
        historyAdapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange( View itemView, boolean hasFocus, int position ) {
                View titleView = itemView.findViewById(R.id.text_view);
                if (titleView != null && titleView instanceof ScrollTextView) {
                    (( ScrollTextView ) titleView).setMyFocus(hasFocus);
                }

                if (hasFocus) {
                    ResVo resVo = historyAdapter.getData().get(position);
                    Log.e(tag, " mHistoryAdapter, onFocusChange = " + resVo.getKlok());

                    if (resVo.getKlok() == 1) {
                        (( ImageView ) itemView.findViewById(R.id.iv_klaok)).setVisibility(View.VISIBLE);
                    }
                } else {
                    (( ImageView ) itemView.findViewById(R.id.iv_klaok)).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onItemClick( View view, RecyclerView.ViewHolder holder, int pos ) {
                // Only real records play, with zone position 3, from the history list at the
                // clicked index; the entry tile, and every item in the empty state, is skipped
                // here because its image has its own click listener.
                if (listState == 2 && pos < historyAdapter.getItemCount() - 1) {
                    ResVo resVo = historyAdapter.getData().get(pos);
                    if (resVo != null) {
                        recordPageClick(ZoneType.playhistory.toString(), ZoneType.playhistory.toString(), 3, resVo, pos);
                        activity.keyHandler.play("plist", "history", false, pos);
                    }
                }

            }

            @Override
            public void onItemSelected( View view, RecyclerView.ViewHolder holder, int pos ) {

            }

            @Override
            public boolean onItemLongClick( View view, RecyclerView.ViewHolder holder, int pos ) {
                return false;
            }
        });
        historyGridView.setAdapter(historyAdapter);
    }

    public void loadRecommend() {
        // Asks for page 1 with 8 items for the current user.
        RecommendRequest in = new RecommendRequest();
        in.cur = 1;
        in.pageSize = 8;
        in.project = ConstantValue.project;
        in.userId = UserUtil.getUserId();
        disposable = requester.request(in, ConstantArg.getInstant().recommend_res(""), ResListResponse.class)
                .switchIfEmpty(new Flowable<ResListResponse>() {
                    @Override
                    protected void subscribeActual( Subscriber<? super ResListResponse> s ) {
                        s.onError(new NoSuchElementException());
                    }
                }).subscribe(response -> {
                    handleRecommendResponse(response);
                }, error -> {
                    handleRecommendError(error);
                });
        // Added so onDetach can cancel the request if it is still running.
        disposables.add(disposable);
    }

    private void handleRecommendResponse( ResListResponse response ) {
        // Any code other than success, or an error, leaves the grid unchanged.
        if (response.getCode() == ConstantCode.code_success) {
            likeAdapter.setData(response.getPb().getDataList());
        }
    }

    private static void handleRecommendError( Throwable error ) {
        LogUtil.error("REQUEST ERROR-->", error.getMessage());
    }

    /**
     * State 1 is set before the adapter is built, so convert draws the single placeholder as the
     * entry tile.
     */
    public void showEmptyHistory() {
        listState = 1;
        placeholderList.clear();
        placeholderList.add(new ResVo());
        initHistoryAdapter();
        historyAdapter.setData(placeholderList);
    }


    public void loadPlayHistory() {
        // Asks for page 1 with a page size of 3; the entry tile is appended after the returned
        // records.
        PlayHisResListRequest in = new PlayHisResListRequest();
        in.setProject(ConstantValue.project);
        in.setKlokFlag(0);
        in.setNodeCode(ConstantValue.nodeCode);
        in.setPageSize(3);
        in.setCur(1);
        in.setResType(1);
        in.setUserId(UserUtil.getUserId());
        // Marks the row as loading until a result sets state 1 or 2.
        listState = 0;
        disposable = requester.request(in, OkhttpsArg.reslist, ResListResponse.class)
                .switchIfEmpty(new Flowable<ResListResponse>() {
                    @Override
                    protected void subscribeActual( Subscriber<? super ResListResponse> s ) {
                        s.onError(new NoSuchElementException());

                        showEmptyHistory();
                    }
                }).subscribe(response -> {
                    handleHistoryResponse(response);
                }, error -> {
                    // Any request error is logged and the row falls back to the entry tile alone.
                    handleHistoryError(error);
                    showEmptyHistory();
                });
        disposables.add(disposable);
    }

    private void handleHistoryResponse( ResListResponse response ) {
        if (response.getCode() != ConstantCode.code_success) { // 请求失败, 只显示播放历史入口
            showEmptyHistory();
        } else if (response.getPb().getDataList().size() > 0) { // 展示历史记录
            // State 2 must be set before initHistoryAdapter so convert binds the records and then
            // the trailing entry tile; the blank ResVo is appended to the response's own list.
            listState = 2;
            List<ResVo> dataList = response.getPb().getDataList();
            dataList.add(new ResVo()); // 补入口
            initHistoryAdapter();
            historyAdapter.setData(dataList);
        } else { // 空列表, 只显示播放历史入口
            showEmptyHistory();
        }
    }

    private static void handleHistoryError( Throwable error ) {
        LogUtil.error("REQUEST ERROR-->", error.getMessage());
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing disposes every request still running, so no response handler runs after the
        // fragment detaches.
        disposables.clear();
    }

    /**
     * Focuses the item at index only if its view holder exists, which for a RecyclerView means the
     * item is currently laid out; otherwise nothing happens.
     */
    public void focusItemAt( PrisazoBaseGridView gridView, int index ) {
        BaseViewHolder holder = ( BaseViewHolder ) gridView.findViewHolderForAdapterPosition(index);
        if (holder != null && holder.itemView != null) {
            holder.itemView.requestFocus();
        }
    }

    /**
     * Acts only on key-down of up or down and returns true when it has moved focus itself; every
     * other event returns false so normal handling goes on.
     */
    public boolean dispatchKeyEvent( KeyEvent event ) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN && ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP )) {
            View focusHistory = historyGridView.getFocusedChild();
            View focusGY = likeGridView.getFocusedChild();
            // getChildCount counts the laid-out item views and is used here as the number of
            // history tiles.
            int hisListSize = historyGridView.getChildCount();
            int focusHisIndex = historyGridView.getSelectedPosition();
            int focusGYIndex = likeGridView.getSelectedPosition();

            // 当前焦点在第一行，移动焦点到第二行
            if (focusHistory != null && (focusHisIndex >= 0 && focusHisIndex <= 3) && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                // Down from history scrolls the page container to the bottom and focuses the
                // recommendation at the same index; for example, history item 2 focuses
                // recommendation 2.
                personalCenter.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
                focusItemAt(likeGridView, focusHisIndex);
                return true;
            }

            // 当前焦点在第二行，移动焦点到第一行
            if (focusGY != null && (focusGYIndex >= 0 && focusGYIndex <= 3) && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                personalCenter.scrollContainer.fullScroll(ScrollView.FOCUS_UP);

                // Clamps the column to the last history tile: with 3 tiles recommendation 3 goes
                // to history 2, with 2 tiles anything above 1 goes to 1, and with 1 tile focus
                // always goes to 0; any other count moves no focus but still consumes the key.
                if (hisListSize == 4) {
                    focusItemAt(historyGridView, focusGYIndex);
                } else if (hisListSize == 3) {
                    if (focusGYIndex > 2) {
                        focusItemAt(historyGridView, 2);
                    } else {
                        focusItemAt(historyGridView, focusGYIndex);
                    }
                } else if (hisListSize == 2) {
                    if (focusGYIndex > 1) {
                        focusItemAt(historyGridView, 1);
                    } else {
                        focusItemAt(historyGridView, focusGYIndex);
                    }
                } else if (hisListSize == 1) {
                    focusItemAt(historyGridView, 0);
                }
                return true;
            }
        }

        return false;
    }
}
