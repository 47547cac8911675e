/*
 * Builds a button id from left, right and order, padding single-digit orders with one leading
 * zero.
 */
package com.brivetor.common.util;

public class StringButtonIdUtil {
	
	/**
	 * 根据一定规则，获得实际地按钮ID
	 */
	public static String getButtonId(String left, String right, int order){
		String id = left + right;
		String orderString;
		// For example, ("a", "b", 3) gives "ab03", while 12 gives "ab12" and 123 gives "ab123".
		if(order < 10){
			orderString = id + "0" + order;
		}else{
			orderString = id + order;
		}

		return orderString;
	}

}
