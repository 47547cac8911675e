/*
 * Holds one order record as public fields and turns its payType code and numeric status into
 * Chinese display labels.
 */
package com.brivetor.lib_member.bean;

public class OrderInfoVo {

    public String orderId;
    public String proName;
    public int price;
    public int month;
    public String des;
    public int status;
    public String payTime;
    public String transactionId;
    public String payType;
    public String project;
    public String device;
    public String optTime;

    /**
     * Matches "wx" and "ali" ignoring case; any other value, null included since equalsIgnoreCase
     * returns false for null, falls through to the general mobile-payment label.
     */
    public String getPayTypeStr(){
        String str = "";
        if("wx".equalsIgnoreCase(payType)){
            str = "微信";
        }else if("ali".equalsIgnoreCase(payType)){
            str = "支付宝";
        }else{
            str = "移动支付";
        }
        return str;
    }

    /**
     * Only statuses 0, 1 and 2 have labels; any other value returns the empty string the method
     * starts with.
     */
    public String getOrderStatusStr(){
        String str = "";
        switch (status){
            case 0:
                str = "未支付";
                break;
            case 1:
                str = "已支付";
                break;
            case 2:
                str = "已退款";
                break;
        }
        return str;
    }
}
