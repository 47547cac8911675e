/*
 * Runs Runnables on a Handler's thread after a delay and returns handles that cancel them. The
 * outer class posts each task directly with postDelayed. d() returns an inner a_2 that posts
 * through Messages tagged with itself, so disposing it removes all of its pending tasks at once.
 * Both paths wrap the task in b_3, which is both the posted Runnable and the cancel handle.
 */
package io.reactivex.a.b;

import android.os.Handler;
import android.os.Message;

import io.reactivex.aj;
import io.reactivex.b.d;

import java.util.concurrent.TimeUnit;

final class b_2 extends aj {
    private final Handler b;

    b_2(Handler handler) {
        this.b = handler;
    }

    @Override // io.reactivex.aj
    public io.reactivex.b.c_2 a(Runnable runnable, long delay, TimeUnit timeUnit) {
        // The runnable is checked before the unit, so a call with both null reports "run == null".
        if (runnable == null) {
            throw new NullPointerException("run == null");
        } else if (timeUnit != null) {
            Runnable wrapped = io.reactivex.i.a_2.a(runnable);
            b_3 scheduledRunnable = new b_3(this.b, wrapped);
            // The delay is converted to milliseconds; for example, 2 with SECONDS posts 2000 ms
            // ahead.
            this.b.postDelayed(scheduledRunnable, timeUnit.toMillis(delay));
            return scheduledRunnable;
        } else {
            throw new NullPointerException("unit == null");
        }
    }

    @Override // io.reactivex.aj
    public aj.c_2 d() {
        return new b_2.a_2(this.b);
    }

    private static final class b_3 implements io.reactivex.b.c_2, Runnable {
        private volatile boolean c;
        private final Handler a;
        private final Runnable b;

        b_3(Handler handler, Runnable runnable) {
            this.a = handler;
            this.b = runnable;
        }

        /**
         * Any Throwable from the task is passed to io.reactivex.i.a_2.a instead of escaping to the
         * Handler's loop.
         */
        @Override
        public void run() {
            try {
                this.b.run();
            } catch (Throwable e) {
                io.reactivex.i.a_2.a(e);
            }
        }

        @Override
        public void a() {
            this.c = true;
            this.a.removeCallbacks(this);
        }

        @Override
        public boolean h_() {
            return this.c;
        }
    }

    private static final class a_2 extends aj.c_2 {
        private volatile boolean b;
        private final Handler a;

        a_2(Handler handler) {
            this.a = handler;
        }

        @Override
        public io.reactivex.b.c_2 a(Runnable runnable, long delay, TimeUnit timeUnit) {
            if (runnable == null) {
                throw new NullPointerException("run == null");
            } else if (timeUnit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.b) {
                return d.b();
            } else {
                Runnable wrapped = io.reactivex.i.a_2.a(runnable);
                b_3 scheduledRunnable = new b_3(this.a, wrapped);
                Message message = Message.obtain(this.a, scheduledRunnable);
                // Tagging the message with this worker lets a() clear every pending message of
                // this worker with one removeCallbacksAndMessages(this).
                message.obj = this;
                this.a.sendMessageDelayed(message, timeUnit.toMillis(delay));
                // Re-check after sending: if a() ran between the first check and the send, its
                // bulk removal may have missed this message, so the message is removed by its
                // callback here.
                if (!this.b) {
                    return scheduledRunnable;
                }
                this.a.removeCallbacks(scheduledRunnable);
                return d.b();
            }
        }

        @Override
        public void a() {
            // The flag is set before the removal, so a schedule call racing with this one sees it
            // in its re-check and removes its own message.
            this.b = true;
            this.a.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean h_() {
            return this.b;
        }
    }
}
