/*
 * Maps a list position to a generated menu view id. Positions 0 to 29 return R.id.item_menu_1 to
 * item_menu_30, so position 5 returns item_menu_6. Any other position is wrapped with
 * FocusUtil.wrap against 200, and the result is added to the numeric value of item_menu_30.
 */
package com.brivetor.libmain.delegate;

import com.brivetor.utils.FocusUtil;
import com.brivetor.libmain.R;

/**
 * <p>
 * 使用这个mapper可以将位置和menu id对应。
 */
public class MenuIdMapper {
    /**
     * @param position 位置
     * @return menu id
     */
    public static int getMenuId(int position) {
        // This starting value is always overwritten, because every case and the default assign
        // menuId.
        int menuId = R.id.item_menu_30;
        switch (position) {
            case 29:
                menuId = R.id.item_menu_30;
                break;
            case 28:
                menuId = R.id.item_menu_29;
                break;
            case 27:
                menuId = R.id.item_menu_28;
                break;
            case 26:
                menuId = R.id.item_menu_27;
                break;
            case 25:
                menuId = R.id.item_menu_26;
                break;
            case 24:
                menuId = R.id.item_menu_25;
                break;
            case 23:
                menuId = R.id.item_menu_24;
                break;
            case 22:
                menuId = R.id.item_menu_23;
                break;
            case 21:
                menuId = R.id.item_menu_22;
                break;
            case 20:
                menuId = R.id.item_menu_21;
                break;
            case 19:
                menuId = R.id.item_menu_20;
                break;
            case 18:
                menuId = R.id.item_menu_19;
                break;
            case 17:
                menuId = R.id.item_menu_18;
                break;
            case 16:
                menuId = R.id.item_menu_17;
                break;
            case 15:
                menuId = R.id.item_menu_16;
                break;
            case 14:
                menuId = R.id.item_menu_15;
                break;
            case 13:
                menuId = R.id.item_menu_14;
                break;
            case 12:
                menuId = R.id.item_menu_13;
                break;
            case 11:
                menuId = R.id.item_menu_12;
                break;
            case 10:
                menuId = R.id.item_menu_11;
                break;
            case 9:
                menuId = R.id.item_menu_10;
                break;
            case 8:
                menuId = R.id.item_menu_9;
                break;
            case 7:
                menuId = R.id.item_menu_8;
                break;
            case 6:
                menuId = R.id.item_menu_7;
                break;
            case 5:
                menuId = R.id.item_menu_6;
                break;
            case 4:
                menuId = R.id.item_menu_5;
                break;
            case 3:
                menuId = R.id.item_menu_4;
                break;
            case 2:
                menuId = R.id.item_menu_3;
                break;
            case 1:
                menuId = R.id.item_menu_2;
                break;
            case 0:
                menuId = R.id.item_menu_1;
                break;
            default:
                // Negative positions and positions of 30 or more take this path. Here the id is
                // computed by integer arithmetic on the generated resource value rather than
                // chosen from the named menu ids.
                int absCur = FocusUtil.wrap(position, 200);

                menuId = R.id.item_menu_30 + absCur;
                break;
        }
        return menuId;
    }
}
