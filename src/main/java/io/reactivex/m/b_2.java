/*
 * Abstract subscriber that keeps its one upstream Subscription in an atomic reference. When i.a
 * accepts the subscription, it calls e(), and subclasses can then request more or cancel.
 */
package io.reactivex.m;

import io.reactivex.internal.i.j;
import io.reactivex.internal.util.i;
import io.reactivex.q;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

/**
 * 上游被外部取消的订阅者
 */

public abstract class b_2<T> implements io.reactivex.b.c_2, q<T> {

    /** 依附的上游 */
    final AtomicReference<Subscription> f = new AtomicReference<>();

    @Override
    public final void onSubscribe(Subscription s) {
        if (i.a(f, s, getClass())) {
            e();
        }
    }

    /**
     * 在订阅者开始时回调
     */
    protected void e() {
        // By default, asks for Long.MAX_VALUE items at once. Override this and call a(long) to
        // request in smaller batches instead.
        f.get().request(Long.MAX_VALUE);
    }

    /**
     * 去请求上游指定数目数据
     */
    protected final void a(long n) {
        // Requires onSubscribe to have stored a subscription first; before that f.get() is null
        // and this call throws.
        f.get().request(n);
    }

    /**
     * 取消和上游的订阅关系
     */
    protected final void f() {
        a();
    }

    @Override
    public final boolean h_() {
        return f.get() == j.CANCELLED;
    }

    @Override
    public final void a() {
        j.a(f);
    }
}
