/*
 * A focusable ListView that does not clip its children or padding and draws the selected row last,
 * so the selected row appears on top of its neighbours.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
  public  MyListView(Context context){
      this(context ,null);
  }
    public  MyListView(Context context, AttributeSet attrs){
        this(context ,attrs,0);
    }
    public  MyListView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int current) {
        // Swaps drawing slots. With 5 children, first visible position 10 and selected position
        // 12, slot 2 draws last (slot 4) and slot 4 takes slot 2. With no selection (-1), the
        // natural order is kept.
        int index = getSelectedItemPosition();
        if(index == -1) {
            return current;
        }
        int position = getFirstVisiblePosition() + current;
        if(position == index) {
            return childCount - 1;
        }else if(current == childCount - 1){
            int pos = index - getFirstVisiblePosition();
            return pos >= 0 && pos < childCount ? pos : current;
        }
        return current;
    }
}
