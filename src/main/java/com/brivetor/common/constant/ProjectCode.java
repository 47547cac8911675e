/*
 * Holds the sixteen two-character project codes, "01" to "16", each distinct, as public static
 * Strings that are not final, so any code can reassign them at run time.
 */
package com.brivetor.common.constant;

/**
 * 各个项目编码
 */
public class ProjectCode {
    public static String projectCode_GuangdongCA="01";
    public static String projectCode_LianTongZhongXing="02";
    public static String projectCode_XinJiangCA="03";
    /**
     * Declared out of numeric order, between "03" and "04"; the leading zero is part of each code.
     */
    public static String projectCode_DangBeiShiChang="07";
    public static String projectCode_ShanDongCA ="04";
    public static String projectCode_TianJingCA="05";
    public static String projectCode_JiangShuCT="06";
    public static String projectCode_HuBeiCA="08";
    public static String projectCode_HuNanCA="09";
    public static String projectCode_GuangXiCA="10";
    public static String projectCode_GuiZhouCT="11";
    public static String projectCode_ShanXiCA="12";
    public static String projectCode_ShannXiCA="13";
    public static String projectCode_ShannXiSiLu="14";
    public static String projectCode_HeBeiCU="15";
    public static String projectCode_HeNanCU="16";

}
