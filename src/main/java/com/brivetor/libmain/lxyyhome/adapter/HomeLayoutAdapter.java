/*
 * Lays out a fixed home page of 26 rows whose view types depend on position, and handles clicks
 * for two position ranges on top of BaseHomeAdapter. Positions 6 to 8 open a list page with the
 * item's code. Positions 10 to 17 start playback of the list named by setTag, at an offset within
 * that range. Only these positions report as enabled.
 */
package com.brivetor.libmain.lxyyhome.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;

import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.libmain.act.MvListActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeLayoutAdapter extends BaseHomeAdapter {

    private String tag;

    /**
     * Seven position pairs in ascending order, filled by initPoints, such as (0, 1) and (22, 24).
     */
    ArrayList<Point> points = new ArrayList<>();

    public HomeLayoutAdapter() {
        super();
        initPoints();

    }

    private void initPoints(){
        Point point1 = new Point();
        point1.x = 0;
        point1.y=1;
        points.add(point1);

        Point point2 = new Point();
        point2.x = 2;
        point2.y=5;
        points.add(point2);

        Point point3 = new Point();

        point3.x = 6;
        point3.y=8;
        points.add(point3);


        Point point4 = new Point();
        point4.x = 10;
        point4.y=13;
        points.add(point4);

        Point point5 = new Point();
        point5.x = 14;
        point5.y=17;
        points.add(point5);

        Point point6 = new Point();
        point6.x = 19;
        point6.y=21;
        points.add(point6);

        Point point7 = new Point();
        point7.x = 22;
        point7.y=24;
        points.add(point7);

    }

    @Override
    protected void bindItemData(BaseViewHolder viewHolder, int position, List<Object> payloads) {

        super.bindItemData(viewHolder,position,payloads);

    }

    /**
     * getViewType returns 10 for the element range, which is that range's first position, so the
     * offset is zero-based: index 12 starts playback at 2.
     */
    @Override
    public void onItemClick(Context context, final int index) {
        if (isElementRange(index)) {
            int eleIndex = getViewType(index);
            PageNavigator dialog = new PageNavigator(context);
            dialog.play("tag",tag,false,index - eleIndex);
        } else if (isResRange(index)) {
            MvListActivity.launch(context, getItemCode(index), 0, true);
        }
    }

    @Override
    public boolean isColumnEnabled(int index) {
        if (isElementRange(index)) return true;
        if (isResRange(index)) return true;
        return false;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Gives 6 for positions 6 to 8, 10 for 10 to 17 and 0 elsewhere; onItemClick subtracts this
     * value for the element range.
     */
    @Override
    int getViewType(int position) {
        if (isResRange(position)) {
            return 6;
        } else if (isElementRange(position)) {
            return 10;
        }
        return 0;
    }

    /**
     * Sets the recyclerView field inherited from BaseHomeAdapter.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private boolean isResRange(int index) {
        return index >= 6 && index <= 8;
    }

    private boolean isElementRange(int index) {
        return index >= 10 && index <= 17;
    }

    /**
     * Must match getItemViewType, whose last position is 25.
     */
    @Override
    public int getItemCount() {
        return 26;
    }

    /**
     * Positions 0–1 give 2, 2–5 and 10–17 give 3, 6–8 give 5, 19–24 give 6, 25 gives 7, and the
     * gaps at 9 and 18 fall through to 1.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position){
            case 0:
            case 1:
                return 2;
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return 3;
            case 6:
            case 7:
            case 8:
                return 5;
        }
        if(position>=19&&position<=24){
            return 6;
        }
        if(position==25){
            return 7;
        }
        return 1;
    }
}
