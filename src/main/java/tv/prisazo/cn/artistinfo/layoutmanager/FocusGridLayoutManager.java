/*
 * Replaces the grid's default D-pad focus search with page-based movement: a press first moves
 * focus to a neighbouring fully visible child, and at the page edge the RecyclerView scrolls by
 * whole rows or columns and focus goes to a computed position. onInterceptFocusSearch picks a
 * horizontal or vertical handler, which maps the position to a child index, tries an in-page move,
 * and otherwise calls onInterceptScroll to step by mStepSize, let the listener adjust or load, and
 * handle a short last page. Interception needs the RecyclerView, a non-zero page size and a
 * listener set first.
 */
package tv.prisazo.cn.artistinfo.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FocusGridLayoutManager extends GridLayoutManager {

    /**
     * Items moved per scroll; the scroll itself is this divided by the span count, e.g. step 9
     * with span 3 scrolls 3 rows.
     */
    private int mStepSize;

    /**
     * Items per page and the divisor in getRemainder, so it must be non-zero once interception is
     * active.
     */
    private int mFullPageSize;
    /**
     * This and mRowHeight are read from the first child after layout; while 0, scrollBy moves
     * nothing.
     */
    private int mColWidth = 0;
    private int mRowHeight = 0;

    /**
     * Set by the horizontal and vertical handlers before needScrolling, isLastPage and the index
     * helpers read it.
     */
    private int mCurrentPosition;
    private RecyclerView mRecyclerView;
    private InterceptFocusListener mInterceptFocusListener;

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FocusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public FocusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setFocusRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * Also resets the step to a full page, so setStepSize must come after this call to use a
     * smaller step.
     */
    public void setFullPageSize(int pageSize) {
        mFullPageSize = pageSize;
        mStepSize = mFullPageSize;
    }

    public void setStepSize(int stepSize) {
        this.mStepSize = stepSize;
    }

    /**
     * Focus can sit on a view nested inside an item, so the position comes from the nearest
     * ancestor with RecyclerView layout params.
     */
    @Override
    public int getPosition(View view) {
        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            return super.getPosition(view);
        } else {
            // walk up to the ancestor that is a direct item of the RecyclerView
            while (view.getParent() != null) {
                view = (View) view.getParent();
                if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    return super.getPosition(view);
                }
            }
            return super.getPosition(view);
        }
    }

    /**
     * Takes over only when a listener is set, items exceed one page or the listener reports more
     * data, and the listener accepts this position and direction; otherwise the default search
     * runs.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (mInterceptFocusListener != null && !hasOnlyOnePage()) {
            int currentPosition = getPosition(focused);
            if (!mInterceptFocusListener.shouldIntercept(currentPosition, direction)) {
                return super.onInterceptFocusSearch(focused, direction);
            }
            if (canScrollHorizontally()) {
                return onInterceptHorizontalFocus(focused, direction);
            } else if (canScrollVertically()) {
                return onInterceptVerticalFocus(focused, direction);
            } else {
                return super.onInterceptFocusSearch(focused, direction);
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    private View onInterceptHorizontalFocus(View focused, int direction) {
        int currentPosition = getPosition(focused);
        mCurrentPosition = currentPosition;
        int currentChildPosition = getChildPosition(currentPosition);
        int nextChildPosition = getNextChildPosition(currentChildPosition, direction);
        // True covers both a completed in-page move and a blocked one, so either way the press is
        // consumed here.
        if (moveFocusInPage(currentChildPosition, nextChildPosition)) {
            return focused;
        }

        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            boolean needScrolling = needScrolling();
            if (needScrolling) {
                return onInterceptScroll(focused, direction, currentPosition, currentChildPosition);
            }
        }
        return super.onInterceptFocusSearch(focused, direction);


    }

    /**
     * Scrolls forward into the final partial page by the hidden row or column count. If those fill
     * a page the target is clamped to the last item; if every child is fully visible, or the last
     * page lacks less than one span, focus goes to the replacing child via fixChildPosition;
     * otherwise it stays on mCurrentPosition.
     */
    private void scrollToLastPage(int currentChildPosition, int unVisibleSpanCount, int scrollPosition) {
        if (unVisibleSpanCount == mFullPageSize / getSpanCount()) {
            scrollPosition = Math.min(getItemCount() - 1, scrollPosition);
            scrollToPositionAndFocus(scrollPosition, true, unVisibleSpanCount);
        } else if (getChildCount() == getPageChildCount()
                || mFullPageSize - getRemainder() < getSpanCount()) {
            scrollToPositionAndFocus(getPosition(getChildAt(0)) + unVisibleSpanCount * getSpanCount()
                    + fixChildPosition(currentChildPosition), true, unVisibleSpanCount);
        } else {
            scrollToPositionAndFocus(mCurrentPosition, true, unVisibleSpanCount);
        }
    }

    /**
     * Rounds up, because the integer division runs before Math.round: remainder 4 with span 3
     * gives 4/3 = 1, plus 1 = 2.
     */
    private int getUnVisibleColCount() {
        int remainder = getRemainder();
        int unVisibleRowCount;
        if (remainder % getSpanCount() == 0) {
            unVisibleRowCount = remainder / getSpanCount();
        } else {
            unVisibleRowCount = Math.round(remainder / getSpanCount()) + 1;
        }
        return unVisibleRowCount;
    }

    private boolean hasOnlyOnePage() {
        return getItemCount() <= mFullPageSize && !mInterceptFocusListener.hasMoreData();
    }

    private int getPageChildCount() {
        return findLastCompletelyVisibleItemPosition() -
                findFirstCompletelyVisibleItemPosition() + 1;
    }

    /**
     * Maps an adapter position to a child index. With nothing fully visible it uses the position
     * modulo the page size; otherwise it offsets from the first fully visible item and adds the
     * partly visible children before it, e.g. first child 6, first fully visible 9, focus 11 gives
     * 2 + 3 = 5.
     */
    private int getChildPosition(int currentPosition) {
        int index = currentPosition;
        int firstVisiblePosition = findFirstCompletelyVisibleItemPosition();
        if (firstVisiblePosition == -1) {
            index = currentPosition % mFullPageSize;
        } else {
            index = currentPosition - firstVisiblePosition;
        }
        if (getPosition(getChildAt(0)) != findFirstCompletelyVisibleItemPosition()) {
            index = index + Math.abs(getPosition(getChildAt(0)) - findFirstCompletelyVisibleItemPosition());
        }
        return index;
    }

    /**
     * Same flow as the horizontal handler, except that every up press is reported to the listener
     * before any move or scroll.
     */
    private View onInterceptVerticalFocus(View focused, int direction) {
        int currentPosition = getPosition(focused);
        if (direction == View.FOCUS_UP) {
            mInterceptFocusListener.onFocusUp(currentPosition);
        }
        mCurrentPosition = currentPosition;
        int currentChildPosition = getChildPosition(currentPosition);
        int nextChildPosition = getNextChildPosition(currentChildPosition, direction);
        if (moveFocusInPage(currentChildPosition, nextChildPosition)) {
            return focused;
        }
        if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
            if (needScrolling()) {
                return onInterceptScroll(focused, direction, currentPosition, currentChildPosition);

            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Returns false when the next index is -1, the page edge, leaving the caller to decide on
     * scrolling; a same-index or out-of-range target is swallowed without moving focus.
     */
    private boolean moveFocusInPage(int currentChildPosition, int nextChildPosition) {
        if (isInvalidMove(currentChildPosition, nextChildPosition)) {
            return true;
        } else if (nextChildPosition != -1) {
            getChildAt(nextChildPosition).requestFocus();
            return true;
        }
        return false;
    }

    private boolean isInvalidMove(int currentChildPosition, int nextChildPosition) {
        return nextChildPosition == currentChildPosition || nextChildPosition >= getChildCount();
    }

    /**
     * When the count is not a multiple of the page size and focus leaves the last page backwards
     * from its first span, it scrolls back by a page or by the hidden rows. Otherwise the target
     * is the position plus or minus mStepSize: past the end it goes to the listener to load, or is
     * clamped to the last page; inside, the listener may change it or return -1 to cancel. Every
     * path consumes the press.
     */
    private View onInterceptScroll(View focused, int direction, int currentPosition, int currentChildPosition) {
        int remainder = getRemainder();
        if (remainder != 0) {
            if (isReturnFromLastPage(direction, currentChildPosition)) {
                if (mFullPageSize - getRemainder() < getSpanCount()) {
                    scrollToPositionAndFocus(mCurrentPosition - mFullPageSize, false, (mFullPageSize / getSpanCount()));
                } else {
                    scrollToPositionAndFocus(mCurrentPosition, false, getUnVisibleColCount());
                }
                return focused;
            }
        }
        int scrollTargetPosition = getTargetScrollPosition(currentPosition, direction);
        if (scrollTargetPosition >= getItemCount()) {
            if (!loadMoreToScroll(scrollTargetPosition)) {
                int interceptTarget = mInterceptFocusListener.interceptTargetScrollCalc(scrollTargetPosition, direction);
                scrollToLastPage(currentChildPosition, getUnVisibleColCount(), interceptTarget);
            }
        } else {
            int interceptTarget = mInterceptFocusListener.interceptTargetScrollCalc(scrollTargetPosition, direction);
            if (interceptTarget != -1) {
                // E.g. span 4, step 8, focus 10 moving down: target 18 (if the listener keeps it)
                // and a 2-row forward scroll.
                scrollToPositionAndFocus(interceptTarget,
                        interceptTarget > currentPosition, mStepSize / getSpanCount());
            }
        }
        return focused;
    }

    /**
     * True only when the listener has no more data, the last item is fully visible and the
     * position lies in the fully visible range.
     */
    private boolean isLastPage(int currentPosition) {
        boolean hasMoreData = mInterceptFocusListener.hasMoreData();
        if (!hasMoreData) {
            boolean result = false;
            int lastItemIndex = getItemCount() - 1;
            int lastCompletelyVisibleIndex = findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleIndex != -1) {
                if (lastCompletelyVisibleIndex == lastItemIndex) {
                    int firstCompletelyVisibleIndex = findFirstCompletelyVisibleItemPosition();
                    if (firstCompletelyVisibleIndex != -1) {
                        result = firstCompletelyVisibleIndex <= currentPosition
                                && currentPosition <= lastCompletelyVisibleIndex;
                        return result;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Gives the child index replacing a child after scrolling into the last page: with page 9,
     * span 3, remainder 4, index 7 becomes 7 - 6 = 1 and index 2 becomes 2 + 3 = 5.
     */
    private int fixChildPosition(int position) {
        int remainder = getRemainder();
        int unVisibleRowCount;
        int spanCount = getSpanCount();
        int pageRowCount = mFullPageSize / spanCount;
        if (remainder % spanCount == 0) {
            unVisibleRowCount = remainder / spanCount;
        } else {
            unVisibleRowCount = Math.round(remainder / spanCount) + 1;
        }
        int preNegativeIndex = -(unVisibleRowCount * spanCount);
        int positiveIndex = (pageRowCount - unVisibleRowCount) * spanCount;
        if (position > remainder) {
            return position + preNegativeIndex;
        } else {
            return position + positiveIndex;
        }
    }

    /**
     * In a horizontal grid consecutive positions run down a column, so up and down step by one and
     * left and right by a span; a vertical grid swaps the pairs.
     */
    private int getNextChildPosition(int currentChildPosition, int direction) {
        int pendingChildPosition = currentChildPosition;
        if (canScrollHorizontally()) {
            pendingChildPosition = getNextChildPosition(currentChildPosition, direction,
                    View.FOCUS_DOWN, View.FOCUS_UP,
                    View.FOCUS_RIGHT, View.FOCUS_LEFT);
        }
        if (canScrollVertically()) {
            pendingChildPosition = getNextChildPosition(currentChildPosition, direction,
                    View.FOCUS_RIGHT, View.FOCUS_LEFT,
                    View.FOCUS_DOWN, View.FOCUS_UP);
        }
        return pendingChildPosition;
    }

    /**
     * The first span of data never scrolls; on the last page only the first visible span does.
     * Elsewhere, e.g. span 3, first visible 0, 9 visible: position 4 gives 9 - 4 = 5 and no
     * scroll, position 7 gives 2 and a scroll.
     */
    private boolean needScrolling() {
        if (mCurrentPosition < getSpanCount()) {
            return false;
        }
        if (isLastPage(mCurrentPosition)) {
            return mCurrentPosition - findFirstCompletelyVisibleItemPosition() < getSpanCount();
        } else {
            return !(mCurrentPosition - findFirstCompletelyVisibleItemPosition() >= getSpanCount()
                    && getPageChildCount() - mCurrentPosition > getSpanCount());
        }
    }

    /**
     * Presses across the scroll axis return -1.
     */
    private int getTargetScrollPosition(int currentPosition, int direction) {
        if (canScrollHorizontally()) {
            if (direction == View.FOCUS_LEFT) {
                return currentPosition - mStepSize;
            } else if (direction == View.FOCUS_RIGHT) {
                return currentPosition + mStepSize;
            }
        } else {
            if (direction == View.FOCUS_UP) {
                return currentPosition - mStepSize;
            } else if (direction == View.FOCUS_DOWN) {
                return currentPosition + mStepSize;
            }
        }

        return -1;
    }

    /**
     * True hands the target to the listener and skips the last-page clamp.
     */
    private boolean loadMoreToScroll(int targetPosition) {
        if (mInterceptFocusListener.hasMoreData()) {
            mInterceptFocusListener.scrollToPendingPosition(targetPosition);
            return true;
        }
        return false;
    }

    /**
     * Focus is placed after the scroll so the lookup sees the scrolled children; if more data
     * exists and the visible count differs from a page, the listener fills the gap.
     */
    public void scrollToPositionAndFocus(int position, boolean isPositive, int unVisibleRowCount) {
        mInterceptFocusListener.beforeScroll();
        scrollBy(isPositive, unVisibleRowCount);

        reFocus(position);
        if (mInterceptFocusListener.hasMoreData() && getPageChildCount() != mFullPageSize) {
            mInterceptFocusListener.fixMissPagePart();
        }
    }

    /**
     * With all children fully visible, the child index is the position minus the first child's
     * position. Otherwise children are searched by position.
     */
    private void reFocus(int position) {
        if (getPageChildCount() != getChildCount()) {
            onChildCountWrong(position);
        } else {
            int index = position - getPosition(getChildAt(0));
            View child = getChildAt(index);
            // The target is not attached, so focus and afterScroll are skipped.
            if(child == null){
                return;
            }
            child.requestFocus();
            mInterceptFocusListener.afterScroll(index);
        }
    }

    /**
     * If no child holds the position, nothing is focused.
     */
    private void onChildCountWrong(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getPosition(getChildAt(i)) == position) {
                View child = getChildAt(i);
                if (child != null) {
                    child.requestFocus();
                    mInterceptFocusListener.afterScroll(i);
                    return;
                }
            }
        }
    }

    /**
     * E.g. 22 items with page 9 gives 4; 0 when the count divides evenly.
     */
    private int getRemainder() {
        return getItemCount() % mFullPageSize;
    }

    /**
     * Returns the next child index in the page or -1 to leave it. Along a span it steps by one but
     * stops at span boundaries, e.g. span 3 from index 2 forward gives 3, a new span, so -1.
     * Across spans it moves by the span count, bounded by attached children when the first child
     * is partly visible, else by fully visible ones.
     */
    private int getNextChildPosition(int currentPosition, int direction, int nextWantDirection,
                                     int preWantDirection, int hNextWantDirection, int hPreWantDirection) {
        int result = -1;
        int childCount = getPageChildCount();
        if (direction == preWantDirection) {
            if (currentPosition % getSpanCount() != 0) {
                result = currentPosition - 1;
            }
        } else if (direction == nextWantDirection) {
            result = currentPosition + 1;
            if (result % getSpanCount() == 0) {
                result = -1;
            }
        } else if (direction == hNextWantDirection) {
            if (findFirstCompletelyVisibleItemPosition() != getPosition(getChildAt(0))) {
                result = currentPosition + getSpanCount();
                if (result >= getChildCount()) {
                    result = -1;
                }
            } else {
                result = currentPosition + getSpanCount();
                if (result < childCount) {
                } else {
                    // Returning the current index makes moveFocusInPage keep focus in place on the
                    // last page.
                    if (isLastPage(mCurrentPosition)) {
                        result = currentPosition;
                    } else {
                        result = -1;
                    }
                }
            }
        } else if (direction == hPreWantDirection) {
            if (mCurrentPosition - findFirstCompletelyVisibleItemPosition() < getSpanCount()) {
                result = -1;
            } else {
                result = currentPosition - getSpanCount();
                if (result < 0) {
                    if (mCurrentPosition < getSpanCount()) {
                        result = -1;
                    } else {
                        result = currentPosition;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Distance is the count times the first child's measured size, negated for backward scrolls,
     * so all items are taken to share that size.
     */
    private void scrollBy(boolean isPositive, int spanCount) {
        if (canScrollHorizontally()) {
            int distance = spanCount * mColWidth;
            distance = isPositive ? distance : -distance;
            mRecyclerView.scrollBy(distance, 0);
        } else {
            if (canScrollVertically()) {
                int distance = spanCount * mRowHeight;
                distance = isPositive ? distance : -distance;
                mRecyclerView.scrollBy(0, distance);
            }
        }
    }

    /**
     * When some children are partly visible their count is subtracted from the index, e.g. 12
     * children, 9 fully visible, index 4 gives 1, inside span 3.
     */
    private boolean isReturnFromLastPage(int direction, int currentChildPosition) {
        if (canScrollHorizontally()) {
            return isLastPage(mCurrentPosition) && direction == View.FOCUS_LEFT
                    && (getPageChildCount() == getChildCount() ?
                    currentChildPosition < getSpanCount() :
                    currentChildPosition - getChildCount() + getPageChildCount() < getSpanCount());
        } else {
            return isLastPage(mCurrentPosition) && direction == View.FOCUS_UP
                    && (getPageChildCount() == getChildCount() ?
                    currentChildPosition < getSpanCount() :
                    currentChildPosition - getChildCount() + getPageChildCount() < getSpanCount());
        }
    }

    /**
     * Measures only while the size is still 0, so later size changes are not picked up.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (getChildCount() == 0) {
            return;
        }
        if (mColWidth == 0) {
            View child = getChildAt(0);
            mColWidth = getDecoratedMeasuredWidth(child);
        }

        if (mRowHeight == 0) {
            View child = getChildAt(0);
            mRowHeight = getDecoratedMeasuredHeight(child);
        }
    }

    public void setInterceptFocusListener(InterceptFocusListener listener) {
        mInterceptFocusListener = listener;
    }
}
