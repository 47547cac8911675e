package tv.prisazo.cn.libfocuslayout.leanback;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base of the Prisazo grid views: a RecyclerView laid out by its own PrisazoGridLayoutManager.
 * Focus given to the grid goes to the selected item; a key intercept listener sees the keys first.
 */
public abstract class PrisazoBaseGridView extends RecyclerView {

    public interface OnKeyInterceptListener {
        boolean onInterceptKeyEvent(KeyEvent event);
    }

    final PrisazoGridLayoutManager layoutManager;
    private OnKeyInterceptListener onKeyInterceptListener;
    private int horizontalSpacing;
    private int verticalSpacing;
    private ItemDecoration spacing;
    private boolean keepingFocus;

    PrisazoBaseGridView(Context context, AttributeSet attrs, int defStyle, int orientation) {
        super(context, attrs, defStyle);
        layoutManager = new PrisazoGridLayoutManager(this, orientation);
        setLayoutManager(layoutManager);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener listener) {
        onKeyInterceptListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKeyInterceptListener != null && onKeyInterceptListener.onInterceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setSelectedPosition(int position) {
        layoutManager.setSelection(position);
    }

    public int getSelectedPosition() {
        return layoutManager.getSelection();
    }

    public void setFocusScrollStrategy(int strategy) {
        layoutManager.setFocusScrollStrategy(strategy);
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        addSpacing();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        addSpacing();
    }

    /** Spacing goes between items: before every item but those of the first row and column. */
    private void addSpacing() {
        if (spacing == null) {
            spacing = new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    int position = parent.getChildAdapterPosition(view);
                    if (position == NO_POSITION) {
                        return;
                    }
                    int span = layoutManager.getSpanSizeLookup().getSpanIndex(position, layoutManager.getSpanCount());
                    int row = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, layoutManager.getSpanCount());
                    if (layoutManager.getOrientation() == VERTICAL) {
                        outRect.set(span > 0 ? horizontalSpacing : 0, row > 0 ? verticalSpacing : 0, 0, 0);
                    } else {
                        outRect.set(row > 0 ? horizontalSpacing : 0, span > 0 ? verticalSpacing : 0, 0, 0);
                    }
                }
            };
            addItemDecoration(spacing);
        } else {
            invalidateItemDecorations();
        }
    }

    /**
     * An item that holds the focus and is removed, as a changed data set's relayout removes them
     * all, leaves the focus with the grid, which gives it to the selected item once laid out.
     */
    @Override
    public void removeView(View view) {
        keepFocus(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        keepFocus(getChildAt(index));
        super.removeViewAt(index);
    }

    private void keepFocus(View child) {
        if (child != null && child.hasFocus() && isFocusable()) {
            keepingFocus = true;
            requestFocus();
            keepingFocus = false;
            layoutManager.focusPending = true;
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (keepingFocus) {
            return false;
        }
        View selected = layoutManager.findViewByPosition(layoutManager.getSelection());
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
