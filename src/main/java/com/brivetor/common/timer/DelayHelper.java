/*
 * Runs a one-shot delay with RxJava's timer and calls the callback on the Android main thread.
 * Both start methods store their subscription in one static field, so starting a new timer
 * replaces the handle that cancel acts on. startTimer also disposes itself on completion or error,
 * but only while it is still the latest timer; startTimerOnce leaves the field unchanged.
 */
package com.brivetor.common.timer;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DelayHelper {

    /**
     * Handle of the most recently started timer from either method.
     */
    private static Disposable disposable;

    public static void startTimer(long delay, final DelayCallback callback) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // This timer's own subscription, compared with the shared field on completion.
                    private Disposable self;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        //开始计时
                        self = d;
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long num) {
                        if (callback != null) {
                            // Observable.timer emits a single 0, so onTick receives 0 once.
                            callback.onTick(num);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        //异常 停止计时
                        if (disposable == self) {
                            cancel();
                        }
                    }

                    @Override
                    public void onComplete() {
                        //正常结束
                        if (disposable == self) {
                            cancel();
                        }
                    }
                });
    }

    public static void startTimerOnce(long delay, final DelayCallback callback) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        //开始计时
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long num) {
                        if (callback != null) {
                            callback.onTick(num);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing when no timer has started or the latest one is already disposed.
     */
    public static void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface DelayCallback {
        void onTick(long tick);
    }
}
