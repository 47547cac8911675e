/*
 * Shows a grid of ArtistVo similar-artist items. Each row gets an image loaded through
 * ImageLoader, a title from the artist's name, and a click that opens the "plist" page for the
 * code set by setPlistCode, passing the clicked index. Data comes in through resetData, which
 * replaces the list, or addData, which appends. clear pauses Glide and trims its memory when
 * called on the main thread.
 */
package tv.prisazo.cn.artistinfo.adapter;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.process.constant.Okhttps_host;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.artistinfo.R;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.viewholder.SimilarityArtViewHolder;

public class SimilarityArtListAdapter extends RecyclerView.Adapter<SimilarityArtViewHolder> {

    private final List<ArtistVo> mList = new ArrayList<>();

    private String mPlistCode;
    private RequestOptions options;
    /**
     * This is only ever cleared, in clear; nothing in this adapter adds to it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void setPlistCode(String plistCode) {
        mPlistCode = plistCode;
    }

    @NonNull
    @Override
    public SimilarityArtViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_similarty_art, viewGroup, false);
        return new SimilarityArtViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SimilarityArtViewHolder viewHolder, final int i) {
        final ArtistVo resVo = mList.get(i);
        final String imgUrl = getImageUrl(resVo);
        loadImage(viewHolder, imgUrl);
        // The click target is the gfl_similarity view inside the row, looked up on every bind. The
        // listener captures the bind-time index i.
        viewHolder.itemView.findViewById(R.id.gfl_similarity).setOnClickListener(view -> {
            onItemClick(resVo, i);
        });
        setMvTitle(viewHolder, resVo);
    }

    /**
     * Null or empty images become "" and get the Host_img prefix. Values starting with "http" or
     * "https" pass through unchanged.
     */
    private String getImageUrl(ArtistVo resVo) {
        String imgUrl = resVo.getImage();
        imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        if (!imgUrl.startsWith("http")) {
            imgUrl = Okhttps_host.Host_img + imgUrl;
        }
        return imgUrl;
    }

    private void loadImage(@NonNull SimilarityArtViewHolder holder, String imgUrl) {
        // The options are built once and shared. They set only a placeholder, not an error image.
        if (options == null) {
            options = ImageLoader.getOptions(true)
                    .placeholder(R.mipmap.img_default);
        }
        ImageLoader.load(imgUrl, holder.getImageView(), options);
    }

    /**
     * Nothing happens when there is no current activity. Otherwise the same plist code is opened
     * for every row, and only the index differs.
     */
    private void onItemClick(ArtistVo itemVo, int position) {
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (currentActivity == null) return;
        new PageNavigator(currentActivity).skip("plist", mPlistCode, 1, position);
    }

    /**
     * title starts as null, so the inner check always takes the else branch. The text becomes the
     * artist name, or null when the name is empty.
     */
    private void setMvTitle(@NonNull SimilarityArtViewHolder holder, ArtistVo itemVo) {
        String title = null;
        String artistName = itemVo.getName();
        if (!TextUtils.isEmpty(artistName)) {
            if (!TextUtils.isEmpty(title)) {
                title = String.format("%s-%s", title, artistName);
            } else {
                title = artistName;
            }
        }
        holder.getTextView().setText(title);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clear(Context context) {
        mCompositeDisposable.clear();
        // Glide's pauseRequests and trimMemory are limited to the main thread; elsewhere only the
        // disposables are cleared.
        if (Util.isOnMainThread()) {
            Glide.with(context).pauseRequests();
            Glide.get(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
    }

    public void resetData(List<ArtistVo> resVos) {
        mList.clear();
        if (resVos != null) {
            mList.addAll(resVos);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ArtistVo> resVos) {
        // start + 1 is the old size, so 4 existing items plus 2 new ones notify positions 4..5.
        // resVos must not be null.
        int start = mList.size() - 1;
        mList.addAll(resVos);
        notifyItemRangeInserted(start + 1, resVos.size());
    }

}
