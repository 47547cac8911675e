/*
 * Sets up a RecyclerView adapter for menu rows. onCreateViewHolder inflates the layout given at
 * construction, and each ItemViewHolder finds its title, image and container and makes the title's
 * focus flag follow the container's focus. The list and layout id are fixed at construction, while
 * the focus listener is set later through setListener.
 */
package com.brivetor.videoplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.R;
import com.brivetor.common.view.ScrollTextView;

import java.util.List;

/**
 * A generic adapter to display a menu of list items
 */

public class SimpleMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ResVo> items;
    private final int layoutId;
    private Context context;

    private OnItemFocusListener listener;

    /**
     * The list is stored by reference, not copied, so the adapter sees later changes the caller
     * makes to it.
     */
    public SimpleMenuAdapter(Context context, List<ResVo> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Static, so it keeps no reference to the adapter. All three ids must exist in the inflated
     * layout: container is used at once, and a missing id would make findViewById return null and
     * throw here.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View container;
        ScrollTextView title;
        ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            image = itemView.findViewById(R.id.image_view_menu);
            container = itemView.findViewById(R.id.ll_video_exit_menu);


            // Mirrors the container's focus onto the title: true when focus is gained, false when
            // it is lost.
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
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root's XML layout params are not applied, and
        // RecyclerView gives the view default ones.
        View view = LinearLayout.inflate(this.context,layoutId,null);
        return new ItemViewHolder(view);
    }


    public void setListener(OnItemFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public interface OnItemFocusListener {
        void onItemFocusChange(View view, boolean hasFocus);

        void onItemClick(View view);
    }
}
