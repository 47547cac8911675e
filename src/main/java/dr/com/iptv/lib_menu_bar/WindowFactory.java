/*
 * Creates a bare Window by reflection on hidden platform classes, choosing the route by API level.
 * create picks one of two private builders. Each builder wraps any failure in a RuntimeException
 * whose message separates a class that could not be loaded from a construction or invocation
 * failure.
 */
package dr.com.iptv.lib_menu_bar;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WindowFactory {
    private static final String POLICY_MANAGER_CLASS_NAME = "com.android.internal.policy.PolicyManager";
    private static final String PHONE_WINDOW_CLASS_NAME = "com.android.internal.policy.PhoneWindow";

    private WindowFactory() {
    }

    /**
     * Used above API 22: calls PhoneWindow's public constructor that takes a Context.
     */
    private static Window newPhoneWindow(Context context) {
        try {
            Class phoneWindowClass = Class.forName(PHONE_WINDOW_CLASS_NAME);
            Constructor constructor = phoneWindowClass.getConstructor(new Class[]{Context.class});
            return (Window) constructor.newInstance(new Object[]{context});
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(PHONE_WINDOW_CLASS_NAME + " could not be loaded", e);
        } catch (Exception e) {
            throw new RuntimeException(PHONE_WINDOW_CLASS_NAME + " class could not be instantiated", e);
        }
    }

    /**
     * Used up to API 22: calls the static makeNewWindow(Context), which is why invoke gets a null
     * receiver.
     */
    private static Window newPolicyWindow(Context context) {
        try {
            Class policyManager = Class.forName(POLICY_MANAGER_CLASS_NAME);
            Method method = policyManager.getMethod("makeNewWindow", new Class[]{Context.class});
            return (Window) method.invoke(null, new Object[]{context});
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(POLICY_MANAGER_CLASS_NAME + " could not be loaded", e);
        } catch (Exception e) {
            throw new RuntimeException(POLICY_MANAGER_CLASS_NAME + ".makeNewWindow could not be invoked", e);
        }
    }

    public static Window create(Context context) {
        // For example, SDK 23 takes the PhoneWindow path and SDK 22 the PolicyManager path.
        return Build.VERSION.SDK_INT > 22 ? newPhoneWindow(context) : newPolicyWindow(context);
    }
}
