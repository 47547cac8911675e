package com.brivetor.common.constant;

//各个模块Activity配置，避免出现模块间无序互相调用
public class ActionConstant {

    /**
     * 开机页
     */
    public static String action_SplashActivity= "SplashActivity";
    public static String action_HomeActivity="HomeActivity";
    public static String action_VideoActivity="VideoActivity";
    public static String action_PayActivity="PayActivity";
    public static String action_KtvActivity="KtvActivity";

    /**
     * Fields are static, so each construction rewrites the shared names, and ConstantCommon.app
     * must be set first. For example, app "x" turns HomeActivity into com.brivetor.x.act.HomeActivity.
     */
    public ActionConstant(){
        init();
    }
    private  void init(){
        action_HomeActivity="com.brivetor."+ ConstantCommon.app+".act."+action_HomeActivity;
        action_PayActivity="com.brivetor."+ ConstantCommon.app+".act."+action_PayActivity;
        action_VideoActivity="com.brivetor."+ ConstantCommon.app+".act."+action_VideoActivity;
        action_SplashActivity="com.brivetor."+ ConstantCommon.app+".act."+action_SplashActivity;
        action_KtvActivity="com.brivetor."+ ConstantCommon.app+".act."+action_KtvActivity;
    }
    /**
     * These two keys are final and never get the package prefix.
     */
    public final static String key_res_ktv_from="key_res_ktv_from";
    public final static String key_res_code="key_res_code";




}
