/*
 * Source type identifiers that ResListController.dispatchRequest matches with equals to choose a
 * request; for mediaType the value must be numeric, since it goes through Integer.parseInt.
 */
package com.brivetor.library_player.constant;

/**
 * 相关资源加载类型
 */
public class ResTypes
{
	public static String menuResType = "type_res_menu";
	public static String resType = "type_res";
	public static String artType = "type_art";
	public static String mediaType = "type_media";
	public static String recommendType = "type_recommend";
	public static String searchType = "type_search";
	public static String collectType = "type_collect";
	public static String historyType = "type_history";
	public static String albumType = "type_album";
	public static String tagType = "type_tag";
}
