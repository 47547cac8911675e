/*
 * Personal center menu. Five buttons open history, favorites, feedback, about-us and search, and
 * each button's click is resolved by its view id.
 */
package com.brivetor.libmain.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.prisazo.lib_aboutus.activity.AboutUsActivity;
import com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity;
import com.brivetor.libmain.R;

public class PersonalCenter extends BaseActivity {
    private ImageView historyButton;
    private ImageView likeButton;
    private ImageView aboutUsButton;
    private ImageView feedbackButton;



    //生命周期方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Called after setContentView, because initLogo looks up views in the inflated layout.
        initLogo();
    }

    //覆写此方法，用于控件设置监听等操作
    @Override
    protected void initLogo() {
        super.initLogo();

        //获取控件并设置监听器
        historyButton = (ImageView) findView(R.id.pc_iv_history);
        likeButton = (ImageView) findView(R.id.pc_iv_like);
        aboutUsButton = (ImageView) findView(R.id.pc_iv_aboutus);
        feedbackButton = (ImageView) findView(R.id.pc_iv_feedback);
        // Each button gets its own listener instance, but all instances behave the same.
        feedbackButton.setOnClickListener(new ButtonClickListener());
        historyButton.setOnClickListener(new ButtonClickListener());
        likeButton.setOnClickListener(new ButtonClickListener());
        aboutUsButton.setOnClickListener(new ButtonClickListener());
        findView(R.id.bt_search).setOnClickListener(new ButtonClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The id checks are independent ifs; the ids are distinct, so only one branch runs per click.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pc_iv_history) {
                keyHandler.openHistory();
            }
            if (v.getId() == R.id.pc_iv_like) {
                keyHandler.openFavorites(false);
            }
            if (v.getId() == R.id.pc_iv_feedback) {
                // Feedback and about-us start activities directly, while the other buttons go
                // through keyHandler.
                Intent intent = new Intent(PersonalCenter.this, FeedBackActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.pc_iv_aboutus) {
                Intent intent = new Intent(PersonalCenter.this, AboutUsActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.bt_search) {
                keyHandler.openSearch(1);
            }

        }
    }
}
