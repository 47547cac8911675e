/*
 * Shows the member layout with a pay button. The button closes the screen when ConstantCommon.auth
 * is positive, opens the pay action when it is zero, and does nothing when it is negative. The
 * views are looked up again and the listener replaced on every onResume.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;

public class MemberActivity extends BaseActivity {

    private RelativeLayout rootLayout; //根布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the button listener is rebuilt each time the screen returns.
        initMediaComponents();
    }

    @Override
    protected void initMediaComponents() {
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rel_member);
        Button btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConstantCommon.auth > 0) {
                    finish();
                } else if (ConstantCommon.auth == 0) {
                    navigator.openAction(ActionConstant.action_PayActivity);
                }
            }
        });

    }
}
