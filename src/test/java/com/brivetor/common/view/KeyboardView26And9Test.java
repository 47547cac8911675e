package com.brivetor.common.view;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.common.R;
import com.brivetor.common.listener.SearchViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The search keyboard's figures button: the digits in place of the letters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardView26And9Test {

    private KeyboardView_26_and_9 keyboard;
    private final List<String> typed = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        keyboard = new KeyboardView_26_and_9(activity);
        activity.setContentView(keyboard);
        keyboard.setiSearchViewListener(new SearchViewListener() {
            @Override
            public void onInput(View v, String key) {
                typed.add(key);
            }

            @Override
            public void onClear(View v) {
            }

            @Override
            public void onDelete(View v) {
            }

            @Override
            public void onComplete() {
            }
        });
        keyboard.setDefaltFocus();
    }

    private void press(int keyCode) {
        keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void theFiguresButtonSwitchesToTheDigitsAndFocusComesBackToTheFirstKey() {
        keyboard.findViewById(R.id.bt_figures_or_letter).performClick();
        keyboard.setDefaltFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("[1]", typed.toString());
    }
}
