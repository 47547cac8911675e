/*
 * Base class for lazily loaded home tabs. The root is a stub layout whose real layout comes from
 * getLayoutId. That layout is inflated, and data is loaded, only once the fragment is visible to
 * the user. onClear guards both steps with flags so each runs at most once per instance. It is
 * called from onCreateView and on each visibility change after the view exists. Becoming visible
 * again also posts message 11 to a handler that holds the fragment weakly and calls onRefresh,
 * which does nothing unless a subclass overrides it.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.libmain.R;
import com.brivetor.library_base_project.key.BaseCallback;

import java.lang.ref.WeakReference;

public abstract class BaseHomeFragment extends BaseFragment implements BaseCallback {

    public ViewStub viewStub ;      //要填充的ViewStub
    public View contentView;        //填充后的目标View

    /**
     * The handler keeps the fragment only through a WeakReference, so a queued refresh does not
     * keep it reachable; it is cleared in onDestroy.
     */
    public Handler handler = new HomeMessageHandler(this);

    protected boolean dataLoaded = false;
    protected boolean contentInflated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(container == null){
            return null;
        }

        // rootView is reused when the view is created again, so the stub is set up once; a
        // ViewStub can be inflated only once.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_view_stub, container, false);
            viewStub = (ViewStub) rootView.findViewById(R.id.view_stub);
            // The layout resource must be set before the stub is inflated in onClear.
            viewStub.setLayoutResource(getLayoutId());

            // Covers a fragment that is already visible when its view is created, since an earlier
            // setUserVisibleHint returns early before viewCreated is set.
            onClear();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(handler != null){
            // Passing null removes every pending message and callback, so no refresh runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(tag, "setUserVisibleHint: isVisibleToUser = "+isVisibleToUser);
        if(!viewCreated){
            return;
        }

        // Running onClear first means a tab seen for the first time is inflated and loaded before
        // the refresh message is queued.
        onClear();
        if(isVisibleToUser) {
            handler.sendEmptyMessage(11);   //11: 刷新消息
        }
    }

    private void onClear(){
        // Inflation and initViews come before loadData, which relies on the inflated content being
        // present.
        if(!contentInflated && getUserVisibleHint()){
            contentInflated = true;
            contentView = viewStub.inflate();
            initViews(rootView);
        }

        if(!dataLoaded && getUserVisibleHint()){
            // The flag is set before loadData runs, so a nested call cannot start a second load.
            dataLoaded = true;
            loadData();
        }
    }

    public View getContentView(){
        return contentView;
    }

    public abstract void initViews(View rootView);

    public abstract int getLayoutId();

    /**
     * 在viewStub-inflate后调用
     */
    public abstract void loadData();

    public void onRefresh(){
    }

    static class HomeMessageHandler extends Handler{
        WeakReference<BaseHomeFragment> fragmentRef;
        HomeMessageHandler(BaseHomeFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is gone or its view is not created are
            // dropped.
            if(fragmentRef == null || fragmentRef.get() == null || !fragmentRef.get().viewCreated){
                return;
            }

            switch (msg.what){
                case 11:
                    fragmentRef.get().onRefresh();
                    break;
            }
        }
    }

    /**
     * These key callbacks return false, so they never consume an event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
