/*
 * String names for Intent extras; the sending and receiving screens must use the same constant for
 * each value they exchange.
 */
package com.brivetor.library_player.constant;

/**额外参数，由intent传递*/
public class ExtraKeys
{
	public static String typeKey = "type";
	public static String valueKey = "value";
	public static String resTypeKey = "res_type";
	public static String positionKey = "position";
	public static String progressKey = "progress";
	public static String circulationKey = "circulation";
	public static String accompanyKey = "is_accompany";
}
