/*
 * Shows a video player screen by inflating a container layout and adding a VideoPlayFragment built
 * from the launching intent's extras.
 */
package com.brivetor.lxyy_ott.act;

import android.os.Bundle;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.fragment.player.VideoPlayFragment;
import com.brivetor.lxyy_ott.R;

public class VideoActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);

        // Runs after setContentView so the fragment container exists when the fragment is added.
        initView();
    }


    @Override
    protected void initView() {
        super.initView();
        showVideoFragment();
    }


    public void showVideoFragment() {
        // Skips adding if the container already holds a fragment, such as one restored after the
        // activity is recreated, so two players are never stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            return;
        }
        VideoPlayFragment videoPlayFragment = VideoPlayFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, videoPlayFragment).commit();
    }


}
