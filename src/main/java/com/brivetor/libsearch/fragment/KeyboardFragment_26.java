/*
 * Shows a full-key on-screen keyboard. onCreateView inflates the layout, finds the SkbContainer
 * and runs initKeyboard. initKeyboard loads the key layout from XML, makes the container
 * focusable, sets how the selection moves, and attaches a listener whose commit, delete and back
 * callbacks do nothing. Key presses reach the keyboard only when the hosting code forwards them
 * through dispatchKeyDown.
 */
package com.brivetor.libsearch.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.base.BaseFragment;
import com.brivetor.libsearch.R;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;

public class KeyboardFragment_26 extends BaseFragment {

    /**
     * Assigned in onCreateView. dispatchKeyDown and the init methods dereference it, so none of
     * them may run before the view is created.
     */
    SkbContainer skbContainer;
    SoftKey softKey;

        /* fragment所需的数据写在arguments里,作为参数传递 */

    public static KeyboardFragment_26 newInstance() {
        Bundle args = new Bundle();
        KeyboardFragment_26 fragment = new KeyboardFragment_26();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.view_keyboard_26_add_9, container, false);
        skbContainer = (SkbContainer) rootView.findViewById(R.id.sc_keyboard_26);
        initKeyboard();
        return rootView;
    }

    private void initKeyboard() {
        skbContainer.setSkbLayout(R.xml.skb_all_keys);
        skbContainer.setFocusable(true);
        // Setting both flags lets the container take focus in touch mode as well as through key
        // navigation.
        skbContainer.setFocusableInTouchMode(true);
        configureKeyboard();
        bindKeyListener();
    }

    private void configureKeyboard() {
        softKey = null;
        // The selection highlight moves between keys with a 200 move duration. It is padded by the
        // px4 dimension, and the int cast drops any fractional pixels.
        skbContainer.setMoveSoftKey(true);
        skbContainer.setSoftKeySelectPadding(
                (int) getResources().getDimension(R.dimen.px4)
        );
        skbContainer.setMoveDuration(200);
        skbContainer.setSelectSofkKeyFront(false);
    }
    public void bindKeyListener() {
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
         * @param keyCode  与具体的键相关联的键码
         * @param event  事件对象
         * Activity接收到按下某按键之后调用
         * @return true 代表Activity接收到该事件 false表示没有接收到该事件
         */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        // 将按键事件分发给输入法
        if (skbContainer.onSoftKeyDown(keyCode, event)) {
            // true means the keyboard consumed the key. false leaves the key for the caller to
            // handle.
            return true;
        }
        return false;
    }
}
