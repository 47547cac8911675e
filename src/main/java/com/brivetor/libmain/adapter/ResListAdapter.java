/*
 * Displays a numbered list of ResVo entries with song and artist names. The data lives in an
 * ObservableList whose change listener, built on this adapter, is registered in the constructor;
 * setData, appendData and clearData change only the list and call no notify method themselves.
 * Clicks go to the listener held by the ListManager singleton, and focus changes go to an optional
 * ViewFocusListener.
 */
package com.brivetor.libmain.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.util.observable.ListChangeListener;
import com.brivetor.common.util.observable.ObservableList;
import com.brivetor.libmain.R;
import com.brivetor.libmain.listener.ViewFocusListener;
import com.brivetor.libmain.manager.ListManager;

import java.util.List;

public class ResListAdapter extends RecyclerView.Adapter {

    private final ObservableList<ResVo> dataList = new ObservableList<>();
    private ViewFocusListener focusListener;

    public ResListAdapter() {
        dataList.addListener(new ListChangeListener(this));
    }

    @NonNull
    public BaseViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v_list, parent, false);

        return new BaseViewHolder(view.getContext(), view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final TextView tvNumber = (TextView) viewHolder.getView(R.id.tv_number_v_list);
        final ImageView ivPlay = (ImageView) viewHolder.getView(R.id.iv_play_v_list);
        final TextView tvSong = (TextView) viewHolder.getView(R.id.tv_song_v_list);
        final TextView tvSinger = (TextView) viewHolder.getView(R.id.tv_singer_v_list);
        final View vFocus = viewHolder.getView(R.id.rel_main);
        final ResVo vo = dataList.get(position);
        
        vFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position, item and focus view captured at bind time.
                ListManager.getInstance().getListener().onResClick(position, vo, vFocus);
            }
        });

        vFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus listener is optional; without one, focus changes are not reported.
                if (focusListener != null) {
                    focusListener.onViewFocus(position, v, hasFocus);
                }
            }
        });

        // Numbering starts at 1, so position 0 shows "1".
        tvNumber.setText((position + 1) + "");
        tvSong.setText(vo.getName());
        tvSinger.setText(vo.getArtistName());

        // The play icon is hidden on every bind, so a recycled row never shows it.
        ivPlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the whole contents, whereas appendData adds to the end.
     */
    public void setData(List<ResVo> data) {
        dataList.clear();
        dataList.addAll(data);
    }

    public void appendData(List<ResVo> data) {
        dataList.addAll(data);
    }

    public void clearData() {
        dataList.clear();
    }

    public void setFocusListener(ViewFocusListener listener) {
        this.focusListener = listener;
    }
}
