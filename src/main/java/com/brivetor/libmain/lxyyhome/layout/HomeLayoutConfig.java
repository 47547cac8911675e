/*
 * Maps a small int row type to the layout resource, row height, span size, maximum item count and
 * view type the home list uses, and turns a click on a row's data into a navigation call. Pixel
 * sizes are read once from the current activity's resources when the object is built. Titles and
 * values are kept in two maps keyed by an int. The PageNavigator must be set with setCallback
 * before bindItems handles rows 0, 1 or 3.
 */
package com.brivetor.libmain.lxyyhome.layout;

import android.content.Context;
import android.content.res.Resources;

import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.libmain.R;

import java.util.HashMap;
import java.util.List;

/**
 * 首页Layout配置
 */
public class HomeLayoutConfig {
    /**
     * Receives the navigation calls from bindItems; null until setCallback is called.
     */
    private PageNavigator callback;
    HashMap<Integer, String> titleMap = new HashMap<>();
    HashMap<Integer, String> valueMap = new HashMap<>();
    private int tallItemHeight;
    private int smallItemWidth;
    private int shortItemHeight;
    private int mediumItemHeight;
    private int mediumItemWidth;
    private int extraTallItemHeight;
    private int largeItemWidth;

    public HomeLayoutConfig() {
        initDimens();

    }

    private void initDimens() {
        // Needs a current activity on the ActivityStack when the constructor runs; the int casts
        // truncate each dimension to whole pixels.
        Context context = ActivityStack.getInstance().getCurrentActivity();
        Resources resources = context.getResources();
        tallItemHeight = (int) resources.getDimension(R.dimen.height_234);
        smallItemWidth = (int) resources.getDimension(R.dimen.width_414);
        shortItemHeight = (int) resources.getDimension(R.dimen.height_224);
        mediumItemHeight = (int) resources.getDimension(R.dimen.height_314);
        mediumItemWidth = (int) resources.getDimension(R.dimen.width_560);
        extraTallItemHeight = (int) resources.getDimension(R.dimen.height_342);
        largeItemWidth = (int) resources.getDimension(R.dimen.width_852);
    }

    /**
     * Types 1 and 3 share the four-column layout; any type outside 0 to 4, including 5, returns 0.
     */
    public int getLayoutRes(int layout) {
        int layoutRes = 0;
        switch (layout) {
            case 0:
                layoutRes = R.layout.item_home_four_2column_layout;
                break;
            case 1:
                layoutRes = R.layout.item_home_four_4column_layout;
                break;
            case 2:
                layoutRes = R.layout.item_home_four_3column_1_layout;
                break;
            case 3:
                layoutRes = R.layout.item_home_four_4column_layout;
                break;
            case 4:
                layoutRes = R.layout.item_home_four_3column_2_layout;
                break;
        }
        return layoutRes;
    }

    /**
     * Each height is the matching dimension plus 10 pixels, so types 1 and 3 both get
     * tallItemHeight + 10; any other type returns 0.
     */
    public int getItemHeight(int layout) {
        int height = 0;
        switch (layout) {
            case 0:
                height = extraTallItemHeight + 10;
                break;
            case 1:
                height = tallItemHeight + 10;
                break;
            case 2:
                height = shortItemHeight + 10;
                break;
            case 3:
                height = tallItemHeight + 10;
                break;
            case 4:
                height = mediumItemHeight + 10;
                break;
        }
        return height;
    }

    /**
     * Only the first element of the list is inspected; if it is not an ElementVo, type and value
     * stay empty strings. Layouts 0 and 1 pass that type and value to skip, and layout 3 calls
     * play with the title stored under key 3. Every other layout, an empty list or a non-list does
     * nothing.
     */
    public <T> void bindItems(Object data, int position, int layout) {

        if (data instanceof List) {
            List list = (List) data;
            if (list != null && list.size() > 0) {
                Object t = list.get(0);
                String value = "";
                String eleType = "";
                if (t instanceof ElementVo) {
                    value = ((ElementVo) t).getEleValue();
                    eleType = ((ElementVo) t).getEleType();
                }

                switch (layout) {
                    case 0:
                    case 1:
                        callback.skip(eleType, value, 1);
                        break;
                    case 3:
                        callback.play("tag", getTitle(layout), false, position);
                        break;
                }
            }
        }
    }

    /**
     * Returns null when nothing was stored under that key.
     */
    public String getTitle(int position) {
        return titleMap.get(position);
    }

    public void putTitle(int position, String title) {
        titleMap.put(position, title);
    }

    public void putValue(String value, int position) {
        valueMap.put(position, value);
    }

    public String getValue(int position) {
        return valueMap.get(position);
    }

    public void setCallback(PageNavigator callback) {
        this.callback = callback;
    }

    public int getColumnCount() {
        return 6;
    }

    /**
     * Types 3 and 4 take 2 spans and every other type takes 1, out of the 6 that getColumnCount
     * reports.
     */
    public int getSpanSize(int type) {
        int spanSize = 1;
        switch (type) {
            case 0:
                spanSize = 1;
                break;
            case 1:
                spanSize = 1;
                break;
            case 2:
                spanSize = 1;
                break;
            case 3:
                spanSize = 2;
                break;
            case 4:
                spanSize = 2;
                break;
        }
        return spanSize;
    }

    /**
     * Caps per type: 2, 4, 3, 8 and 6 items for types 0 to 4; other types get 0.
     */
    public int getMaxItems(int type) {
        int items = 0;
        switch (type) {
            case 0:
                items = 2;
                break;
            case 1:
                items = 4;
                break;
            case 2:
                items = 3;
                break;
            case 3:
                items = 8;
                break;
            case 4:
                items = 6;
                break;
        }
        return items;
    }

    /**
     * Groups types into three view types: 0 to 2 give 0, 3 and 4 give 1, 5 gives 2, and anything
     * else falls back to 0.
     */
    public int getViewType(int type) {
        int viewType = 0;
        switch (type) {
            case 0:
            case 1:
            case 2:
                viewType = 0;
                break;
            case 3:
            case 4:
                viewType = 1;
                break;
            case 5:
                viewType = 2;
                break;
            default:
                viewType = 0;
                break;
        }
        return viewType;
    }
}
