/*
 * Feeds a RecyclerView with ArtistVo items, inflating item_artist_info rows into
 * ArtistInfoViewHolder and leaving display to the holder's bind. Data enters only through
 * resetData, which replaces the whole list, and addData, which appends; each sends the matching
 * change notification. Every bound image view gets a key listener that reports an up press to an
 * optional OnArtistItemKeyListener, but only from positions beyond 11.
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
import tv.prisazo.cn.artistinfo.viewholder.ArtistInfoViewHolder;

public class ArtistInfoAdapter extends RecyclerView.Adapter<ArtistInfoViewHolder> {

    private final List<ArtistVo> mList = new ArrayList<>();
    private OnArtistItemKeyListener mOnArtistItemKeyListener;

    public void setOnArtistItemKeyListener(OnArtistItemKeyListener onArtistItemKeyListener) {
        mOnArtistItemKeyListener = onArtistItemKeyListener;
    }

    @NonNull
    @Override
    public ArtistInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_info, viewGroup, false);
        return new ArtistInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ArtistInfoViewHolder viewHolder, int i) {
        // Holders are marked non-recyclable, so a bound holder and its key listener are not reused
        // for another position.
        viewHolder.setIsRecyclable(false);
        viewHolder.bind(mList.get(i), i);
        viewHolder.getImageView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The position is read when the key arrives, not taken from i at bind time.
                // Positions 0 to 11 never fire the callback; pressing up on position 12 calls
                // onPressUp.
                if (viewHolder.getAdapterPosition() > 11 && keyCode == KeyEvent.KEYCODE_DPAD_UP && mOnArtistItemKeyListener != null) {
                    mOnArtistItemKeyListener.onPressUp();
                }
                // Returning false leaves the event unconsumed, so normal D-pad focus movement
                // still runs after the callback.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void resetData(List<ArtistVo> artistVos) {
        mList.clear();
        if (artistVos != null) {
            mList.addAll(artistVos);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ArtistVo> artistVos) {
        // start + 1 equals the old size, so the inserted range begins just after the last existing
        // item. With 5 items and 3 added, the range is 5..7. artistVos must not be null here,
        // unlike in resetData.
        int start = mList.size() - 1;
        mList.addAll(artistVos);
        notifyItemRangeInserted(start + 1, artistVos.size());
    }
    

    public interface OnArtistItemKeyListener {
        void onPressUp();
    }
}
