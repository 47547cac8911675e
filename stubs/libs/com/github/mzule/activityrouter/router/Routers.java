/*
 * Stand-in for ActivityRouter's Routers (com.github.mzule.activityrouter), which can't be had:
 * opens "scheme://key?name=value" by starting the activity mapped to key, with the parameters as
 * string extras. On first use it runs the generated tables RouterMapping_app and RouterMapping_sdk
 * (looked up by name, as the library's generated initialiser would).
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Routers {

    private static final String[] MAPPINGS = {"RouterMapping_app", "RouterMapping_sdk"};
    private static final Map<String, Route> routes = new HashMap<>();
    private static boolean initialised;

    private static class Route {
        final Class<? extends Activity> activity;
        final MethodInvoker method;
        final ExtraTypes extraTypes;

        Route(Class<? extends Activity> activity, MethodInvoker method, ExtraTypes extraTypes) {
            this.activity = activity;
            this.method = method;
            this.extraTypes = extraTypes;
        }
    }

    public static void map(String format, Class<? extends Activity> activity, MethodInvoker method, ExtraTypes extraTypes) {
        routes.put(format, new Route(activity, method, extraTypes));
    }

    /** Returns false when no route has the URL's key. */
    public static synchronized boolean open(Context context, String url) {
        if (!initialised) {
            initialised = true;
            for (String mapping : MAPPINGS) {
                try {
                    Class.forName(Routers.class.getPackage().getName() + "." + mapping).getMethod("map").invoke(null);
                } catch (ReflectiveOperationException e) {
                    // a table not in this build maps nothing
                }
            }
        }
        Uri uri = Uri.parse(url);
        Route route = routes.get(uri.getHost());
        if (route == null) {
            return false;
        }
        Bundle extras = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            extras.putString(route.extraTypes.extraName(name), uri.getQueryParameter(name));
        }
        if (route.method != null) {
            route.method.invoke(context, extras);
            return true;
        }
        Intent intent = new Intent(context, route.activity).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
