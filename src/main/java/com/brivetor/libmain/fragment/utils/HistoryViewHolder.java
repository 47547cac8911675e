/*
 * Holds one history card and sets its D-pad neighbours so that focus moves between the clear key
 * and the today, week and longer grids. The focus listener is attached once in the constructor; it
 * shows the tip layout while the card is focused and reports the index stored by the latest bind.
 * bind must run on every rebind: it clears the old neighbours, then works from rows of 4 cards and
 * the flags that tell which sections have data.
 */
package com.brivetor.libmain.fragment.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    private ImageView poster;
    private FrameLayout tipLayout;
    private ScrollTextView titleView;
    private final View focusView;
    private PrisazoVerticalGridView gridView;
    private OnItemFocusListener focusListener = null;
    /**
     * Updated by bind and read in the focus listener, so callbacks report the last bound index.
     */
    private int position = 0;

    HistoryViewHolder(PrisazoVerticalGridView gridView, View view, OnItemFocusListener focusListener) {
        super(view);
        this.gridView = gridView;
        this.focusListener = focusListener;

        poster = (ImageView) view.findViewById(R.id.iv_his_photo);
        tipLayout = (FrameLayout) view.findViewById(R.id.his_tip_rl);
        titleView = (ScrollTextView) view.findViewById(R.id.tv_his_title);
        focusView = view.findViewById(R.id.gfl_mv);


        view.findViewById(R.id.gfl_mv).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                titleView.setMyFocus(hasFocus);
                tipLayout.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                if (HistoryViewHolder.this.focusListener != null) {
                    HistoryViewHolder.this.focusListener.onItemFocusChange(v, position, hasFocus);
                }
            }
        });
    }

    public View getFocusView() {
        return focusView;
    }

    public void bind(int position,
                     boolean focus,
                     String group,
                     int total,
                     boolean todayFlag,
                     boolean weekFlag,
                     boolean longerFlag) {
        // Clears the overrides left from a previous position before this holder is reused.
        resetFocusIds();
        this.position = position;

        // Today is the top section: it takes first focus, its first row goes up to the clear key,
        // and its last row goes down to the next section that has data, or to itself when none
        // does.
        if (group.equals("today")) {
            // 每天第一张自动焦点
            if (position == 0 && total > 0) {
                FocusUtil.requestFocus(focusView);
            }

            // 每天第一排向上到清空键
            if (position < 4) {
                focusView.setNextFocusUpId(R.id.history_clear);
            }

            // 最后一排向下到下一个item
            if (total - position <= 4) {
                if (isSameRow(position, total)) {
                    if (weekFlag) { // 周数据 存在
                        focusView.setNextFocusDownId(R.id.week_rec_view);
                    } else if (longerFlag) {  // 更久 存在
                        focusView.setNextFocusDownId(R.id.longer_rec_view);
                    } else {
                        focusView.setNextFocusDownId(focusView.getId());
                    }
                }
            }
        } else if (group.equals("week")) {

            // 每天第一张自动焦点
            if (!todayFlag && position == 0 && total > 0) {
                FocusUtil.requestFocus(focusView);
            }

            // 每天第一排向上到清空键
            if (position < 4) {
                if (todayFlag) {    // 今天数据 存在
                    focusView.setNextFocusUpId(R.id.today_rec_view);
                } else {    // 今天数据 不存在
                    focusView.setNextFocusUpId(R.id.history_clear);
                }
            }

            // 最后一排向下到下一个
            if (total - position <= 4) {
                if (isSameRow(position, total)) {
                    if (longerFlag) {
                        focusView.setNextFocusDownId(R.id.longer_rec_view);
                    } else {
                        focusView.setNextFocusDownId(focusView.getId());
                    }
                }
            }
        } else if (group.equals("longer")) {
            // 每天第一张自动焦点
            if (!todayFlag && !weekFlag && position == 0 && total > 0) {
                FocusUtil.requestFocus(focusView);
            }

            if (position < 4) {
                if (weekFlag) {
                    focusView.setNextFocusUpId(R.id.week_rec_view);
                } else {
                    if (todayFlag) {
                        focusView.setNextFocusUpId(R.id.today_rec_view);
                    } else {
                        focusView.setNextFocusUpId(R.id.history_clear);
                    }
                }
            }

            // 最后一排向下到下一个item
            if (total - position <= 4) {
                if (isSameRow(position, total)) {
                    focusView.setNextFocusDownId(focusView.getId());
                }
            }
        }

        // 最后一张
        if (total > 0) {
            if (total - 1 == position) {
                focusView.setNextFocusRightId(focusView.getId());
            }
        }
    }

    /**
     * -1 is View.NO_ID, which restores the default focus search in all four directions.
     */
    private void resetFocusIds() {
        focusView.setNextFocusDownId(-1);
        focusView.setNextFocusRightId(-1);
        focusView.setNextFocusUpId(-1);
        focusView.setNextFocusLeftId(-1);
    }

    /**
     * Compares row numbers using integer division by 4, against the row of the last index
     * (total - 1). With total 10, index 8 gives 2 == 2 and matches, while index 7 gives 1 and
     * does not. With total 8, indexes 4 to 7 match.
     */
    private boolean isSameRow(int index, int total) {
        return (index / 4) == ((total - 1) / 4);
    }

    public ImageView getPoster() {
        return poster;
    }

    public TextView getTitleView() {
        return titleView;
    }

    private int firstInRow(int position) {
        return ((position) / 4) * 4 + 1;
    }

    /**
     * Gives focus to the card's focusable view through FocusUtil.
     */
    public void requestFocus() {
        FocusUtil.requestFocus(focusView);
    }
}
