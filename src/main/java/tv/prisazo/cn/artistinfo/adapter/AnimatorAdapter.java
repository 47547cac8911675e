package tv.prisazo.cn.artistinfo.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import tv.prisazo.cn.artistinfo.util.helper.AnimatorUtil;

/**
 * Wraps an adapter and animates each item the first time it is bound, fading it in with the
 * animators the subclass gives.
 */
public abstract class AnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int DURATION = 300;

    private final RecyclerView.Adapter<T> mAdapter;
    protected final RecyclerView mRecyclerView;
    private final ViewAnimator mViewAnimator = new ViewAnimator();

    public AnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        // The wrapped adapter's changes reach the RecyclerView through this one.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /**
     * The animators that bring one item view in.
     */
    public abstract Animator[] getAnimators(View view);

    public ViewAnimator getViewAnimator() {
        return mViewAnimator;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        mViewAnimator.animate(position, AnimatorUtil.concatAnimators(getAnimators(view),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)));
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    /**
     * Animates each position once, while enabled; reset starts again from the first item.
     */
    public static class ViewAnimator {
        private boolean mEnabled = true;
        private int mLastAnimatedPosition = -1;

        public void enableAnimations() {
            mEnabled = true;
        }

        public void disableAnimations() {
            mEnabled = false;
        }

        public void reset() {
            mLastAnimatedPosition = -1;
        }

        void animate(int position, Animator[] animators) {
            if (!mEnabled || position <= mLastAnimatedPosition) {
                return;
            }
            mLastAnimatedPosition = position;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(DURATION);
            set.start();
        }
    }
}
