package com.brivetor.videoplay.karaok;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.base.BaseFragment;
import com.brivetor.videoplay.karaok.event.CollectListRefreshedEvent;
import com.brivetor.videoplay.karaok.event.ResPageHolder;
import com.brivetor.videoplay.karaok.event.TotalBox;
import com.brivetor.videoplay.karaok.ui.SongListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

/**
 * The karaoke player's "已点" panel: the ordered songs of the page the player holds, each with
 * play, top, collect and delete. Its rows post SongActions; the player answers with pages.
 */
public class PlayListFragment extends BaseFragment {
    PrisazoVerticalGridView gridView;
    SongListAdapter adapter = new SongListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        gridView = new PrisazoVerticalGridView(getContext(), null);
        adapter.setGridView(gridView);
        gridView.setAdapter(adapter);
        rootView = gridView;
        return rootView;
    }

    /**
     * Asks the player for the first page each time the panel starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new TotalBox(1));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPage(ResPageHolder holder) {
        if (holder.getPage() != null) adapter.setSongs(holder.getPage().getDataList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectRefreshed(CollectListRefreshedEvent event) {
        adapter.notifyDataSetChanged();
    }
}
