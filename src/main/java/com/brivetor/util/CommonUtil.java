package com.brivetor.util;

import com.brivetor.utils.FocusUtil;

/**
 * The older name of FocusUtil: its callers use the same focus and time helpers.
 */
public class CommonUtil extends FocusUtil {
}
