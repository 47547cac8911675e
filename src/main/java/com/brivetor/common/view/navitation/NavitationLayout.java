package com.brivetor.common.view.navitation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Navigation tabs over a ViewPager: a row of titles, a line under the whole row and, over it, a
 * line under the current title. A title that takes the focus (or a click) shows its page; the
 * current title gets the selected colour and size.
 */
public class NavitationLayout extends LinearLayout {

    private final LinearLayout titleBar;
    private final View bgLine;
    private final View navLine;
    private ViewPager viewPager;
    private int textColor;
    private int selectedTextColor;
    private int textSize;
    private int selectedTextSize;

    public NavitationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new LinearLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout lines = new FrameLayout(context);
        bgLine = new View(context);
        navLine = new View(context);
        lines.addView(bgLine, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        lines.addView(navLine, new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM));
        addView(lines, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One title per entry of titles, with the matching view id; colours are resources, sizes sp.
     * Margins go either side of each title; with average the titles share the row equally.
     */
    public void setViewPager(Context context, List<String> titles, List<Integer> ids, ViewPager viewPager,
                             int textColorRes, int selectedTextColorRes, int textSize, int selectedTextSize,
                             int leftMargin, int rightMargin, boolean average) {
        this.viewPager = viewPager;
        this.textColor = context.getResources().getColor(textColorRes);
        this.selectedTextColor = context.getResources().getColor(selectedTextColorRes);
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        titleBar.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView title = new TextView(context);
            title.setId(ids.get(i));
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setFocusable(true);
            title.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        NavitationLayout.this.viewPager.setCurrentItem(position);
                    }
                }
            });
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavitationLayout.this.viewPager.setCurrentItem(position);
                }
            });
            LayoutParams params = average
                    ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            titleBar.addView(title, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setBgLine(Context context, int height, int colorRes) {
        bgLine.getLayoutParams().height = height;
        bgLine.setBackgroundColor(context.getResources().getColor(colorRes));
        bgLine.requestLayout();
    }

    /** The line under the current title, shown first under the title at position. */
    public void setNavLine(Context context, int height, int colorRes, int position) {
        navLine.getLayoutParams().height = height;
        navLine.setBackgroundColor(context.getResources().getColor(colorRes));
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            TextView title = (TextView) titleBar.getChildAt(i);
            title.setTextColor(i == position ? selectedTextColor : textColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? selectedTextSize : textSize);
        }
        final View title = titleBar.getChildAt(position);
        if (title != null) {
            title.post(new Runnable() {
                @Override
                public void run() {
                    navLine.getLayoutParams().width = title.getWidth();
                    navLine.setTranslationX(title.getLeft());
                    navLine.requestLayout();
                }
            });
        }
    }
}
