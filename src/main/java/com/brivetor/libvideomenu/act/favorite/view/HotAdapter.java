/*
 * Binds a list of SechResVo search results to grid cells, each showing a cover image, artist name
 * and title. setItems replaces the backing list, but the adapter does not notify itself, so the
 * caller must then call notifyDataSetChanged, as YourFavoriteActivity does.
 */
package com.brivetor.libvideomenu.act.favorite.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.iptv.msg.vo.SechResVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.VideoHolder> {

    Context context;
    /**
     * The list object is created once and only its contents change, so getItems hands out the same
     * list the adapter counts.
     */
    List<SechResVo> items =new ArrayList<>();

    public HotAdapter(Context context){
        this.context=context;
    }

    public void setItems(List<SechResVo> items) {
        // Clearing before addAll makes setItems a full replacement; a null argument would throw
        // from addAll.
        if (this.items.size()>0){
            this.items.clear();
        }
        this.items.addAll(items);
    }

    public List<SechResVo> getItems() {
        return items;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both adapters inflate this same cell layout, so the ids looked up in VideoHolder must
        // exist in item_recycle_favorite_video.
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycle_favorite_video,parent,false);

        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        // A position past the list end, or a null entry, is skipped, and the recycled cell keeps
        // whatever it showed before.
        if (items!=null && items.size()>position){
            SechResVo resVo=items.get(position);
            if (resVo!=null){
                // Without an image URL the ImageView shows the default image.
                if (!TextUtils.isEmpty(resVo.getImage())){
                    ImageLoader.load(resVo.getImage(), holder.image,R.mipmap.img_default,true);
                } else {
                    holder.image.setImageResource(R.mipmap.img_default);
                }

                // Text is set as given, so a null artist or name leaves the TextView empty.
                holder.artistText.setText(resVo.getArtistName());

                holder.nameText.setText(resVo.getName());
            }

        }
    }

    @Override
    public int getItemCount() {
        // The grid shows exactly as many cells as the last setItems call supplied.
        return items.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder{
        ImageView image;
        LinearLayout infoLayout;
        TextView artistText;
        TextView nameText;

        VideoHolder(View view){
            super(view);
            image=view.findViewById(R.id.iv_video_img);
            infoLayout=view.findViewById(R.id.ll_video_info);
            artistText=view.findViewById(R.id.tv_artist);
            nameText=view.findViewById(R.id.tv_video_name);
        }
    }

}
