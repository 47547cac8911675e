/*
 * Shows the order success screen. OK closes it, and when ConstantCommon.IsCancelOrder is set, a
 * cancel button closes it while passing OrderCancelFragment.TAG to the activity.
 */
package com.brivetor.common.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivetor.utils.FocusUtil;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;

public class OrderSuccessFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "OrderSuccessFragment";
    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: 创建订购成功fragment");
        // The view is reused across calls and detached from container first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_success, container, false);
        } else {
            container.removeView(rootView);
        }
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        okButton = (Button) view.findViewById(R.id.btn_ok);
        // OK takes focus so it is the preselected button.
        FocusUtil.requestFocus(okButton);
        okButton.setOnClickListener(this);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        // Without IsCancelOrder the cancel button is hidden with INVISIBLE, which keeps its layout
        // space, and it gets no click listener.
        if (ConstantCommon.IsCancelOrder){
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this);
        }else {
            cancel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // OK removes with an empty tag; cancel passes OrderCancelFragment.TAG instead.
        if (viewId == R.id.btn_ok) {
            activity.removeFragment(this,"");
        }else if (viewId == R.id.btn_cancel){
            activity.removeFragment(this, OrderCancelFragment.TAG);
        }
    }
}
