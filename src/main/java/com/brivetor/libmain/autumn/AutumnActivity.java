/*
 * Shows one AutumnFragment in frame_container, chosen by the "value" extra of the launching
 * intent, and tracks focus through a global focus listener on the window's decor view. onCreate
 * reads the extras before initLogo so that the fragment receives the requested value. The listener
 * added there is removed in onDestroy.
 */
package com.brivetor.libmain.autumn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.brivetor.log.LogUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.libmain.R;

public class AutumnActivity extends BaseActivity {

    private String pageType = "page";
    private String pageValue;
    private AutumnFragment autumnFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autumn);
        readIntentExtras();
        initLogo();
        getWindow().getDecorView()
                .getViewTreeObserver()
                .addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the focused view on the first resume and keeps an already captured view on later
        // resumes.
        if (focusedView == null) {
            focusedView = getCurrentFocus();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing "type" extra sets pageType to null, replacing the "page" default; here the
            // value is only logged.
            pageType = intent.getStringExtra("type");
            pageValue = intent.getStringExtra("value");
            LogUtil.e(tag, "getBundle(): type = " + pageType + ", value = " + pageValue);
        }
    }


    @Override
    protected void initLogo() {
        super.initLogo();
        addAutumnFragment();
    }

    public void addAutumnFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Falls back to the fixed page value when the intent has no "value" extra; replace also
        // discards any fragment already in the container.
        String svalue = pageValue != null ? pageValue : "Gdgd_Android_Zqtj";
        autumnFragment = AutumnFragment.newInstance(svalue,1);
        fm.beginTransaction().replace(R.id.frame_container, autumnFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Opens the home activity and finishes this one, yet the key still goes to the base class,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyHandler.openActivity(ActionConstant.action_HomeActivity);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener added in onCreate keeps the decor view's observer from holding
        // this activity after it is destroyed.
        getWindow().getDecorView()
                .getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(this);
    }
}
