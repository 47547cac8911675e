/*
 * Shows the exit-menu items as rows. The items live in an ObservableList that has a
 * ListChangeListener built around this adapter; setItems, addItems and clearItems change only that
 * list and leave any refresh to the listener. Each row is inflated from item_video_exit_menu and
 * bound with its item's name and image. A click reports the view and the holder position to the
 * listener set through setListener.
 */
package com.brivetor.videoplay;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.R;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.observable.ListChangeListener;
import com.brivetor.common.util.observable.ObservableList;
import com.brivetor.common.view.ScrollTextView;

import java.util.List;

/**
 * 退出时的弹出项
 */

public class VideoExitMenuAdapter extends RecyclerView.Adapter {
    /**
     * Final, so the same list and its registered listener stay in place for the adapter's whole
     * life.
     */
    private final ObservableList<ResVo> items = new ObservableList<>();
    private OnItemClickListener listener;

    public VideoExitMenuAdapter() {
        this.items.addListener(new ListChangeListener(this));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return createMenuViewHolder(parent, i);
    }

    @NonNull
    public MenuViewHolder createMenuViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflates with the parent but attachToRoot false, so the row gets layout params from the
        // parent while RecyclerView itself attaches it.
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_exit_menu,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MenuViewHolder instances.
        bindMenuViewHolder((MenuViewHolder) holder, position);
    }

    public void bindMenuViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Clears and then adds into the same list object instead of swapping it, so the registered
     * listener stays attached.
     */
    public void setItems(List<ResVo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItems(List<ResVo> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner, not static, so the click handler can reach the adapter's listener field.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        View container;
        ScrollTextView title;
        ImageView image;

        public MenuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            image = itemView.findViewById(R.id.image_view_menu);
            container = itemView.findViewById(R.id.ll_video_exit_menu);
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        title.setMyFocus(true);
                    } else {
                        title.setMyFocus(false);
                    }
                }
            });
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after rows exist but
                    // must be set before the first click.
                    listener.onItemClick(v, getPosition());
                }
            });
        }

        /**
         * Holders are reused, so each bind overwrites the text and image left from the row shown
         * before.
         */
        public void bind(ResVo resVo, int position) {
            title.setText(resVo.getName());
            ImageLoader.loadImage(resVo.getImage(),image, R.mipmap.img_default, true);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
