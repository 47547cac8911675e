/*
 * Extends a vertical grid for D-pad use. Each child that joins the window gets a shared click
 * listener and focus listener unless it already has its own. Those listeners record the child
 * whose focus last changed as the selected view, mark it selected, and forward focus, blur and
 * click events with the child's layout position to OnItemListener and OnItemClickListener. When
 * scrolling stops, the focused child is reported through onScrollIdle. Helpers report selected and
 * visible positions and move focus to an adapter position, either at once or after a delay.
 */
package com.brivetor.libvideomenu.act.favorite.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.open.androidtvwidget.utils.OPENLOG;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class MyPrisazoVerticalGridView extends PrisazoVerticalGridView {
    private OnItemClickListener onItemClickListener;
    /**
     * 点击监听器
     */
    private OnClickListener clickListener;
    /**
     * 焦点变化监听
     */
    private OnFocusChangeListener focusListener;
    /**
     * 事件处理回调
     */
    private MyPrisazoVerticalGridView.OnItemListener onItemListener;
    /**
     * 当前选择的View
     */
    private View selectView;

    protected String tag=MyPrisazoVerticalGridView.class.getSimpleName();

    public MyPrisazoVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public MyPrisazoVerticalGridView(Context context) {
        this(context, (AttributeSet)null);
    }

    public MyPrisazoVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Children get the first chance at focus, so D-pad focus lands on an item and the grid
        // itself takes focus only when no item wants it.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setHasFixedSize(true);
        this.setWillNotDraw(true);
        // The value 2 is View.OVER_SCROLL_NEVER, so no overscroll effect shows at either end.
        this.setOverScrollMode(2);
        this.setChildrenDrawingOrderEnabled(true);
        // With clipping off for both children and padding, items may draw outside their own bounds
        // and into the padding area.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setClickable(false);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.clickListener = new MyPrisazoVerticalGridView.ClickListener();
        this.focusListener = new MyPrisazoVerticalGridView.FocusListener();
    }

    /**
     * 当子View被添加到窗口
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        //如果子View没有点击监听器，则给其设置点击监听
        if(!child.hasOnClickListeners()) {
            // A child that already has a click listener keeps it, and onItemClickListener is then
            // never called for that child.
            child.setOnClickListener(this.clickListener);
        }
        //如果焦点变化监听为空，则给其添加焦点变化监听
        if(child.getOnFocusChangeListener() == null) {
            // Likewise, a child with its own focus listener never updates selectView and never
            // reaches onItemListener.
            child.setOnFocusChangeListener(this.focusListener);
        }

    }

    /**
     * 焦点变化监听器
     */
    class FocusListener implements OnFocusChangeListener {
        FocusListener() {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // selectView is overwritten on blur as well as on focus, so it holds whichever child
            // changed focus last.
            if(v != null) {
                //获取选择焦点的view
                MyPrisazoVerticalGridView.this.selectView = v;
                //设置Selected
                v.setSelected(hasFocus);
                if(MyPrisazoVerticalGridView.this.onItemListener != null) {
                    //获得焦点，则回调MyPrisazoVerticalGridView.this的onItemFocus方法
                    if(hasFocus) {
                        // getChildLayoutPosition gives the position from the latest layout pass,
                        // which can differ from the adapter position while updates are pending.
                        MyPrisazoVerticalGridView.this.onItemListener.onItemFocus(MyPrisazoVerticalGridView.this, v, MyPrisazoVerticalGridView.this.getChildLayoutPosition(v));
                    }else{
                        MyPrisazoVerticalGridView.this.onItemListener.onItemBlur(MyPrisazoVerticalGridView.this, v, MyPrisazoVerticalGridView.this.getChildLayoutPosition(v));
                    }
                }
            }

        }
    }

    /**
     * 点击监听事件
     */
    class ClickListener implements OnClickListener {
        ClickListener() {
        }

        @Override
        public void onClick(View v) {
            if(MyPrisazoVerticalGridView.this.onItemClickListener != null) {
                MyPrisazoVerticalGridView.this.onItemClickListener.onItemClick(MyPrisazoVerticalGridView.this, v, MyPrisazoVerticalGridView.this.getChildLayoutPosition(v));
            }

        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.i(tag,"gainFocus:"+gainFocus+" ,direction="+direction);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * 方法解释：判断是否为焦点控件
     * 返回值：如果为真，则证明获得焦点，否则为假，则证明未获得焦点
     */
    @Override
    public boolean hasFocus() {
        OPENLOG.D("hasFocus");
        return super.hasFocus();
    }


    /**
     * 是否手指触摸模式
     */
    @Override
    public boolean isInTouchMode() {
        //如果当前系统为4.4，则返回是否没有焦点或者是不是InTouchMode模式
        if(Build.VERSION.SDK_INT == 19) {
            return !this.hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }
    /**
     * 获取选择的View
     */
    public View getSelectView() {
        // The focused child is used only until the first focus event has been seen; after that the
        // recorded view is returned even if focus has left the grid.
        if(this.selectView == null) {
            this.selectView = this.getFocusedChild();
        }
        return this.selectView;
    }

    /**
     * 将当前选择的view所在的adapter的位置返回
     * @return 没有选中的View时返回-1
     */
    public int getSelectPosition() {
        View view = this.getSelectView();
        // Unlike the listener callbacks, this uses the layout params' view position and yields -1
        // for a removed item.
        return view != null?this.positionOf(view):-1;
    }

    public int getFirstVisiblePosition() {
        // An empty grid returns 0, the same value as when the first item is visible.
        if(this.getChildCount() == 0) {
            return 0;
        } else {
            View view = this.getChildAt(0);
            return this.getChildLayoutPosition(view);
        }
    }

    public int getLastVisiblePosition() {
        int count = this.getChildCount();
        if(count == 0) {
            // Also 0 when empty; otherwise this is the layout position of the last attached child,
            // which may be only partly on screen.
            return 0;
        } else {
            View view = this.getChildAt(count - 1);
            return this.getChildLayoutPosition(view);
        }
    }

    /**
     * 设置指定位置的项为默认选中项
     *
     * @param position 选中角标
     */
    public void setDefaultSelect(int position) {
        // Only an item whose holder is currently bound can take focus; for any other position
        // nothing happens.
        RecyclerView.ViewHolder view = this.findViewHolderForAdapterPosition(position);
        if (view != null ) {
            view.itemView.requestFocus();
        }
    }

    public void setDelayDefaultSelect(final int position, int time) {
        // Running later gives a pending layout the chance to bind the target item, since
        // setDefaultSelect ignores unbound positions; time is in milliseconds.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setDefaultSelect(position);
            }
        },time);
    }

    @Override
    protected void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    /**
     * 根据子view获取其在adapter的位置
     */
    private int positionOf(View view) {
        if(view == null) {
            return -1;
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
            // getViewPosition is the adapter position at layout time; removed items report -1
            // instead.
            return lp != null && !lp.isItemRemoved()?lp.getViewPosition():-1;
        }
    }

    /**
     * 滚动停止时回调当前获得焦点的子View
     *
     */
    @Override
    public void onScrollStateChanged(int state) {
        if(state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = this.getFocusedChild();
            // A callback is made only when a child holds focus, so an idle grid with no focused
            // item reports nothing.
            if(this.onItemListener != null && view != null) {
                this.onItemListener.onScrollIdle(this, view, this.getChildLayoutPosition(view));
            }
        }

        super.onScrollStateChanged(state);
    }

    public void setOnItemListener(MyPrisazoVerticalGridView.OnItemListener listener) {
        this.onItemListener = listener;
    }

    public void setOnItemClickListener(MyPrisazoVerticalGridView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemListener {
        void onItemFocus(MyPrisazoVerticalGridView parent, View view, int position);

        void onItemBlur(MyPrisazoVerticalGridView parent, View view, int position);

        void onScrollIdle(MyPrisazoVerticalGridView parent, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(MyPrisazoVerticalGridView parent, View view, int position);
    }


}
