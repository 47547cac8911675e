/*
 * Home screen for the chorus feature. Four bordered image buttons open a sing dialog, a join
 * dialog, the friends song screen or the song history screen. Button and background images are
 * loaded with Glide, bypassing its memory cache. A global focus listener brings whichever
 * BorderImageView gains focus to the front. It is registered in onCreate and removed in onDestroy.
 */
package com.brivetor.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.view.BorderImageView;
import com.brivetor.common.view.dialog.JoinDialog;
import com.brivetor.common.view.dialog.SingDialog;

public class ChorusHomeActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {

    private BorderImageView startButton;
    private BorderImageView joinButton;
    private BorderImageView historyButton;
    private BorderImageView shareButton;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chorus_home);
        contentFrame = findView(R.id.content);
        // A global focus listener fires for focus moves anywhere in this view hierarchy, not only
        // among the frame's direct children.
        contentFrame.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        initButtons();
    }

    private void initButtons() {
        startButton = findView(R.id.iv_start);
        joinButton = findView(R.id.iv_join);
        historyButton = findView(R.id.iv_history);
        shareButton = findView(R.id.iv_share);
        ImageView bgImg = findView(R.id.bg_home_sing);

        startButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // The resource ids are boxed to Integer so that Glide loads them as drawable resources.
        // skipMemoryCache keeps each of these bitmaps out of Glide's memory cache.
        Glide.with(this).load(Integer.valueOf(R.mipmap.button_home_start)).skipMemoryCache(true).into(startButton);
        Glide.with(this).load(Integer.valueOf(R.mipmap.button_home_join)).skipMemoryCache(true).into(joinButton);
        Glide.with(this).load(Integer.valueOf(R.mipmap.button_home_share)).skipMemoryCache(true).into(shareButton);
        Glide.with(this).load(Integer.valueOf(R.mipmap.button_home_history)).skipMemoryCache(true).into(historyButton);
        Glide.with(this).load(Integer.valueOf(R.mipmap.bg_27)).skipMemoryCache(true).into(bgImg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start) {
            // Each click on a button builds a new dialog instance before checking whether it is
            // showing.
            Dialog dialog = new SingDialog(this);
            if (!dialog.isShowing()) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.iv_join) {
            Dialog dialog = new JoinDialog(this);
            if (!dialog.isShowing()) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.iv_share) {
            Intent intent = new Intent(this, SongFriendsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_history) {
            Intent intent = new Intent(this, SongHistoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only BorderImageView targets are raised, so the focused button draws above any
        // overlapping siblings. Focus moving to other views leaves the drawing order unchanged.
        if (newFocus != null && newFocus instanceof BorderImageView) {
            newFocus.bringToFront();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the view tree no longer calls into this
        // destroyed activity.
        contentFrame.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }
}
