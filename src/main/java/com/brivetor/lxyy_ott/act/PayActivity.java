/*
 * Shows a fixed pay screen with a set background image. The pay button is the only interaction,
 * and pressing it just closes the activity.
 */
package com.brivetor.lxyy_ott.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.lxyy_ott.R;

public class PayActivity extends BaseActivity implements View.OnClickListener{

    private static String TAG = "PersonalCenterActivity";

    private ImageView backgroundImage;

    private Button payButton;
    private RelativeLayout payLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ott);
        initViews();
        initData();
    }



    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_activity_bg);
        payButton = (Button)findViewById(R.id.bt_pay);
        // The activity is its own click listener and dispatches by view id in onClick.
        payButton.setOnClickListener(this);
        payLayout = (RelativeLayout) findViewById(R.id.ll_pay);
        // Set in code, this replaces any background the layout declares for this view.
        payLayout.setBackgroundResource(R.mipmap.member_free_ott);

    }



    /**
     * Empty hook called after initViews, so an override can rely on the views already being bound.
     */
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_pay){
            this.finish();
        }
    }
}
