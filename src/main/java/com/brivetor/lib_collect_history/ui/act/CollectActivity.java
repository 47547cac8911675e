/*
 * Hosts the collection screen. onCreate sets the layout and calls initView, which finds the
 * container, opens one fragment transaction and hands it to showRootFragment to place the root
 * fragment in frame_container. When the activity is recreated, the fragment manager may already
 * hold a restored fragment there, and that fragment is reused rather than a second one being
 * added.
 */
package com.brivetor.lib_collect_history.ui.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.lib_collect_history.R;
import com.brivetor.lib_collect_history.ui.fragment.collect.CollectRootFragment;

public class CollectActivity extends BaseActivity {


    RelativeLayout containerLayout;
    BaseFragment rootFragment;


    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        readIntentExtra();

        containerLayout = (RelativeLayout) findViewById(R.id.rl_second_level_activity);

        fragmentManager = getSupportFragmentManager();
        // This transaction is begun once here and committed by showRootFragment unless a restored
        // root fragment is already in the container. A transaction can
        // commit only once, so showRootFragment must run exactly once per initView.
        fragmentTransaction = fragmentManager.beginTransaction();
        showRootFragment();

    }

    /**
     * 读取intent带过来的extra
     */
    private void readIntentExtra() {
        getIntent().getStringExtra("");
    }

    /**
     * 显示一级页面的fragment
     */
    public void showRootFragment() {
        // A BaseFragment already in frame_container means the activity was recreated with its
        // fragments restored. Adding another would stack two roots, so the existing one is kept
        // and the open transaction is left uncommitted.
        if (fragmentManager.findFragmentById(R.id.frame_container) instanceof BaseFragment) {
            rootFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.frame_container);
            return;
        }
        rootFragment = new CollectRootFragment();
        fragmentTransaction.add(R.id.frame_container, rootFragment);
        fragmentTransaction.commit();
    }
}
