package com.brivetor.common.util;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * The app's download speed, measured between two calls from the bytes the system counts for its
 * uid.
 */
public class NetSpeedUtil {

    private long lastBytes = -1;
    private long lastTime;

    /** The speed since the previous call, e.g. "120 KB/s"; the first call gives "0 KB/s". */
    public String getSpeed(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (lastBytes >= 0 && now > lastTime) {
            speed = (bytes - lastBytes) * 1000 / (now - lastTime) / 1024;
        }
        lastBytes = bytes;
        lastTime = now;
        return speed + " KB/s";
    }
}
