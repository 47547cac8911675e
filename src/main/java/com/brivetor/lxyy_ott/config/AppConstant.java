/*
 * Static block that fills the shared ConstantCommon fields and the HttpUtils credentials for this
 * app. It runs on first class initialisation, which App triggers with new AppConstant() before
 * super.initStaticParameters.
 */
package com.brivetor.lxyy_ott.config;

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.http.callback.HttpUtils;

public class AppConstant extends ConstantCommon{
    static {
        isArtistPersonalPort = true;
        // App compares pageHome with this exact string to choose HomeActivity_2.
        pageHome = "ad_xsyy_home_3.3";
        app = "lxyy_ott";
        project = "xsyyad";
        nodeCode = "001000";
        platform = 2;
        resolution = 2;
        date_format = "yyyy-MM-dd HH:mm:ss";
        stbType = "ad";
        areaCode = "";
        entryId = "1";
        accessId = "07lxA_1000000_qd_db_01";
        midwareVersion = "";
        region = "";
        HttpUtils.appId = "YOUR_APP_ID";
        HttpUtils.secretKey = "YOUR_SECRET_KEY";
        productType = "2";
        productCode = new String[]{"0"};
        contentId = "drkyysby020";
        thirdAppId = "lxyy";
        thirdAppName = "小狮音乐";
    }

}
