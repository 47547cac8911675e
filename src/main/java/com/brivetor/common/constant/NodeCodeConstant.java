/*
 * Names the deployment nodes by six-character code strings, held as compile-time constants that
 * nothing here computes or checks. Because they are static final String literals, Java inlines
 * them into any class that reads them, so changing a value needs those classes rebuilt too.
 */
package com.brivetor.common.constant;

/** 自定义的各省份节点对应表
 */

public class NodeCodeConstant {

    /**
     * Kept as a string so the leading zeros are part of the value; as an int, "001000" would
     * become 1000.
     */
    public final static String NodeCode_OTT_Country="001000";

    public final static String NodeCode_TianJing_CA_Education_Province="231201";//天津ca 教育定制

    public final static String NodeCode_TianJing_CU_General_Country="021200";//天津联通定制

    public final static String NodeCode_ShanDong_CA_Feneral_Province="033701";//山东ca 定制

    public final static String NodeCode_XinJiang_CA_Music_Province="136501";//新疆ca 定制

    public final static String NodeCode_GuangDong_CA_Music_Province="134401";//广东ca 定制

    public final static String NodeCode_Hubei_CA_General_Province="034201";

    public final static String NodeCode_HuNan_CA_General_Province="034301";

    public final static String NodeCode_JiangSu_CT_General_Country="013200";

    public final static String NodeCode_Shanxi_CA__General_Province="031401";

    public final static String NodeCode_GuiZhou_CT__General_Province="015201";

    public final static String NodeCode_GuangXi_CA_General_Province="034501";

    public final static String NodeCode_Shaanxi_CA__General_Province="036101";

}
