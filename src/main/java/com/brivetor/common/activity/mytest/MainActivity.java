/*
 * Test launcher screen. onCreate sets the layout and binds five buttons to this activity's
 * onClick, then shows a toast with FocusUtil's padding and text size. onClick chooses a target by
 * view id: test screens opened by class or by class-name string, the search screen with mediaType
 * 1, or the system Wi-Fi settings.
 */
package com.brivetor.common.activity.mytest;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.activity.SearchActivity;
import com.brivetor.common.base.BaseActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        init();


        // Both values are shown in the toast below as "padding ,, textSize".
        int textSize = FocusUtil.getTextSize(context);
        int padding = FocusUtil.getPadding(context);



        ToastUtil.showToast(context,padding+" ,, "+textSize);
    }

    /**
     * Binds only the click listeners; super.init() is not called here.
     */
    protected void init() {

        bindClickListeners();
    }

    private void bindClickListeners() {

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button10).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.button1) {
            keyHandler.open(TestCommonActivity.class);
        } else if (viewId == R.id.button) {
            // Opened by a class-name string rather than a Class, so the compiler doesn't check
            // that the target exists.
            keyHandler.openActivity("com.brivetor.lxyy_ott.act.VideoActivity2");
        } else if (viewId == R.id.button2) {
            Bundle bundle = new Bundle();
            bundle.putInt("mediaType", 1);
            keyHandler.open(SearchActivity.class, bundle);
        } else if (viewId == R.id.button3) {
            // Uses the standard Settings action to open the system Wi-Fi screen.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if(viewId == R.id.button10){
            keyHandler.openActivity("com.brivetor.common.activity.mytest.WebViewActivity");
        }
    }

}
