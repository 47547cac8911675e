package tv.prisazo.cn.libfocuslayout.leanback;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Layout manager of the Prisazo grid views: RecyclerView's grid with the TV focus rules. At the
 * front and the end of the scrolling direction focus stays in the grid unless it is allowed out, or
 * wraps round with the focus loop. The focused item is the selection; with the aligned scroll
 * strategy (0, the default) it is kept in the middle, with strategy 1 it is only scrolled into
 * view. With focus strategy 1, focus coming in from outside goes to the selection.
 */
public class PrisazoGridLayoutManager extends GridLayoutManager {

    private final RecyclerView gridView;
    private final Grid grid = new Grid();
    private boolean focusOutFront;
    private boolean focusOutEnd;
    private boolean focusLoop;
    private int focusScrollStrategy;
    private int focusStrategy;
    private int selection;
    boolean focusPending;

    /** The range of items on screen. */
    public class Grid {
        public int getFirstVisibleIndex() {
            return findFirstVisibleItemPosition();
        }

        public int getLastVisibleIndex() {
            return findLastVisibleItemPosition();
        }
    }

    public PrisazoGridLayoutManager(RecyclerView gridView, int orientation) {
        super(gridView.getContext(), 1, orientation, false);
        this.gridView = gridView;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setFocusOutAllowed(boolean throughFront, boolean throughEnd) {
        focusOutFront = throughFront;
        focusOutEnd = throughEnd;
    }

    public void setFocusLoop(boolean loop) {
        focusLoop = loop;
    }

    public void setFocusScrollStrategy(int strategy) {
        focusScrollStrategy = strategy;
    }

    public void setFocusStrategy(int strategy) {
        focusStrategy = strategy;
    }

    public int getSelection() {
        return selection;
    }

    /** Selects the item at this position, scrolling to it; the grid's focus moves with it. */
    public void setSelection(int position) {
        selection = position;
        View view = findViewByPosition(position);
        if (view == null) {
            focusPending = gridView.hasFocus();
            scrollToPosition(position);
        } else if (gridView.hasFocus()) {
            view.requestFocus();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // focus that has left the grid meanwhile is not taken back
        focusPending = focusPending && gridView.hasFocus();
        if (focusPending) {
            View view = findViewByPosition(Math.min(selection, getItemCount() - 1));
            if (view != null) {
                focusPending = false;
                view.requestFocus();
            }
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        selection = getPosition(child);
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View item = findContainingItemView(focused);
        if (item == null || getItemCount() == 0) {
            return null;
        }
        boolean vertical = getOrientation() == VERTICAL;
        boolean forward = direction == (vertical ? View.FOCUS_DOWN : View.FOCUS_RIGHT);
        boolean backward = direction == (vertical ? View.FOCUS_UP : View.FOCUS_LEFT);
        int row = getSpanSizeLookup().getSpanGroupIndex(getPosition(item), getSpanCount());
        int lastRow = getSpanSizeLookup().getSpanGroupIndex(getItemCount() - 1, getSpanCount());
        if (backward && row == 0) {
            return edge(focused, focusOutFront, getItemCount() - 1);
        }
        if (forward && row == lastRow) {
            return edge(focused, focusOutEnd, 0);
        }
        return null;
    }

    /** At an edge: wrap to loopTo, leave the grid (null: the default search) or keep the focus. */
    private View edge(View focused, boolean focusOut, int loopTo) {
        if (focusLoop) {
            View target = findViewByPosition(loopTo);
            if (target != null) {
                return target;
            }
            setSelection(loopTo);
            return focused;
        }
        return focusOut ? null : focused;
    }

    @Override
    public boolean onAddFocusables(RecyclerView recyclerView, ArrayList<View> views, int direction, int focusableMode) {
        View selected = findViewByPosition(selection);
        if (focusStrategy == 1 && !recyclerView.hasFocus() && selected != null) {
            selected.addFocusables(views, direction, focusableMode);
            return true;
        }
        return false;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        if (focusScrollStrategy != 0) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        boolean vertical = getOrientation() == VERTICAL;
        int delta = vertical
                ? (getDecoratedTop(child) + getDecoratedBottom(child) - getHeight() - getPaddingTop() + getPaddingBottom()) / 2
                : (getDecoratedLeft(child) + getDecoratedRight(child) - getWidth() - getPaddingLeft() + getPaddingRight()) / 2;
        if (delta == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
        } else {
            parent.smoothScrollBy(vertical ? 0 : delta, vertical ? delta : 0);
        }
        return true;
    }
}
