/*
 * Shows a grid of ResVo media items. Each row gets a cover image loaded through ImageLoader, a
 * title built from the item and artist names, and a click that starts playback at that item's
 * index within the playlist set by setPlistCode. On each bind the adapter also sets the holder's
 * focus ids using the flag from setDefaultFocus. If there are fewer than 8 items, the last one's
 * right focus points at itself. Data comes in through resetData or addData, and clear pauses Glide
 * and trims its memory.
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
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.process.constant.Okhttps_host;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.artistinfo.R;

public class ArtistResListAdapter extends RecyclerView.Adapter<ArtistMvViewHolder> {

    private final List<ResVo> mList = new ArrayList<>();

    private boolean mDefaultFocus;
    private String mPlistCode;
    private RequestOptions options;
    /**
     * This is only ever cleared, in clear; nothing in this adapter adds to it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Zero means not yet computed, so the dimension is read once, on the first onCreateViewHolder.
     */
    private int mRoundedRadius = 0;

    public void setPlistCode(String plistCode) {
        mPlistCode = plistCode;
    }

    @NonNull
    @Override
    public ArtistMvViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_mv, viewGroup, false);
        if (mRoundedRadius == 0) {
            mRoundedRadius = (int) viewGroup.getContext().getResources().getDimension(R.dimen.width_5);
        }
        return new ArtistMvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ArtistMvViewHolder viewHolder, final int i) {
        final ResVo resVo = mList.get(i);
        final String imgUrl = getImageUrl(resVo);
        loadImage(viewHolder, imgUrl);
        // The listener captures the bind-time index i, and that index becomes the playback start
        // position.
        viewHolder.getFrameLayout().setOnClickListener(view -> {
            onItemClick(resVo, i);
        });
        viewHolder.setIdDynamically(viewHolder.getAdapterPosition(),mDefaultFocus);
        // With fewer than 8 items, the last item's right focus points at itself, so pressing right
        // stays put. For example, with 5 items this applies to index 4.
        if(getItemCount() < 8 && i == getItemCount() -1){
            viewHolder.getFrameLayout().setNextFocusRightId(viewHolder.getFrameLayout().getId());
        }
        setMvTitle(viewHolder, resVo);
    }

    /**
     * A null or empty image becomes "" and is prefixed with Host_img. Relative paths get the host
     * prefix. Anything starting with "http", including https, is used as is.
     */
    private String getImageUrl(ResVo resVo) {
        String imgUrl = resVo.getImage();
        imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        if (!imgUrl.startsWith("http")) {
            imgUrl = Okhttps_host.Host_img + imgUrl;
        }
        return imgUrl;
    }

    private void loadImage( @NonNull  ArtistMvViewHolder holder, String imgUrl) {
        // The request options are built lazily, once, and shared by every row. They show
        // img_default both while loading and on error.
        if (options == null) {
            options = ImageLoader.getOptions(true)
                    .error(R.mipmap.img_default).placeholder(R.mipmap.img_default);
        }
        ImageLoader.load(imgUrl, holder.getImageView(), options);
    }

    private void onItemClick(ResVo itemVo, int position) {
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        // Without a current activity there is nothing to navigate from, so the click is dropped.
        if (currentActivity == null) return;
        new PageNavigator(currentActivity).play("art",mPlistCode,false,position);
    }

    /**
     * Joins the two names as "name-artist", so "Song" and "Singer" give "Song-Singer". An empty
     * artist name leaves the item name alone, and an empty item name leaves just the artist name.
     */
    private void setMvTitle(@NonNull ArtistMvViewHolder holder, ResVo itemVo) {
        String title = itemVo.getName();
        String artistName = itemVo.getArtistName();
        if (!TextUtils.isEmpty(artistName)){
            if (!TextUtils.isEmpty(title)){
                title = String.format("%s-%s",title,artistName);
            }else {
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
        // Glide's pauseRequests and trimMemory must run on the main thread, so off-main-thread
        // calls only clear the disposables.
        if (Util.isOnMainThread()) {
            Glide.with(context).pauseRequests();
            Glide.get(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
    }

    public void resetData(List<ResVo> resVos) {
        mList.clear();
        if (resVos != null) {
            mList.addAll(resVos);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ResVo> resVos) {
        // The range starts at the old size. resVos must not be null.
        int start = mList.size() - 1;
        mList.addAll(resVos);
        notifyItemRangeInserted(start + 1, resVos.size());
    }

    /**
     * This flag takes effect only on later binds, through setIdDynamically.
     */
    public void setDefaultFocus(boolean defaultFocus) {
        mDefaultFocus = defaultFocus;
    }


}
