/*
 * Hosts the history screen inside the shared second-level layout. A single fragment goes into
 * frame_container: HistoryRootFragment when TestCommon.IsTest is true, otherwise HistoryFragment.
 * The transaction opened in init is committed by addFragment, and nothing is added when the
 * container already has a fragment, for example after the activity is recreated.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.fragment.second_level.history.HistoryFragment;
import com.brivetor.common.fragment.second_level.history.HistoryRootFragment;

public class HistoryActivity extends BaseActivity {

    RelativeLayout rootLayout;
    BaseFragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_level);
        //3 初始化控件
        init();
    }

    @Override
    protected void init() {
        super.init();
        //3.1 读取Intent中Extra信息
        readIntentExtra();

        //3.2 绑定页面
        rootLayout = (RelativeLayout) findViewById(R.id.rl_second_level_activity);

        fragmentManager = getSupportFragmentManager();
        // Opened unconditionally. addFragment relies on this field being set first and can use it
        // only once, since a FragmentTransaction allows a single commit.
        transaction = fragmentManager.beginTransaction();
        //3.4 添加页面
        if (fragmentManager.findFragmentById(R.id.frame_container) == null) {
            addFragment();
        }

    }

    private void readIntentExtra() {
        String constant = getIntent().getStringExtra("");
    }

    /**
     * 根据 TestCommon.IsTest 选择加载的 Fragment
     */
    public void addFragment() {
        if (TestCommon.IsTest) {
            //测试时加载测试用的 Fragment
            fragment = new HistoryRootFragment();
        } else {
            fragment = new HistoryFragment();
        }
        // The add runs asynchronously after commit, on a later main-thread pass, not before this
        // method returns.
        transaction.add(R.id.frame_container, fragment);
        transaction.commit();
    }


}
