/*
 * Song search screen for a D-pad device. Keys pressed on the on-screen keyboard rebuild the
 * keyword and write it to searchText. The text watcher on that view is the single place that ends
 * the old request, asks the presenter for page 1 of the new keyword and empties the list. The
 * presenter answers through showSongs and showEmptyIfNoItems, and while it reports more pages a
 * scroll listener fetches them. The keyboard can collapse behind a button, and EventBus events,
 * received only between onStart and onStop, clear the search or refresh one song's icons.
 */
package com.brivetor.videoplay.karaok.picksong;

import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.libvideoplay.R;
import com.brivetor.utils.FocusUtil;
import com.brivetor.videoplay.karaok.event.ClearSearchEvent;
import com.brivetor.videoplay.karaok.event.SearchRefreshEvent;
import com.brivetor.videoplay.karaok.picksong.callback.PickSongContract;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;

/**
 * PickSongFragment.java - Pick/search song list fragment with keyboard input.
 *
 * Extends BaseFragment and implements PickSongContract.PickSongView + LoadMoreHandler.
 * Features:
 * - On-screen keyboard with 26-key and 9-key layouts
 * - Search results reloaded whenever the search text changes
 * - RecyclerView with infinite scroll (load more)
 * - EventBus subscription for refresh events
 * Layout: fragment_pick_song.xml
 */
