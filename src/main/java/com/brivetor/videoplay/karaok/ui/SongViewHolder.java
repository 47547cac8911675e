package com.brivetor.videoplay.karaok.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 文 件 名: SongViewHolder <br/>
 * 功      能: 播放列表项视图容器 <br/>
 */
public class SongViewHolder extends RecyclerView.ViewHolder {

    // region 定义属性

    SongItemView songItem;

    // endregion 定义属性

    // region 系统函数

    SongViewHolder(View itemView, SongItemView songItem){
        // Keeps the SongItemView wrapper so the adapter can reach the row's child views on every
        // bind.
        super (itemView);
        this.songItem = songItem;
    }
    // endregion 系统函数

    // region 自定义函数

    public SongItemView getSongItem() {
        return songItem;
    }

    // endregion 自定义函数

}
