/*
 * Maps a page index to one of five local asset pages and five background drawables, wrapping by
 * remainder, so index 7 picks the third of each.
 */
package com.brivetor.libmain.delegate;

import com.brivetor.libmain.R;

/**
 * 主页资源索引管理
 */
public class HomeAssets {
    private static final int[] backgroundResIds = new int[] {R.drawable.bg_index, R.drawable.singer_bg6, R.drawable.singer_bg8, R.drawable.img_bg, R.drawable.home_bg};   // 各页面的背景资源Id
    private static final String[] pageUrls = new String[] {"file:///android_asset/webapp/beautifulGirl.html",
            "file:///android_asset/webapp/singer_6.html",
            "file:///android_asset/webapp/singer_8.html",
            "file:///android_asset/webapp/chinaVoice.html",
            "file:///android_asset/webapp/index.html"
    };   // 各页面的本地网页地址

    private static String pageUrlAt(int index) {
        return pageUrls[index % pageUrls.length];
    }

    /**
     * The remainder is taken twice with no change in value; index must be zero or more, since a
     * negative remainder makes the array access throw.
     */
    public static String getPageUrl(int index) {
        return pageUrlAt(index % pageUrls.length);
    }

    public static int getBackgroundRes(int index) {
        return backgroundResIds[index % backgroundResIds.length];
    }
}
