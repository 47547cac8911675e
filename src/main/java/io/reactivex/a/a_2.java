/*
 * An abstract disposable base whose cleanup hook d() runs at most once. a() flips the
 * AtomicBoolean with compareAndSet, so only the first of several concurrent calls goes on to run
 * d(). h_ reads the same flag. c() is a static guard that throws unless it is called on the main
 * looper's thread.
 */
package io.reactivex.a;

import android.os.Looper;

import io.reactivex.b.c_2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class a_2 implements c_2 {
    private final AtomicBoolean a = new AtomicBoolean();

    public static void c() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName());
        }
    }

    @Override // c_2
    public final boolean h_() {
        return this.a.get();
    }

    @Override // c_2
    public final void a() {
        if (this.a.compareAndSet(false, true)) {
            // On the main thread d() runs inline; on any other thread it is handed to the object
            // returned by io.reactivex.a.b.a_2.a() instead of running on the calling thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                d();
            } else {
                io.reactivex.a.b.a_2.a().a(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        a_2.this.d();
                    }
                });
            }
        }
    }

    // Called once, on the main thread, when this is disposed.
    protected abstract void d();
}