public class PickSongFragment extends BaseFragment
        implements PickSongContract.PickSongView, LoadMoreHandler {

    static final int FULL_KEYBOARD_KEYS = 26;
    static final int NUMERIC_KEYBOARD_KEYS = 9;

    RelativeLayout rootLayout;
    LinearLayout keyboardContainer;
    TextView searchText;
    TextView hintText;
    Button openKeyboardButton;
    SkbContainer skbContainer;
    View emptyView;
    SoftKey focusedKey;
    PrisazoVerticalGridView recyclerView;
    SongListAdapter adapter;
    LoadMoreScrollListener loadMoreListener;

    /**
     * Updated inside the text watcher and reset when the views are created. Every change to the search goes through
     * searchText.setText, which triggers the reload.
     */
    String keyword = "";
    /**
     * Which layout skbContainer currently shows; setKeyboardExpanded uses it to pick the key
     * selected on expand.
     */
    int keyboardKeyCount = FULL_KEYBOARD_KEYS;
    /**
     * Created once per fragment instance, not per view, so a recreated view keeps talking to the
     * same presenter.
     */
    PickSongListPresenter presenter = new PickSongListPresenter(this, new PickSongListFetcher());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_pick_song, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: the views and the adapter must exist before bindListeners, whose watcher
     * clears the adapter, and loadDefaultSongs runs last so results land in a ready list. keyword
     * is reset because a recreated view starts with empty search text.
     */
    public void initViews() {
        keyword = "";
        bindViews();
        initKeyboard();
        initRecyclerView();
        bindListeners();
        loadDefaultSongs();
        FocusUtil.requestFocus(skbContainer);
    }

    private void bindViews() {
        rootLayout = rootView.findViewById(R.id.rl_content);
        searchText = rootView.findViewById(R.id.tv_search_text);
        hintText = rootView.findViewById(R.id.tv_text_2);
        openKeyboardButton = rootView.findViewById(R.id.bt_open_keyboard);
        keyboardContainer = rootView.findViewById(R.id.ll_keyboard);
        emptyView = rootView.findViewById(R.id.iv_empty);
        // The screen starts with the keyboard open and the open button hidden.
        openKeyboardButton.setVisibility(View.GONE);
        keyboardContainer.setVisibility(View.VISIBLE);
    }

    private void onOpenKeyboardClick(View view) {
        setKeyboardExpanded(true);
    }

    private void bindListeners() {
        PickSongFragment self = this;
        openKeyboardButton.setOnClickListener(v -> self.onOpenKeyboardClick(v));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ends the request for the old keyword before the field is overwritten.
                presenter.finishRequest(keyword);
                // Example: keyword "AB" plus key "C" sets the text to "ABC"; this ends the "AB"
                // request, loads page 1 of "ABC" and shows the related-music hint.
                keyword = s == null ? "" : s.toString();
                presenter.loadPage(keyword, 1);
                if (TextUtils.isEmpty(keyword)) {
                    hintText.setText("推荐的音乐");
                } else {
                    hintText.setText("与 " + keyword + " 相关的音乐");
                }
                // Older results are dropped so the new keyword's pages are not appended after
                // them.
                adapter.songs.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the recommended list directly, bypassing the watcher, so neither the hint nor the list
     * is reset.
     */
    public void loadDefaultSongs() {
        presenter.loadPage("", 1);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    /**
     * Expanding gives the keyboard its full height, makes it focusable and focuses it. Collapsing
     * sets its height to 0, makes it unfocusable so D-pad navigation skips it, and moves focus to
     * the open button. The list's top margin follows: width_64 when expanded and width_120 when
     * collapsed.
     */
    public void setKeyboardExpanded(boolean expanded) {
        if (expanded) {
            ViewGroup.LayoutParams kbParams = keyboardContainer.getLayoutParams();
            kbParams.height = (int) getResources().getDimension(R.dimen.height_500);
            keyboardContainer.setLayoutParams(kbParams);
            skbContainer.setFocusable(true);
            skbContainer.setFocusableInTouchMode(true);
            FocusUtil.requestFocus(skbContainer);
            // The starting key position depends on the loaded layout: (1, 5) for 9 keys and (3, 5)
            // for 26.
            if (keyboardKeyCount == NUMERIC_KEYBOARD_KEYS) {
                skbContainer.setDefualtSelectKey(1, 5);
            } else {
                skbContainer.setDefualtSelectKey(3, 5);
            }
            openKeyboardButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams recParams =
                    (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            recParams.setMargins(
                    (int) getResources().getDimension(R.dimen.width_20),
                    (int) getResources().getDimension(R.dimen.width_64),
                    (int) getResources().getDimension(R.dimen.width_20), 0);
        } else {
            ViewGroup.LayoutParams kbParams = keyboardContainer.getLayoutParams();
            kbParams.height = 0;
            keyboardContainer.setLayoutParams(kbParams);
            openKeyboardButton.setVisibility(View.VISIBLE);
            FocusUtil.requestFocus(openKeyboardButton);
            skbContainer.setFocusable(false);
            skbContainer.setFocusableInTouchMode(false);
            // INVISIBLE rather than GONE, so the hidden text views keep their space in the layout.
            hintText.setVisibility(View.INVISIBLE);
            searchText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams recParams =
                    (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            recParams.setMargins(
                    (int) getResources().getDimension(R.dimen.width_20),
                    (int) getResources().getDimension(R.dimen.width_120),
                    (int) getResources().getDimension(R.dimen.width_20), 0);
        }
        // Ending running transitions first keeps a quick toggle from stacking on an unfinished
        // one; the delayed transition then animates the layout pass requested by the new
        // parameters.
        TransitionManager.endTransitions(rootLayout);
        TransitionManager.beginDelayedTransition(rootLayout);
    }

    @Override
    public void showSongs(List<ResVo> songs) {
        // Results are appended, so successive pages accumulate until the watcher clears the list.
        adapter.addSongs(songs);
        adapter.notifyDataSetChanged();
        // A first result after an empty state swaps the empty view back out.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The scroll listener is created once and kept while more pages exist; it is removed after
        // the last page, so loadMore stops firing.
        if (hasMore()) {
            if (loadMoreListener == null) {
                loadMoreListener = new LoadMoreScrollListener(recyclerView.getLayoutManager(), this);
                recyclerView.addOnScrollListener(loadMoreListener);
            }
        } else if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
            loadMoreListener = null;
        }
    }

    @Override
    public void showEmptyIfNoItems() {
        // Shows the empty view only when nothing at all is listed, so an empty later page leaves
        // earlier results visible.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout must supply a PrisazoGridLayoutManager, or the cast throws.
     */
    public void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        PrisazoGridLayoutManager layoutManager =
                (PrisazoGridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setFocusOutAllowed(true, true);
        // Starts empty, since the adapter ignores a null initial list.
        adapter = new SongListAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    public void initKeyboard() {
        skbContainer = rootView.findViewById(R.id.keyboard);
        // Always starts on the 26-key layout, with no remembered key.
        skbContainer.setSkbLayout(R.xml.skb_26_keys_1);
        keyboardKeyCount = FULL_KEYBOARD_KEYS;
        skbContainer.setFocusable(true);
        skbContainer.setFocusableInTouchMode(true);
        focusedKey = null;
        skbContainer.setMoveSoftKey(true);
        skbContainer.setSoftKeySelectPadding(
                (int) getResources().getDimension(R.dimen.px4));
        skbContainer.setMoveDuration(200);
        skbContainer.setSelectSofkKeyFront(false);
        skbContainer.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override
            public void onCommitText(SoftKey key) {
                // Key codes 43 and 123 switch between the 9-key and 26-key layouts; 125 and 45
                // delete the last character; 124 and 44 clear the text; 221 collapses the
                // keyboard; any other key appends its label.
                if (key.getKeyCode() == 43) {
                    skbContainer.setSkbLayout(R.xml.skb_9_keys_1);
                    keyboardKeyCount = NUMERIC_KEYBOARD_KEYS;
                } else if (key.getKeyCode() == 123) {
                    skbContainer.setSkbLayout(R.xml.skb_26_keys_1);
                    keyboardKeyCount = FULL_KEYBOARD_KEYS;
                } else if (key.getKeyCode() != 125 && key.getKeyCode() != 45) {
                    if (key.getKeyCode() == 124 || key.getKeyCode() == 44) {
                        // Clears only a non-empty keyword, so pressing clear on empty text does
                        // not trigger another reload through the watcher.
                        if (!TextUtils.isEmpty(keyword)) {
                            searchText.setText("");
                        }
                    } else if (key.getKeyCode() == 221) {
                        setKeyboardExpanded(false);
                    } else {
                        // The selected key is remembered so that focus returning to the keyboard
                        // restores it.
                        focusedKey = skbContainer.getSelectKey();
                        if (focusedKey != null) {
                            String label = focusedKey.getKeyLabel();
                            String result = keyword + (label == null ? "" : label);
                            // Trimming after each append means a space typed at the end is dropped
                            // at once, e.g. "AB" plus " " stays "AB".
                            result = result.trim();
                            searchText.setText(result);
                        }
                    }
                } else if (!TextUtils.isEmpty(keyword)) {
                    // Example: "ABC" becomes "AB"; on an empty keyword the key does nothing.
                    String result = keyword.substring(0, keyword.length() - 1);
                    searchText.setText(result);
                }
            }

            @Override
            public void onDelete(SoftKey key) {
            }

            @Override
            public void onBack(SoftKey key) {
            }
        });
        PickSongFragment self = this;
        skbContainer.setOnFocusChangeListener((v, hasFocus) -> self.onKeyboardFocusChanged(v, hasFocus));
    }

    /**
     * Losing focus stores the selected key and clears the highlight; regaining focus restores that
     * key, or the position (0, 0) when none was stored.
     */
    private void onKeyboardFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (focusedKey != null) {
                skbContainer.setKeySelected(focusedKey);
            } else {
                skbContainer.setDefualtSelectKey(0, 0);
            }
        } else {
            focusedKey = skbContainer.getSelectKey();
            skbContainer.setKeySelected(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from a list item returns focus to the open button when the keyboard is collapsed,
        // otherwise to the keyboard at (0, 0), and the key is consumed. In every other case Back
        // returns false for the host to handle. Only a direct child of recyclerView counts as a
        // list item.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity != null && activity.getCurrentFocus() != null) {
                View focused = activity.getCurrentFocus();
                if (focused.getParent() == recyclerView) {
                    if (openKeyboardButton.getVisibility() == View.VISIBLE) {
                        FocusUtil.requestFocus(openKeyboardButton);
                    } else {
                        FocusUtil.requestFocus(skbContainer);
                        skbContainer.setDefualtSelectKey(0, 0);
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return skbContainer.onSoftKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back release is left to the host; other releases go to the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return skbContainer.onSoftKeyUp(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener matters: showSongs adds one only when the field is null, so a
        // stale one would block the new view's listener.
        removeLoadMoreListener();
    }

    public void removeLoadMoreListener() {
        if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
            loadMoreListener = null;
        }
    }

    @Override
    public boolean hasMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        if (presenter != null && presenter.hasMore()) {
            // Requests the page after the presenter's current one for the active keyword, e.g.
            // page 3 after page 2.
            presenter.loadPage(keyword, presenter.currentPage + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshView(ClearSearchEvent event) {
        // Ignored until the views exist; clearing the text goes through the watcher, which reloads
        // the recommended list even when the text was already empty.
        if (viewCreated && adapter != null) {
            searchText.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshView(SearchRefreshEvent event) {
        // event.keyword carries the refresh type, not a search word. Only the first song with the
        // event's code is updated: first the model, so later binds show the change, then the icon
        // directly if that row is currently laid out. event.code must be non-null.
        if (SearchRefreshEvent.REFRESH_COLLECT_SEARCH.equals(event.keyword)) {
            for (int i = 0; i < adapter.songs.size(); i++) {
                if (event.code.equals(adapter.songs.get(i).getCode())) {
                    adapter.songs.get(i).setFlag(event.flag);
                    SongListAdapter.SongViewHolder holder =
                            (SongListAdapter.SongViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null && holder.itemView != null) {
                        // Flag 1 shows the collected icon; any other value shows the uncollected
                        // one.
                        if (event.flag == 1) {
                            holder.songItem.collectIcon.setImageResource(
                                    R.drawable.selector_ktv_item_icon_collect_true);
                        } else {
                            holder.songItem.collectIcon.setImageResource(
                                    R.drawable.selector_ktv_item_icon_collect_false);
                        }
                    }
                    break;
                }
            }
        } else if (SearchRefreshEvent.REFRESH_PICK_SEARCH.equals(event.keyword)) {
            for (int i = 0; i < adapter.songs.size(); i++) {
                if (event.code.equals(adapter.songs.get(i).getCode())) {
                    adapter.songs.get(i).setChoose(event.choose);
                    SongListAdapter.SongViewHolder holder =
                            (SongListAdapter.SongViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null && holder.itemView != null) {
                        // Choose 1 shows the picked icon; any other value shows the normal one.
                        if (event.choose == 1) {
                            holder.songItem.pickIcon.setImageResource(
                                    R.drawable.selector_ktv_icon_point_song_true);
                        } else {
                            holder.songItem.pickIcon.setImageResource(
                                    R.drawable.selector_ktv_icon_point_song);
                        }
                    }
                    break;
                }
            }
        }
    }
}
