package tv.prisazo.cn.libfocuslayout.leanback;

import android.content.Context;
import android.util.AttributeSet;

/** A Prisazo grid that scrolls horizontally, in a given number of rows of a given height. */
public class PrisazoHorizontalGridView extends PrisazoBaseGridView {

    private int rowHeight;

    public PrisazoHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrisazoHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, HORIZONTAL);
    }

    public void setNumRows(int numRows) {
        layoutManager.setSpanCount(numRows);
    }

    public void setRowHeight(int height) {
        rowHeight = height;
        requestLayout();
    }

    /** With a row height the grid is as high as its rows. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (rowHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(rowHeight * layoutManager.getSpanCount()
                    + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
