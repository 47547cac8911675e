/*
 * Hosts a single AutumnFragment page. onCreate reads the "type" and "value" intent extras, then
 * the initLogo override adds the fragment for that page id into frame_container. The activity
 * registers itself as a global focus listener on the window's decor view for its whole life. The
 * back key sends the user to the home activity action before the activity closes.
 */
package com.brivetor.libmain.autumn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.libmain.R;

public class AutumnAcitivity extends BaseActivity {
    private AutumnFragment fragment;
    private String pageValue;
    private String pageType = "page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autumn);
        // Must run before initLogo, because addAutumnFragment reads pageValue; a missing "value"
        // extra leaves it null.
        readIntentExtras();
        initLogo();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume with no stored view records the current focus; later resumes keep
        // the view already stored.
        if (null == focusedView) {
            focusedView = getCurrentFocus();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getStringExtra("type");
            pageValue = intent.getStringExtra("value");
            Logger.e(tag, "getBundle(): type = " + pageType + ", value = " + pageValue);
        }
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        addAutumnFragment();
    }

    public void addAutumnFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A null page value falls back to the default page id, and the fragment is always created
        // with type 1.
        String value = (pageValue != null) ? pageValue : "Gdgd_Android_Zqtj";
        fragment = AutumnFragment.newInstance(value, 1);
        supportFragmentManager.beginTransaction().add(R.id.frame_container, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens the home action and finishes this activity, then still passes the key on to
            // the base class.
            keyHandler.openActivity(ActionConstant.action_HomeActivity);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }
}
