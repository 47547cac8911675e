/*
 * Runs two RxJava demonstrations each time its view is created, reporting only through logs.
 * loadPage requests a page by a fixed code and logs either the response code or the error message.
 * It then calls subscribeSources, which merges two fixed string arrays and logs the subscription,
 * every item and completion. The inflated layout is returned without any data bound to it.
 */
package com.brivetor.ksong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.network.RequestApi;
import com.brivetor.common.network.RequestApiImpl;
import com.brivetor.ksong.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxFragment extends BaseFragment {
    public static String TAG = "RxFragment";

    public static Fragment newInstance() {
        return new RxFragment();
    }


    RequestApi repository =  new RequestApiImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and loadPage runs on every call, so each time the view is
        // recreated a new request is sent.
        View view = inflater.inflate(R.layout.fragment_rx, null);
        Logger.debug(TAG, "onCreateView: ");
        loadPage();
        return view;
    }

    private void loadPage() {

        // The raw Consumer receives an Object, so each value is cast to PageResponse before its
        // code is logged.
        repository.getPage(buildRequest()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                handleResponse((PageResponse) o);
            }

            public void handleResponse(PageResponse pageResponse) {
                Logger.debug(TAG, "accept: " + pageResponse.getCode());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Log.d(TAG, " onError : " + e.getMessage());
            }
        });

        subscribeSources();
    }


    public PageRequest buildRequest() {
        PageRequest request = new PageRequest();
        request.setCode("ad_lxyy_search");
        return request;
    }


    private void subscribeSources() {
        String[] source1 = {"A1", "A2", "A3", "A4"};
        String[] source2 = {"B1", "B2", "B3"};
        // Both sources are synchronous arrays, so merge emits A1 to A4, then B1 to B3, and then
        // completes.
        Observable.merge(Observable.fromArray(source1), Observable.fromArray(source2)).subscribe(createObserver());
    }

    private Observer<String> createObserver() {
        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, " onSubscribe : " + d.isDisposed());
            }

            @Override
            public void onNext(String s) {
                Logger.debug(TAG, "onNext: " + s);

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, " onError : " + e.getMessage());

            }

            @Override
            public void onComplete() {
                Log.d(TAG, " onComplete");

            }
        };
        return observer;
    }



}
