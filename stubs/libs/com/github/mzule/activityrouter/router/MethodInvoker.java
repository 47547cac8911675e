/*
 * Stand-in for ActivityRouter's MethodInvoker (com.github.mzule.activityrouter), which can't be
 * had: a route that runs code instead of starting an activity.
 */
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.os.Bundle;

public interface MethodInvoker {
    void invoke(Context context, Bundle bundle);
}
