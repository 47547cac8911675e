/*
 * Hands out test playback addresses one after another, starting again from the first after the
 * last. The list and the position are static, so every caller shares the same rotation, and the
 * list is filled on the first call.
 */
package com.brivetor.library_player.player;

import com.brivetor.common.constant.ConstantCommon;
import java.util.ArrayList;
import java.util.List;

/**
 * 循环返回测试用的播放地址
 */

public class SampleUrlProvider {
    /**
     * Empty until the first nextUrl call fills it; every later call reuses the same entries.
     */
    static List<String> urls = new ArrayList();
    static int index = 0;

    public static String nextUrl() {
        // Filled only when empty, which happens on the first call.
        if (urls.size() <= 0) {
            urls.add(ConstantCommon.Host_local + "88888891/16/20170309/269068028/269068028.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20170309/269067404/269067404.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20151026/268447033/268447033.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20170309/269067678/269067678.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20161227/269024834/269024834.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20170221/269054093/269054093.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20170221/269054092/269054092.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20170221/269054095/269054095.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20151026/268447382/268447382.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20170113/269034990/269034990.ts");

            urls.add("http://www.sample-media.example/resource/file/tvbox/1414724362410hd.mp4");
            urls.add(ConstantCommon.Host_local + "88888891/16/20160226/268523395/268523395.ts");
            urls.add(ConstantCommon.Host_local + "88888891/16/20160226/268523292/268523292.ts");
            urls.add("http://other.playerrf05.sycdn.kuwo.cn/1dc122ea6fa9a09c651df7c5e0970bd0/58b3f138/resource/v2/92/4/807479696.mkv");
        }
        // With 14 entries, the 15th call finds index at 14, resets it to 0 and returns the first
        // address again.
        if (index >= urls.size()) {
            index = 0;
        }
        String s = urls.get(index);
        // The index moves forward after reading, so it points at the address the next call will
        // return.
        index++;
        return s;
    }
}
