/*
 * Shows a fixed notice screen whose OK button asks the hosting activity to remove the fragment,
 * passing an empty tag.
 */
package com.brivetor.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;

public class OrderFreeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "OrderFreeFragment";
    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across calls and detached from container before being
        // returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_free, container, false);
        } else {
            container.removeView(rootView);
        }
        bindViews(rootView);
        return rootView;
    }
    private void bindViews(View view) {
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the OK button is handled; clicks from other views do nothing.
        if (viewId == R.id.btn_ok) {
            activity.removeFragment(this,"");
        }
    }

}
