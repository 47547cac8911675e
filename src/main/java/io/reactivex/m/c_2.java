/*
 * Abstract subscriber holding its upstream Subscription, a request count in c and a set of extra
 * resources added through a(resource). onSubscribe forwards whatever count c holds to the new
 * subscription before calling c(). a() calls b.a() on the resource set only when j.a(a) returns
 * true.
 */
package io.reactivex.m;

import io.reactivex.internal.i.j;
import io.reactivex.internal.util.i;
import io.reactivex.q;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

/**
 * 内部持有多个{@link io.reactivex.b.c_2}的订阅者
 */

public abstract class c_2<T> implements io.reactivex.b.c_2, q<T> {

    private final AtomicReference<Subscription> a;

    private final io.reactivex.internal.a.f b;

    private final AtomicLong c;

    public c_2() {
        a = new AtomicReference<Subscription>();
        b = new io.reactivex.internal.a.f();
        c = new AtomicLong();
    }

    /**
     * 将另一个资源加入资源集合
     * @param resource 待加入资源
     */
    public final void a(io.reactivex.b.c_2 resource) {
        io.reactivex.internal.b.b_2.a(resource, "resource is null");
        b.a(resource);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (i.a(a, s, getClass())) {
            // Reads and clears c in one atomic step, so the same amount is never forwarded twice.
            // A count of zero sends no request.
            long r = c.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }
            c();
        }
    }

    /**
     * 在订阅开始时调用
     */
    protected void c() {
        a(Long.MAX_VALUE);
    }

    /**
     * 去请求上游指定数目数据
     */
    protected final void a(long n) {
        j.a(a, c, n);
    }

    @Override
    public final void a() {
        if (j.a(a)) {
            b.a();
        }
    }

    @Override
    public final boolean h_() {
        return j.a(a.get());
    }
}
