/*
 * Hosts SearchFragment in frame_layout_root; all search behaviour lives in that fragment.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.fragment.search.SearchFragment;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private String tag = SearchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        onSetup();
        init();
    }

    private void onSetup() {
    }

    protected void init() {
        // If the fragment manager already holds a fragment tagged SearchFragment, as it does after
        // the activity is recreated, nothing is added, so no duplicate fragment is stacked on top.
        if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SearchFragment searchFragment = SearchFragment.newInstance();
        ft.add(R.id.frame_layout_root, searchFragment, "SearchFragment")
                .commit();
    }

    @Override
    public void onClick(View v) {

    }
}
