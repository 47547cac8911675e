/*
 * Abstract fragment base that, once created, keeps the host context and a BaseCommon helper so
 * subclasses can show a titled message; subclasses must supply init().
 */
package com.brivetor.common._base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    public Context context;
    private BaseCommon helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        helper = new BaseCommon(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public abstract void init();
    /**
     * helper is created in onCreate, so this works only after that point; the two trailing
     * arguments of BaseCommon.showMessage are always passed as zero.
     */
    protected void showMessage(String title, String msg, int gravity) {
        helper.showMessage(title, msg, gravity, 0, 0);
    }

}
