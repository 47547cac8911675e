/*
 * Produces a user ID of at most 32 characters. A supplied ID is kept; otherwise one is built from
 * an app prefix and the device serial, falling back to a colon-free MAC hex string when the serial
 * reads unknown. getLocalMacAddress picks an interface by its IPv4 address and formats each
 * hardware-address byte through parseByte.
 */
package com.brivetor.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivetor.util.Logger;
import com.brivetor.common.constant.ConstantCommon;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class UserIdUtil {
    private static String TAG = "UserIdUtil";

    public static String setUserId(String userID) {
        Logger.d(TAG, "setUserId: 从类库获取到的用户ID（未改动） = " + userID);

        if (TextUtils.isEmpty(userID)) {
            String deviceSerial = android.os.Build.SERIAL;
            if ("unknown".equals(deviceSerial))
                deviceSerial = getLocalMacAddress();
            userID = ConstantCommon.app + deviceSerial;
        }
        // Longer IDs keep only their first 32 characters.
        if (userID.length() > 32)
            userID = userID.substring(0, 32);

        Log.i(TAG, "setUserId: 最终用户id = " + userID);


        return userID;
    }

    public static String getLocalMacAddress() {
        String macAddress = null;
        byte[] macByte = null;
        StringBuffer Sb = new StringBuffer();
        try {
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface netWork = (NetworkInterface) enumeration.nextElement();
                Enumeration addres = netWork.getInetAddresses();
                while (addres.hasMoreElements()) {
                    InetAddress ia = (InetAddress) addres.nextElement();
                    // A site-local IPv4 match records the MAC but keeps scanning. A non-link-local
                    // match records it and ends only this interface's address loop, so later
                    // interfaces can still overwrite macByte.
                    if (!ia.isAnyLocalAddress() && ia instanceof Inet4Address && !ia.isLoopbackAddress()) { // 是ipv4地址且不是回环地址。
                        if (ia.isSiteLocalAddress()) { //是局部地址
                            macByte = netWork.getHardwareAddress();
                        } else if (!ia.isLinkLocalAddress()) { // 如果不是LinkLocal地址
                            macByte = netWork.getHardwareAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (macByte != null) {
            for (int i = 0; i < macByte.length; i++) {
                Sb.append(parseByte(macByte[i]));
            }
            // Drops the trailing colon and then all colons, so a six-byte address yields 12 hex
            // digits.
            macAddress = Sb.substring(0, Sb.length() - 1);
            macAddress = macAddress.replace(":", "");
        }
        return macAddress;
    }

    private static String parseByte(byte b) {
        // Padding with 00 and keeping the last three characters gives two hex digits plus a colon:
        // 10 becomes 0a:, and -1, whose hex is ffffffff, becomes ff:.
        String hexStr = "00" + Integer.toHexString(b) + ":";
        return hexStr.substring(hexStr.length() - 3);
    }
}
