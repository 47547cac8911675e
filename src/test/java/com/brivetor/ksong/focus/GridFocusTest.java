package com.brivetor.ksong.focus;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Focus at the edges of a Prisazo grid, and paging it as it scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridFocusTest {

    private Button above;
    private PrisazoVerticalGridView grid;
    private PrisazoGridLayoutManager layoutManager;
    private int itemCount = 9;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        above = new Button(activity);
        grid = new PrisazoVerticalGridView(activity, null);
        root.addView(above, new LinearLayout.LayoutParams(100, 50));
        root.addView(grid, new LinearLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        grid.setNumColumns(3);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return itemCount;
            }
        });
        layoutManager = (PrisazoGridLayoutManager) grid.getLayoutManager();
        shadowOf(activity.getMainLooper()).idle();
        grid.requestFocus();
    }

    @Test
    public void upFromTheTopRowLeavesTheGridOnlyWhenAllowed() {
        View first = layoutManager.findViewByPosition(1);
        first.requestFocus();
        assertSame(first, grid.focusSearch(first, View.FOCUS_UP));
        layoutManager.setFocusOutAllowed(true, false);
        assertSame(above, grid.focusSearch(first, View.FOCUS_UP));
        View last = layoutManager.findViewByPosition(7);
        assertSame(last, grid.focusSearch(last, View.FOCUS_DOWN));
        assertSame(layoutManager.findViewByPosition(4), grid.focusSearch(first, View.FOCUS_DOWN));
    }

    @Test
    public void theSecondUpAtTheTopReachesTheListener() {
        final int[] reachedTop = {0};
        GridFocusHelper helper = new GridFocusHelper();
        helper.bindKeyIntercept(grid, new GridFocusHelper.FocusEdgeListener() {
            @Override
            public int getFirstRowItemCount() {
                return itemCount;
            }

            @Override
            public int getCurPage() {
                return 3;
            }

            @Override
            public void onReachBottom() {
            }

            @Override
            public void onReachTop() {
                reachedTop[0]++;
            }
        });
        assertEquals(0, grid.getSelectedPosition());
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        // A whole press (down and up) only arms; the next press turns the page.
        assertTrue(grid.dispatchKeyEvent(up));
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, reachedTop[0]);
        assertTrue(grid.dispatchKeyEvent(up));
        assertEquals(1, reachedTop[0]);
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageWhileThereIsMore() {
        itemCount = 30;
        grid.getAdapter().notifyDataSetChanged();
        final int[] loads = {0};
        final boolean[] more = {true};
        grid.addOnScrollListener(new LoadMoreScrollListener(layoutManager, new LoadMoreHandler() {
            @Override
            public boolean hasMore() {
                return more[0];
            }

            @Override
            public void loadMore() {
                loads[0]++;
            }
        }));
        grid.scrollToPosition(5);
        shadowOf(grid.getContext().getMainLooper()).idle();
        grid.scrollBy(0, 1);
        assertEquals(0, loads[0]);
        grid.scrollToPosition(29);
        shadowOf(grid.getContext().getMainLooper()).idle();
        grid.scrollBy(0, 1);
        assertEquals(1, loads[0]);
    }
}
