package tv.prisazo.cn.photowall.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.photowall.datasource.PhotoWallRegistry;
import tv.prisazo.cn.photowall.entity.HisElementVo;
import tv.prisazo.cn.photowall.listener.ItemClickListener;
import tv.prisazo.cn.photowall.loader.PhotoWallLoader;
import tv.prisazo.cn.photowall.view.PhotoGleamFrameLayout;

/**
 * The wall's pictures, each in a focusable frame as wide as its size says (square without one),
 * loaded through the registered PhotoWallLoader.
 */
public class PhotoWallAdapter extends RecyclerView.Adapter<PhotoWallAdapter.PhotoViewHolder> {

    private final Context mContext;
    private final List<HisElementVo> mData = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public PhotoWallAdapter(Context context) {
        mContext = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setData(List<HisElementVo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<HisElementVo> data) {
        if (data == null) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PhotoGleamFrameLayout frame = new PhotoGleamFrameLayout(mContext);
        frame.setFocusable(true);
        // Three rows share the height; a picture without a size is square.
        int side = parent.getHeight() / 3;
        frame.setLayoutParams(new RecyclerView.LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoViewHolder(frame, imageView, side);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        final HisElementVo vo = mData.get(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        Point size = vo.getImagePoint();
        params.width = size != null && size.x > 0 ? size.x : holder.side;
        holder.itemView.setLayoutParams(params);
        PhotoWallLoader loader = PhotoWallRegistry.getLoader();
        if (loader != null) {
            loader.loadImage(vo.getImageVA(), holder.imageView, vo.isLong());
        }
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.getAdapterPosition(), vo, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final int side;

        PhotoViewHolder(FrameLayout itemView, ImageView imageView, int side) {
            super(itemView);
            this.imageView = imageView;
            this.side = side;
        }
    }
}
