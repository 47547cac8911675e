/*
 * Shows a soft keyboard from SkbContainer laid out by skb_all_keys, set up once in onCreateView.
 * The layout is loaded, focus is enabled, key movement and selection are configured, and a
 * listener is attached whose callbacks do nothing. Key presses reach the keyboard only if the host
 * calls onKeyDown.
 */
package com.brivetor.common.fragment.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;

/**
 * 自定义键盘界面
 */
public class KeyboardFragment_26 extends BaseFragment {


    SkbContainer skbContainer;
    SoftKey selectedKey;


    /**
     * The arguments bundle is attached but empty.
     */
    public static KeyboardFragment_26 newInstance() {
        Bundle args = new Bundle();
        KeyboardFragment_26 fragment = new KeyboardFragment_26();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.view_keyboard_26_add_9, container, false);
        skbContainer = (SkbContainer) contentView.findViewById(R.id.sc_keyboard_26);
        setupKeyboard();
        return contentView;
    }

    private void setupKeyboard() {
        skbContainer.setSkbLayout(R.xml.skb_all_keys);
        skbContainer.setFocusable(true);
        skbContainer.setFocusableInTouchMode(true);
        configureKeyboard();
        setKeyboardListener();
    }


    private void configureKeyboard() {

        // Starts with no selected key each time the container is configured.
        selectedKey = null;
        skbContainer.setMoveSoftKey(true);
        // Selection padding comes from the px4 dimension, truncated to whole pixels.
        skbContainer.setSoftKeySelectPadding((int) getResources().getDimension(R.dimen.px4));
        //设置移动动画的时间
        skbContainer.setMoveDuration(200);

        //设置选中状态是新出现的
        skbContainer.setSelectSofkKeyFront(false);
    }

    public void setKeyboardListener() {
        //键盘监听键值
        skbContainer.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override
            public void onCommitText(SoftKey softKey) {

            }

            @Override
            public void onDelete(SoftKey softKey) {

            }

            @Override
            public void onBack(SoftKey softKey) {
            }
        });
    }


    /**
     * Hands the key to SkbContainer and returns whether it consumed it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return skbContainer.onSoftKeyDown(keyCode, event);
    }


}
