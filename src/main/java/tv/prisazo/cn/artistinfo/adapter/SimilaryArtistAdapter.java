/*
 * Feeds a RecyclerView with ArtistVo items, inflating item_artist_info rows into
 * SmiliaryArtistViewHolder and leaving display to the holder's bind. The list changes only through
 * resetData, which replaces it, and addData, which appends, each with its matching notification.
 * Each bound image view reports an up press from positions past 11 to an optional
 * OnArtistItemKeyListener.
 */
package tv.prisazo.cn.artistinfo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.artistinfo.R;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.viewholder.SmiliaryArtistViewHolder;

public class SimilaryArtistAdapter extends RecyclerView.Adapter<SmiliaryArtistViewHolder> {

    private final List<ArtistVo> mList = new ArrayList<>();
    private OnArtistItemKeyListener mOnArtistItemKeyListener;

    public void setOnArtistItemKeyListener(OnArtistItemKeyListener onArtistItemKeyListener) {
        mOnArtistItemKeyListener = onArtistItemKeyListener;
    }

    @NonNull
    @Override
    public SmiliaryArtistViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_info, viewGroup, false);
        return new SmiliaryArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SmiliaryArtistViewHolder viewHolder, int i) {
        // Non-recyclable holders keep each position's key listener tied to its own holder.
        viewHolder.setIsRecyclable(false);
        viewHolder.bind(mList.get(i), i);
        viewHolder.getImageView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The live adapter position is checked, so only rows at 12 and beyond trigger
                // onPressUp; pressing up at 11 does not.
                if (viewHolder.getAdapterPosition() > 11 && keyCode == KeyEvent.KEYCODE_DPAD_UP && mOnArtistItemKeyListener != null) {
                    mOnArtistItemKeyListener.onPressUp();
                }
                // The event is never consumed, so default focus movement still follows the
                // callback.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void resetData(List<ArtistVo> artistVos) {
        mList.clear();
        if (artistVos != null) {
            mList.addAll(artistVos);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ArtistVo> artistVos) {
        // Insertion starts at the old size; with 10 items, adding 4 notifies 10..13. artistVos
        // must not be null.
        int start = mList.size() - 1;
        mList.addAll(artistVos);
        notifyItemRangeInserted(start + 1, artistVos.size());
    }


    /**
     * Callback for an up press on items past position 11.
     */
    public interface OnArtistItemKeyListener {
        void onPressUp();
    }
}
