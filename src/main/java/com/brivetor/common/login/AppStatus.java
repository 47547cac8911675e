/*
 * Base for login managers. It holds login, auth and pay state in static fields shared by every
 * instance and subclass, gives empty defaults for the pay steps, and turns a login init reply into
 * one status code. AuthLogin sets loggedIn and then passes each reply through resolveStatus.
 */
package com.brivetor.common.login;

import android.content.Context;

import com.dr.iptv.msg.res.user.init.LoginInitResponse;
import com.dr.iptv.msg.vo.ProStatus;
import com.brivetor.common.callback.AuthCallback;
import com.brivetor.common.callback.CallbackRegistry;
import com.brivetor.common.callback.PayCallback;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.pay.LoginCallback;
import com.brivetor.common.pay.OrderCallback;

import java.util.Map;

public abstract class AppStatus implements CallbackRegistry{

    public static boolean enabled = false;

    protected static int mode = 1;

    /**
     * 鉴权结果
     */
    protected static int authStatus;

    /**
     * The one logged-in flag: AuthLogin sets it on a successful login init, the splash from the
     * reply's code, and the network watch reads it.
     */
    public static boolean loggedIn;

    protected static boolean initialized;

    protected Context context;

    protected static String token, account;

    protected static boolean payInitialized;

    protected static String payId, payStatus;

    /**
     * Per instance, so each subclass logs under its own class name.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * mode is static, so the last call from any instance sets it for all.
     */
    public void setMode(int m) {
        mode = m;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void reset() {

    }

    /**
     * The pay SDK's steps; a login manager for a vendor overrides the ones it has.
     */
    public void login(LoginCallback callback) {
    }

    public void pay(PayCallback callback) {
    }

    public void order(OrderCallback callback) {
    }

    public void initPay(AuthCallback callback) {
    }

    /**
     * Returns -10 for a null reply or when not logged in; otherwise the per-project entry of the
     * status map decides, falling back to the overall order status only when the map is null.
     */
    public int resolveStatus(LoginInitResponse response) {
        if (response == null) return -10;
        //对鉴权结果进行分析
        int state = -10;
        if (loggedIn){
            int status = response.getOrderStatus();
            Map<String, ProStatus> s = response.getStatusMap();
            if (s != null) {
                ProStatus orderStatus = s.get(ConstantCommon.project);
                if (orderStatus != null) {
                    // Map codes: 0 gives 0, 1 or 4 give 1, 2 gives 5, 3 gives 3, and others give
                    // -1; a map lacking the project key leaves -10.
                    switch (orderStatus.getOrder()) {
                        case 0:
                            state = 0;
                            break;
                        case 1:
                        case 4:
                            state = 1;
                            break;
                        case 2:
                            state = 5;
                            break;
                        case 3:
                            state = 3;
                            break;
                        default:
                            state = -1;
                            break;
                    }
                }
            } else {
                // The fallback stores the raw status in ConstantCommon.orderStatus and maps 3 to
                // 2, unlike 3 to 3 in the map branch; for example, status 2 resolves to 5.
                ConstantCommon.orderStatus = status;
                if (status == 3) {
                    state = 2;
                } else if (status == 1) {
                    state = 1;
                } else if (status == 2) {
                    state = 5;
                } else if (status == 0) {
                    state = 0;
                } else {
                    state = -1;
                }
            }
        }
        // The free test flag forces 3 for any non-null reply, even when not logged in; a null
        // reply has already returned -10.
        if (TestCommon.IsFree){
            state = 3;
        }
        return state;
    }

}
