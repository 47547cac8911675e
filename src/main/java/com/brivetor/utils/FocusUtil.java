package com.brivetor.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * Focus moves and the small sums that the TV screens share (play time text, random play order).
 */
public class FocusUtil {

    private static final Random random = new Random();

    /** Gives the view focus; a view not there yet is skipped. */
    public static void requestFocus(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    /** Takes the focus look (selected state, focus animation) off a view that lost it. */
    public static void clearFocusState(View view) {
        if (view != null) {
            view.setSelected(false);
            view.clearAnimation();
        }
    }

    /** Milliseconds as mm:ss. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Random play: a random index below size other than current (size must be at least 2). */
    public static int nextIndex(int current, int size) {
        int next;
        do {
            next = random.nextInt(size);
        } while (next == current);
        return next;
    }

    public static int nextPosition(int current, int total) {
        return nextIndex(current, total);
    }

    /** The position as an offset below size. */
    public static int wrap(int position, int size) {
        return ((position % size) + size) % size;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Pixels of one point of text on this screen (its text scale), rounded. */
    public static int getTextSize(Context context) {
        return Math.round(getDisplayMetrics(context).scaledDensity);
    }

    /** Pixels of one density-independent point of padding on this screen, rounded. */
    public static int getPadding(Context context) {
        return Math.round(getDisplayMetrics(context).density);
    }

    /** The first IPv4 address of this device that is not a loopback one, or "" without one. */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
