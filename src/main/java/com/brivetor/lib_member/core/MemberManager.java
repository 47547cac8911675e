package com.brivetor.lib_member.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.lib_member.bean.MemberInfo;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;
import com.dr.iptv.msg.req.user.init.LoginInitRequest;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;

import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;

/**
 * The signed-in member: the member id and token that the sign-in page hands back, kept in the
 * app's preferences, and the member API, a login init for that member.
 */
public class MemberManager {

    private static final String PREFS = "lib_member";
    private static final String KEY_MEMBER_ID = "memberId";
    private static final String KEY_USER_TOKEN = "userToken";

    private static MemberManager instance;
    private final Api api = new Api();

    public static synchronized MemberManager getInstance() {
        if (instance == null) {
            instance = new MemberManager();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveMemberId(Context context, String memberId) {
        prefs(context).edit().putString(KEY_MEMBER_ID, memberId).apply();
    }

    public static void saveUserToken(Context context, String userToken) {
        prefs(context).edit().putString(KEY_USER_TOKEN, userToken).apply();
    }

    /**
     * Records the member a login init answered for; an empty token keeps the one the sign-in page
     * gave. This app signs in for its one project only, whatever the type.
     */
    public static void recordLogin(Context context, String project, int type, String userToken, String memberId) {
        SharedPreferences.Editor editor = prefs(context).edit().putString(KEY_MEMBER_ID, memberId);
        if (!TextUtils.isEmpty(userToken)) {
            editor.putString(KEY_USER_TOKEN, userToken);
        }
        editor.apply();
    }

    /** Signed in while a member id is kept. */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(KEY_MEMBER_ID, null));
    }

    public static MemberInfo getMemberInfo(Context context) {
        MemberInfo info = new MemberInfo();
        info.memberId = prefs(context).getString(KEY_MEMBER_ID, "");
        info.userToken = prefs(context).getString(KEY_USER_TOKEN, "");
        return info;
    }

    public static void clearLogin(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** The member's calls on the backend. */
    public static class Api {

        /**
         * The device's login init (as LoginProcess sends it), by the member's id in place of the
         * device's user id; an empty member id asks for the device's user. The answer's userVo
         * names the member.
         */
        public void loginInit(Context context, String memberId, final DataCallback callback) {
            MemberLoginInitRequest bean = new MemberLoginInitRequest();
            if (TextUtils.isEmpty(memberId)) {
                bean.setUserId(ConstantValue.userId);
            } else {
                bean.memberId = memberId;
            }
            bean.setPlatform(ConstantValue.platform);
            bean.setResolution(ConstantValue.resolution);
            bean.setStbType(ConstantValue.stbType);
            bean.setProvince(ConstantValue.provinceId);
            bean.setProductCode(ConstantValue.productCode);
            bean.setRegion(ConstantValue.region);
            bean.setProject(new String[]{ConstantValue.project});
            HttpUtils.postJsonQuietly(ConstantArg.getInstant().userLoginInit(""), bean,
                    new BeanResponseCallback<LoginInitResponse>(LoginInitResponse.class) {
                        @Override
                        public void onSuccess(LoginInitResponse response) {
                            callback.onGetDataSuccess(response);
                        }

                        @Override
                        public void onError(Exception exception) {
                            super.onError(exception);
                            callback.onFailed(exception.getMessage());
                        }
                    });
        }
    }

    static class MemberLoginInitRequest extends LoginInitRequest {
        String memberId;
    }
}
