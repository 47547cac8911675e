/*
 * Null-safe wrappers around android.os.Handler: every method returns silently when the handler is
 * null, and otherwise forwards its arguments to the matching send, obtain or remove call. The
 * camelCase methods at the end only delegate to the underscore-named ones, so each name pair
 * behaves the same. sendMessageDelayed and sendDelayedMessage end in the same call.
 */
package com.brivetor.common.util;

import android.os.Handler;
import android.os.Message;

public class HandlerUtils {
    public static void send_EmptyMessage(Handler handler, int what){
        if (null==handler) return;
        handler.sendEmptyMessage(what);
    }

    /**
     * obj1 and obj2 go into the Message's arg1 and arg2 int fields, not into obj. obtainMessage
     * takes a Message from the pool, and sendToTarget queues it on this same handler.
     */
    public static void obtain_send_Message(Handler handler, int what, int obj1, int obj2){
        if (null==handler) return;
        handler.obtainMessage(what, obj1, obj2).sendToTarget();
    }

    public static void obtain_send_Message(Handler handler, int what, Object obj){
        if (null==handler) return;
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * The delay is counted against uptime, so time the device spends in deep sleep does not
     * advance it.
     */
    public static void send_EmptyMessageDelayed(Handler handler, int what, long delayMillis){
        if (null==handler) return;
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * The Message must not already be queued; enqueuing an instance that is still in use makes the
     * queue throw.
     */
    public static void send_Message(Handler handler, Message message){
        if (null==handler) return;
        handler.sendMessage(message);
    }

    public static void send_MessageDelayed(Handler handler, Message message, long delayMillis){
        if (null==handler) return;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Drops every pending message with this what value, whatever its obj.
     */
    public static void remove_Messages(Handler handler, int what){
        if (null==handler) return;
        handler.removeMessages(what);
    }

    public static void remove_Messages(Handler handler, int what, Object token){
        if (null==handler) return;
        // Matched by identity against each queued message's obj, so pass the object that was sent.
        handler.removeMessages(what, token);
    }

    // The names the newer screens call.
    public static void sendMessage(Handler handler, int what) {
        send_EmptyMessage(handler, what);
    }

    public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
        obtain_send_Message(handler, what, arg1, arg2);
    }

    public static void sendMessageDelayed(Handler handler, int what, long delayMillis) {
        send_EmptyMessageDelayed(handler, what, delayMillis);
    }

    public static void sendDelayedMessage(Handler handler, int what, long delayMillis) {
        send_EmptyMessageDelayed(handler, what, delayMillis);
    }

    public static void removeMessages(Handler handler, int what) {
        remove_Messages(handler, what);
    }
}
