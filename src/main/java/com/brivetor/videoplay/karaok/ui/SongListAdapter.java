/*
 * Backs a RecyclerView of SongItemView rows with a list of ResVo songs and turns row actions into
 * EventBus SongAction events. Each holder wraps a new SongItemView. Binding stores the adapter
 * position as the row's tag, installs the shared focus and click listeners, and fills in the
 * number, name, singer, collect icon and playing marker. The shared focus listener carries the
 * selected control from the previously focused row into the newly focused one, and the click
 * handler reads the tag back to find the song. setSongs replaces the list, and appendSongs adds to
 * its end.
 */
package com.brivetor.videoplay.karaok.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libvideoplay.R;
import com.brivetor.videoplay.karaok.event.SongAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

/**
 * 文 件 名: SongListAdapter <br/>
 * 功      能: K歌歌曲列表适配器 <br/>
 */
public class SongListAdapter extends RecyclerView.Adapter {

    // region 定义变量

    /** Item项点击监听器 */
    private SongItemView.ItemClickListener clickListener;

    // endregion 定义变量

    // region 定义属性

    /** 歌曲列表 */
    private final List<ResVo> songs = new ArrayList<>();

    /** 垂直带焦点控件 */
    PrisazoVerticalGridView gridView;
    /**
     * Last row that gained focus; its selectedIndex seeds the next focused row.
     */
    SongItemView focusedItem;
    SongItemView.ItemFocusListener focusListener = (item, view, hasFocus) -> {
        if (view == null || item == null) return;
        if (hasFocus) {
            // This runs before the row reselects its control, so moving from a row with delete
            // selected (3) to another row selects delete there too; the very first focused row
            // starts at 0.
            item.selectedIndex = (null == focusedItem) ? 0 : focusedItem.selectedIndex;
            focusedItem = item;
        }
    };

    /** 置顶中 */
    public boolean topPending = false;

    // endregion 定义属性

    // region 系统函数

    public SongListAdapter() {
        // The method reference is created once, so every bound row shares the same handler.
        clickListener = this::handleItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so it is always a SongViewHolder.
        bindSongItem((SongViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    // endregion 系统函数

    // region 自定义函数

    public void setGridView(PrisazoVerticalGridView gridView) {
        this.gridView = gridView;
    }

    /**
     * 创建Item项视图容器
     */
    @NonNull
    public SongViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent only supplies layout parameters; the row is not attached here.
        SongItemView songItem = new SongItemView(parent.getContext(), parent);
        return new SongViewHolder(songItem.getItemView(), songItem);
    }

    /**
     * 绑定歌曲列表项
     *
     * @param viewHolder 视图容器
     * @param position   项目位置
     */
    public void bindSongItem(@NonNull SongViewHolder viewHolder, int position) {
        // The tag is the adapter position at bind time, and it is what handleItemClick reads back.
        viewHolder.itemView.setTag(position);// 记录列表项所在的位置
        // 初始化图标
        viewHolder.getSongItem().setFocusListener(focusListener);
        viewHolder.getSongItem().setItemClickListener(clickListener);
        // 设置列表项数字标记
        viewHolder.getSongItem().numberText.setText("" + (position + 1));
        ResVo song = songs.get(position);
        // 设置播放标记
        if (position == 0) {
            viewHolder.getSongItem().gifView.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawable(viewHolder.getSongItem().gifView, R.drawable.gif_music2, true);
        } else {
            viewHolder.getSongItem().gifView.setVisibility(View.GONE);
            viewHolder.getSongItem().gifView.setImageResource(0);
        }
        // 设置歌名和歌手名
        if (null != song) {
            viewHolder.getSongItem().songNameText.setText(song.getName());
            viewHolder.getSongItem().singerNameText.setText(song.getArtistName());
        }
        // 设置收藏图标为选中状态
        if (null != song && song.getFlag() == 1) {
            viewHolder.getSongItem().collectButton.setImageResource(R.drawable.selector_ktv_item_icon_collect_true);
        } else {
            viewHolder.getSongItem().collectButton.setImageResource(R.drawable.selector_ktv_item_icon_collect_false);
        }
    }

    /**
     * 处理列表项操作点击事件
     *
     * @param itemView 项视图
     * @param optView  操作点击的控件视图
     * @param optPos   操作位置
     */
    private void handleItemClick(SongItemView itemView, View optView, int optPos) {
        int position = (int) optView.getTag();// 记录列表项所在的位置
        // Reset on every click, so it stays true only after a top action.
        topPending = false;
        // A tag past the end of the list, or a null song, sends no event.
        if (songs.size() > position && null != songs.get(position)) {
            // optPos is the row's selectedIndex: 1 is top, 2 is collect with the song's current
            // flag, 3 is delete and anything else is play.
            if (optPos == 1) {// 置顶
                topPending = true;// 标记置顶操作
                EventBus.getDefault().post(new SongAction(SongAction.ActionType.TOP, songs.get(position).getCode()));
            } else if (optPos == 2) {// 收藏
                SongAction action = new SongAction(SongAction.ActionType.COLLECT, songs.get(position).getCode());
                action.setFlag(songs.get(position).getFlag());
                EventBus.getDefault().post(action);
            } else if (optPos == 3) {// 删除
                EventBus.getDefault().post(new SongAction(SongAction.ActionType.DEL, songs.get(position).getCode()));
            } else {
                // 点击歌名或者歌手名播放歌曲
                EventBus.getDefault().post(new SongAction(SongAction.ActionType.PLAY, songs.get(position).getCode()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * 刷新播放列表
     *
     * @param list 歌曲列表
     */
    public void setSongs(List<ResVo> list) {
        // A null list leaves the adapter empty; notifyDataSetChanged rebinds every row.
        songs.clear();
        if (null != list) {
            songs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     *
     * @param list 歌曲列表
     */
    public void appendSongs(List<ResVo> list) {
        // lastPos + 1 equals the old size; appending 5 songs to 10 reports 5 rows inserted at
        // position 10.
        int lastPos = songs.size() - 1;
        songs.addAll(list);
        notifyItemRangeInserted(lastPos + 1, list.size());
    }

    // endregion 自定义函数

}
