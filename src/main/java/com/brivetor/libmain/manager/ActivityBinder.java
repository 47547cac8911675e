/*
 * Wires list navigation for an activity: bind installs a remote list source and a click listener
 * in the shared ListManager, and unbind releases them. On each click the listener opens the list
 * page at the clicked position in whichever activity is current at that moment, which need not be
 * the one passed to bind.
 */
package com.brivetor.libmain.manager;

import android.app.Activity;
import android.view.View;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.libmain.data.impl.RemoteListSource;
import com.brivetor.libmain.listener.ResClickListener;

public final class ActivityBinder {

    public static void bind(Activity activity) {
        RemoteListSource remoteProvider = new RemoteListSource(activity);
        ListManager.getInstance().setProvider(remoteProvider);

        ResClickListener listener = new ResClickListener() {

            @Override
            public void onResClick(int position, ResVo elementVo, View view) {
                // Nothing happens when no activity is current.
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                new PageNavigator(activity)
                        .skip("plist", ListManager.getInstance().getListId(),
                                1, position);
            }
        };
        ListManager.getInstance().setListener(listener);
    }

    public static void unbind() {
        ListManager.getInstance().release();
    }
}
