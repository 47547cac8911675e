/*
 * Carries the fields of one payment order as public, mutable members with no logic, so every field
 * stays null or 0 until a caller fills it in.
 */
package com.brivetor.lib_member.bean;

public class PayOrder {

    /**
     * desc:产品描述
     * name:订购产品名称
     * goodsId:产品 ID(支付)
     * goodsName:商品名称(支付)
     * payAmount:支付金额 单位时元
     * quantity:订购产品份数(支付)
     * custOrderId:用户自己订单号(支付)
     * notifyUrl:支付成功后回调地址(支付)
     * cpPrivateInfo:cp返回回调的用户信息(支付)
     * customData:自定义参数,支付后会原样返回(支付)
     * cpOrderId:用户自己的订单号(支付)
     * tag:用于一发多扣业务描述(支付)
     */
    public String orderNo;
    public String price;
    public String desc;
    public int code;
    public String cpId;
    public String appId;
    public String text;
    public String sign;
    public String extra;
    public String pid;
    public String productName;
    public String productId;
    public String orderDesc;
    public String name;
    public String goodsId;
    public String goodsName;
    /**
     * Boxed Integer, unlike quantity, so an amount that was never set stays null rather than 0,
     * and unboxing it in that state throws NullPointerException.
     */
    public Integer payAmount;
    public int quantity;
    public String custOrderId;
    public String notifyUrl;
    public String cpPrivateInfo;
    public ShafaCustomData customData;
    public String cpOrderId;
    public String tag;
    public String buyer;
    public String distributionChannels;

    /**
     * Named in snake case, unlike the other fields, so anything that maps fields by name sees it
     * as callback_url.
     */
    public String callback_url;

    public String steamNo;
    public String order;
    public String channel;
    public String useKonkaUserSys;
}
