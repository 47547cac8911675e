/*
 * Hosts SearchPointFragment in the shared fragment container, adding it from initLogo only when
 * the fragment manager holds no fragment under its tag, so a recreated activity with restored
 * fragments does not get a second copy.
 */
package com.brivetor.ksong.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.ksong.fragment.SearchPointFragment;

public class SearchPointActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private String fragmentKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        readIntentExtras();

        fragmentManager = getSupportFragmentManager();

        if (fragmentManager.findFragmentByTag(SearchPointFragment.TAG) == null) {
            addFragment();
        }
    }

    /**
     * Stores the KEY_FRAGMENT extra in fragmentKey when an intent is present.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            fragmentKey = intent.getStringExtra("KEY_FRAGMENT");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragment, SearchPointFragment.newInstance(), SearchPointFragment.TAG);
        ft.commit();
    }
}
