/*
 * Static access point for Handler-backed b_2 instances; the class cannot be instantiated.
 */
package io.reactivex.a.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.aj;

import java.util.concurrent.Callable;

public final class a_2 {
    private static final aj a = io.reactivex.a.a.a_2.a(new Callable<aj>() {
        @Override // java.util.concurrent.Callable
        public aj call() {
            return a();
        }

        public aj a() {
            return a_3.a;
        }
    });

    public static aj a() {
        return io.reactivex.a.a.a_2.a(a);
    }

    /**
     * Builds a fresh b_2 on each call, posting to the given looper; a null looper is rejected with
     * a NullPointerException.
     */
    public static aj a(Looper looper) {
        if (looper != null) {
            return new b_2(new Handler(looper));
        }
        throw new NullPointerException("looper == null");
    }

    private a_2() {
        // Throws even when the constructor is reached through reflection.
        throw new AssertionError("No instances.");
    }

    /**
     * Holder class: its b_2 for the main looper is created when a_3 is first accessed, not when
     * a_2 loads.
     */
    private static final class a_3 {
        static final aj a = new b_2(new Handler(Looper.getMainLooper()));
    }
}
