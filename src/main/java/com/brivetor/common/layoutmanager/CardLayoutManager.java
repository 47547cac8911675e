/*
 * Lays out same-sized cards in a staggered grid and scrolls it by hand in both directions.
 * onLayoutChildren measures item 0, stores a content-space rectangle for every position in
 * rectCache, sizes the content and clamps the scroll offsets. layoutVisibleItems then adds only
 * the cards whose rectangles meet the viewport. In each row of spanCount positions, the first
 * spanCount/2+1 cards are aligned and the rest sit half a card lower, each between two aligned
 * cards.
 */
package com.brivetor.common.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    public static final int DEFAULT_SPAN_COUNT = 5;//每页的item数量
    private int spanCount;//每页的item数量
    /**
     * When true, the aligned cards are centred in the viewport if they are narrower than it.
     */
    private boolean centered;

    /**
     * Scroll offsets in content coordinates, kept from 0 up to content size minus viewport size.
     */
    private int scrollX;
    private int scrollY;
    private int contentWidth;
    private int contentHeight;
    private PositionCache<Rect> rectCache;//最关键的东西,需要存储所有Item的Rect矩形范围区间,Rect 包含left top right bottom 属性
    private int firstColumnOffset;

    //    需要带一个构造器默认值
    public CardLayoutManager(boolean centered) {
        this(DEFAULT_SPAN_COUNT, centered);
    }

    public CardLayoutManager(int spanCount, boolean centered) {
        this.spanCount = spanCount;
        this.centered = centered;
//        需要记录所有Item的坐标Rect 矩形 区间,所以写一个存储类
        rectCache = new PositionCache<>(new PositionCache.Factory<Rect>() {
            @Override
            public Rect create() {
                return new Rect();
            }
        });
    }

    /**
     * 生成默认的RecyclerView.LayoutParams，宽高均为WRAP_CONTENT
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 计算所有Item的位置并布局可见区域的Item
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
//        itemCount表示适配器一共有多少条目,State.isPreLayout() 是否在预布局阶段
        if (getItemCount() > 0 && !state.isPreLayout()) {
//            回收并重用所有Item
            detachAndScrapAttachedViews(recycler);
//            获取一个可以复用的View
            View view = recycler.getViewForPosition(0);
//            measureChildWithMargins() 测量Item
            measureChildWithMargins(view, 0, 0);
//            Item 测量完之后就能获取ItemView的宽度
            int decoratedMeasuredWidth = getDecoratedMeasuredWidth(view);
//            Item 测量完之后就能获取ItemView的高度
            int decoratedMeasuredHeight = getDecoratedMeasuredHeight(view);

//            每行中不错位的Item数量
            int fixedItemCount = spanCount / 2 + 1;
            // With spanCount 5, fixedItemCount is 3 and rightBorderIndex is 5, so positions 0 to 2
            // are aligned and 3 and 4 are staggered.
            int rightBorderIndex = fixedItemCount + spanCount / 2;


//            居中时计算首列的横向偏移
            if (centered && fixedItemCount * decoratedMeasuredWidth < getViewportWidth()) {
                // For example, with a viewport 1000 wide and cards 200 wide, the three aligned
                // cards span 600, leaving an offset of 200.
                firstColumnOffset = (getViewportWidth() - fixedItemCount * decoratedMeasuredWidth) / 2;
            } else {
                firstColumnOffset = 0;
            }
//            计算放置Item的位置
            for (int i = 0; i < getItemCount(); i++) {
//                Rect记录Item位置
                Rect rect = rectCache.get(i);
                // top is the row (i / spanCount) times the card height: position 7 with spanCount
                // 5 is in row 1 at top h.
                int top = (int) ((isFirstRow(i) ? 1.5F : 1.0F) * (i / spanCount * decoratedMeasuredHeight));
                if (isFixedPosition(i)) {
                    // For example, position 7 with spanCount 5 takes column 2, so its left is the
                    // offset plus 2w.
                    int column = i < fixedItemCount ? i : i % spanCount;
//                    重新设置Item的位置
                    rect.set(
                            //计算ItemView 的左上X, Y
                            firstColumnOffset + column * decoratedMeasuredWidth,
                            top,
                            //计算ItemView 的右下X, Y
                            column * decoratedMeasuredWidth + firstColumnOffset + decoratedMeasuredWidth,
                            top + decoratedMeasuredHeight);
                } else {
                    // A staggered card moves down half a card, and its left is (column -
                    // fixedItemCount) × w + offset + w/2. With spanCount 5, position 3 starts at
                    // offset + w/2 and position 4 at offset + 1.5w.
                    int extraOffset = decoratedMeasuredHeight / 2;
                    int column = i < rightBorderIndex ? i : i % spanCount;
//                    重新设置Item的位置
                    rect.set(column * decoratedMeasuredWidth - (fixedItemCount) * decoratedMeasuredWidth + firstColumnOffset + decoratedMeasuredWidth / 2,
                            top + extraOffset,
                            column * decoratedMeasuredWidth - fixedItemCount * decoratedMeasuredWidth + firstColumnOffset + decoratedMeasuredWidth + decoratedMeasuredWidth / 2,
                            top + decoratedMeasuredHeight + extraOffset);

                }
            }
            // Content is never smaller than the viewport, so the upper scroll limits below are
            // never negative.
            contentWidth = Math.max(fixedItemCount * decoratedMeasuredWidth, getViewportWidth());
            contentHeight = decoratedMeasuredHeight * rowCount();
            // A staggered last card hangs half a card below its row. So 9 cards with spanCount 5
            // give 2h + h/2, while 7 cards end on aligned position 6 and give 2h.
            contentHeight = Math.max(isFixedPosition(getItemCount() - 1) ? contentHeight : decoratedMeasuredHeight / 2 + contentHeight, getViewportHeight());
            // A shorter list can leave the old offsets past its end, so they are pulled back in.
            scrollX = Math.min(scrollX, contentWidth - getViewportWidth());
            scrollY = Math.min(scrollY, contentHeight - getViewportHeight());
            layoutVisibleItems(recycler, state);
        } else if (getItemCount() == 0) {
            // With no items left, the cards of the last layout are taken down.
            removeAndRecycleAllViews(recycler);
        }
    }


    /**
     * 布局可见区域的Items
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() > 0 && !state.isPreLayout()) {
            // The viewport expressed in content coordinates; every position is tested against it
            // on each pass, and matching cards are placed shifted back by the scroll offsets.
            Rect displayRect = new Rect(scrollX, scrollY, scrollX + getViewportWidth(), scrollY + getViewportHeight());

            for (int i = 0; i < getItemCount(); i++) {
                Rect rect = rectCache.get(i);
                if (Rect.intersects(displayRect, rect)) {
                    View view = recycler.getViewForPosition(i);
                    addView(view);
                    measureChildWithMargins(view, 0, 0);
                    layoutDecorated(view, rect.left - scrollX, rect.top - scrollY, rect.right - scrollX, rect.bottom - scrollY);
                }
            }
        }
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All children are scrapped and re-added by layoutVisibleItems after the offset changes,
        // so only cards meeting the new window stay attached.
        detachAndScrapAttachedViews(recycler);

        int delta;
        // delta is the distance actually scrolled: scrollY 100, limit 300 and dy 250 give 200, and
        // returning less than dy tells RecyclerView the edge was reached.
        if (scrollY + dy < 0) {
            delta = -scrollY;
        } else if (scrollY + dy > contentHeight - getViewportHeight()) {
            delta = contentHeight - getViewportHeight() - scrollY;
        } else {
            delta = dy;
        }

        offsetChildrenVertical(-delta);
        scrollY += delta;
        layoutVisibleItems(recycler, state);
        return delta;

    }

    /**
     * 横向滚动时调用此方法来做实际的滚动
     * 1.移除屏幕之外的item
     * 2.布局即将进入屏幕的Item
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
//        回收并重用所有Item
        detachAndScrapAttachedViews(recycler);
        int delta;
        // Clamped like the vertical case, keeping scrollX within 0 and contentWidth minus the
        // viewport width.
        if (scrollX + dx < 0) {
            delta = -scrollX;
        } else if (scrollX + dx > contentWidth - getViewportWidth()) {
//          计算右边界
            delta = contentWidth - getViewportWidth() - scrollX;
        } else {
            delta = dx;
        }
//        该方法只是移动在指定的偏移量的子View，delta是要偏移子View的位移距离
//        记住必须 取负数.负数代表向左移动,是在当前的 current X 上做偏移,类似于动画的 translate()
        offsetChildrenHorizontal(-delta);
//        记录偏移量
        scrollX += delta;
//        布局Item
        layoutVisibleItems(recycler, state);
        return delta;
    }

    /**
     * 是否支持垂直滚动
     */
    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * 是否支持水平滚动
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private boolean isFixedPosition(int position) {
        int fixedItemCount = spanCount / 2 + 1;
        // With spanCount 5, positions 0 to 2 are aligned, and in later rows so are 5 to 7 and 10
        // to 12; positions 3, 4, 8 and 9 are staggered.
        return position < fixedItemCount || position >= spanCount && position % spanCount < fixedItemCount;
    }

    private int rowCount() {
        // Rounded up, so 7 items with spanCount 5 make 2 rows.
        return (int) Math.ceil((float) getItemCount() / spanCount);
    }

    private boolean isFirstRow(int position) {
        return position < spanCount;
    }

    private int getViewportWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewportHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
