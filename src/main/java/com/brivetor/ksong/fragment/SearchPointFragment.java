/*
 * Hosts a left keyboard panel and two right panels that share one container, a song list and a
 * recommendation panel, and swaps which right panel is visible when an OptionState event arrives
 * on the default EventBus. onCreateView inflates the layout once, then setupViews creates the
 * children, or finds the ones restored from saved state, before it registers for events. The event
 * handler and switchPanel use all three child fields, so those fields must be set before any event
 * is delivered. A checked option passes the option's enabled flag and label to the recommendation
 * panel and the keyboard, then shows the recommendation panel. An unchecked option disables the
 * keyboard's last key and shows the song list.
 */
package com.brivetor.ksong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brivetor.common.base.BaseFragment;
import com.brivetor.ksong.R;
import com.brivetor.ksong.model.OptionState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPointFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public static String TAG = "SearchPointFragment";
    private KeyboardFragment keyboardFragment;
    private SearchSongFragment songFragment;
    private SearchRecommonFragment recommonFragment;

    public static Fragment newInstance() {
        return new SearchPointFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so a later onCreateView returns the same view,
        // but setupViews still runs each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_point_song, container, false);
        }
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // Children are set up before registration, so an event delivered right after register
        // finds the three fields filled.
        initChildFragments();
        registerEventBus();

        if (rootView != null) {
            // The listener is removed again in onDestroyView, so each create/destroy view cycle
            // adds and removes it once.
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
    }

    private void registerEventBus() {
        // setupViews can run more than once for the same fragment, and EventBus rejects a second
        // registration of the same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, so events are still delivered between onDestroyView
        // and onDestroy.
        EventBus.getDefault().unregister(this);
    }

    private void initChildFragments() {
        // Children restored with the saved state are used again instead of adding a second set.
        keyboardFragment = (KeyboardFragment) getChildFragmentManager().findFragmentByTag(KeyboardFragment.TAG);
        // If the keyboard child exists, the other two are assumed to exist under their tags as
        // well.
        if (keyboardFragment != null) {
            songFragment = (SearchSongFragment) getChildFragmentManager().findFragmentByTag(SearchSongFragment.TAG);
            recommonFragment = (SearchRecommonFragment) getChildFragmentManager().findFragmentByTag(SearchRecommonFragment.TAG);
            return;
        }
        keyboardFragment = new KeyboardFragment();
        addFragment(R.id.fragment_left, keyboardFragment, KeyboardFragment.TAG);
        songFragment = new SearchSongFragment();
        addFragment(R.id.fragment_right, songFragment, SearchSongFragment.TAG);
        recommonFragment = new SearchRecommonFragment();
        // Both right panels go into the same container, and switchPanel chooses between them with
        // hide/show, not replace.
        addFragment(R.id.fragment_right, recommonFragment, SearchRecommonFragment.TAG);
        //切换显示
        switchPanel(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSearchResult(OptionState option) {
        if (option.isChecked()) {
            recommonFragment.showSearchState(option.isEnabled(), option.getLabel());
            keyboardFragment.setLastKeyEnabled(option.isEnabled());
            switchPanel(0);
        } else {
            keyboardFragment.setLastKeyEnabled(false);
            switchPanel(1);
        }
    }

    /**
     * @param type 0 = show SearchRecommon, otherwise show SearchSong
     */
    public void switchPanel(int type) {
        // Needs both right-panel fields to be non-null, so it must run after initChildFragments.
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        if (type == 0) {
            //显示搜索结果
            transaction.hide(songFragment);
            transaction.show(recommonFragment);
        } else {
            //显示搜索列表
            transaction.show(songFragment);
            transaction.hide(recommonFragment);
        }
        transaction.commit();
    }
}
