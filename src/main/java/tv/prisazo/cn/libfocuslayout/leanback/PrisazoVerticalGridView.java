package tv.prisazo.cn.libfocuslayout.leanback;

import android.content.Context;
import android.util.AttributeSet;

/** A Prisazo grid that scrolls vertically, in a given number of columns. */
public class PrisazoVerticalGridView extends PrisazoBaseGridView {

    public PrisazoVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrisazoVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, VERTICAL);
    }

    public void setNumColumns(int numColumns) {
        layoutManager.setSpanCount(numColumns);
    }
}
