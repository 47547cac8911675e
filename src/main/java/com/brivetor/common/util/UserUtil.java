package com.brivetor.common.util;

import com.brivetor.common.constant.ConstantCommon;

/**
 * The signed-in user.
 */
public class UserUtil {

    public static String getUserId() {
        return ConstantCommon.userId;
    }
}
