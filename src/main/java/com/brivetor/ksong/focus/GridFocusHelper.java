package com.brivetor.ksong.focus;

import android.view.KeyEvent;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoBaseGridView;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

/**
 * Handles focus wrapping when the first or last row of a grid is reached.
 */
public class GridFocusHelper {

    /**
     * Callback interface that allows the consumer to react to edge events.
     */
    public interface FocusEdgeListener {
        /**
         * Called on every DOWN press and by restoreFocus. Its result minus one is the y() value
         * that counts as the bottom edge; for example, 5 gives 4.
         */
        int getFirstRowItemCount();

        /**
         * Only a page above 1 makes an UP press at the top edge return true and reach onReachTop.
         */
        int getCurPage();

        void onReachBottom();

        void onReachTop();
    }

    /**
     * Shared by UP and DOWN. The first press at an edge sets it and a press away from an edge
     * clears it, so only a repeated edge press triggers the listener.
     */
    private boolean armed;
    private boolean firstLayout = true;
    private boolean wrapToTop;
    private boolean wrapToBottom;

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public void bindKeyIntercept(final PrisazoBaseGridView gridView, final FocusEdgeListener listener) {
        gridView.setOnKeyInterceptListener(event -> handleKeyEvent(gridView, listener, event));
    }

    private boolean handleKeyEvent(PrisazoBaseGridView gridView, FocusEdgeListener listener, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (((PrisazoGridLayoutManager) gridView.getLayoutManager()).getSelection() == 0) {
                    int curPage = listener.getCurPage();

                    // armed is not cleared in this branch, so every further UP at this edge runs
                    // it again.
                    if (armed) {
                        // Second press at the top edge: allow focus out and notify the listener.
                        ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
                        if (curPage > 1) {
                            wrapToTop = true;
                            listener.onReachTop();
                        }
                        return curPage > 1;
                    } else {
                        // First press at the top edge only arms the helper.
                        armed = true;
                        ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(curPage <= 1, curPage <= 1);
                        return curPage > 1;
                    }
                }
                // Not at the top edge: the next UP at the edge starts over as a first press.
                armed = false;
                ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The first DOWN at this edge only arms. Both the first and the second press
                // return true.
                if (((PrisazoGridLayoutManager) gridView.getLayoutManager()).getSelection() == listener.getFirstRowItemCount() - 1) {
                    if (armed) {
                        wrapToBottom = true;
                        listener.onReachBottom();
                        return true;
                    } else {
                        armed = true;
                        return true;
                    }
                }
                armed = false;
                break;
            default:
                break;
        }
        return false;
    }

    public void restoreFocus(PrisazoBaseGridView gridView, FocusEdgeListener listener, boolean wrapCountRule) {
        // The very first call always runs r(0) once, before any wrap flag is checked.
        if (firstLayout) {
            firstLayout = false;
            ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setSelection(0);
        }
        if (wrapToTop) {
            // When wrapCountRule is false, the argument comes from getFirstRowItemCount() minus one.
            if (wrapCountRule) {
                ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setSelection(0);
            } else {
                ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setSelection(listener.getFirstRowItemCount() - 1);
            }
        } else if (wrapToBottom) {
            ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setSelection(0);
        }
        // Both flags are cleared whatever branch ran, so a wrap is applied by one call only.
        wrapToBottom = false;
        wrapToTop = false;
    }
}
