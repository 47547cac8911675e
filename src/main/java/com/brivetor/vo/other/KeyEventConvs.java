/*
 * Converts an Android key-down event for one of the four D-pad directions into the value held in
 * KEY_LEFT, KEY_UP, KEY_RIGHT or KEY_DOWN. Any other key code is returned as Android reports it.
 * The fields group several int codes under each key name (ENTER, BACK, EXIT, the directions and
 * the digits 0 to 9). They are instance fields, so getEvent needs an object of this class.
 */
package com.brivetor.vo.other;

import android.view.KeyEvent;

public class KeyEventConvs {

    // ENTER.
    int KEY_ENTER = 13;
    /**
     * The unnumbered field and the first numbered one share a value in the ENTER and direction
     * groups, for example 13 for both KEY_ENTER and KEY_ENTER1.
     */
    int KEY_ENTER1 = 13;
    int KEY_ENTER2 = 206;
    int KEY_ENTER3 = 21;
    // BACK.
    int KEY_BACK = 640;
    int KEY_BACK1 = 8;
    int KEY_BACK2 = 129;
    int KEY_BACK3 = 28;
    // EXIT.
    int KEY_EXT = 27;
    int KEY_EXT2 = 134;
    int KEY_EXT3 = 16;
    // LEFT.
    int KEY_LEFT = 37;
    int KEY_LEFT1 = 37;
    int KEY_LEFT2 = 153;
    int KEY_LEFT3 = 29;
    // UP
    int KEY_UP = 38;
    int KEY_UP1 = 38;
    int KEY_UP2 = 202;
    int KEY_UP3 = 20;
    // RIGHT.
    int KEY_RIGHT = 39;
    int KEY_RIGHT1 = 39;
    int KEY_RIGHT2 = 193;
    int KEY_RIGHT3 = 17;
    // DOWN.
    int KEY_DOWN = 40;
    int KEY_DOWN1 = 40;
    int KEY_DOWN2 = 210;
    int KEY_DOWN3 = 22;
    // 0.
    int KEY_0 = 48;
    int KEY_0_1 = 135;
    int KEY_0_2 = 77;
    // 1.
    int KEY_1 = 49;
    int KEY_1_1 = 146;
    int KEY_1_2 = 66;
    // 2
    int KEY_2 = 50;
    int KEY_2_1 = 147;
    int KEY_2_2 = 65;
    // 3.
    int KEY_3 = 51;
    int KEY_3_1 = 204;
    int KEY_3_2 = 64;
    // 4.
    int KEY_4 = 52;
    int KEY_4_1 = 142;
    int KEY_4_2 = 70;
    // 5.
    int KEY_5 = 53;
    int KEY_5_1 = 143;
    int KEY_5_2 = 69;
    // 6.
    int KEY_6 = 54;
    int KEY_6_1 = 200;
    int KEY_6_2 = 68;
    // 7.
    int KEY_7 = 55;
    int KEY_7_1 = 138;
    int KEY_7_2 = 74;
    // 8.
    int KEY_8 = 56;
    int KEY_8_1 = 139;
    int KEY_8_2 = 73;
    // 9.
    int KEY_9 = 57;
    int KEY_9_1 = 196;
    int KEY_9_2 = 72;


    // Maps the D-pad keys of a key-down event to the codes above; other actions give -1.
    public int getEvent(KeyEvent keyEvent) {
        // Key-up and any other action give -1, so each press is reported once, on its down event.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return -1;

        int keyCode = keyEvent.getKeyCode();

        // Example: KEYCODE_DPAD_LEFT becomes 37 from KEY_LEFT. A key with no case, such as a
        // digit, falls through unchanged, so results mix the remapped values with raw Android
        // codes.
        switch (keyCode) {
            // LEFT.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = KEY_LEFT;
                break;
            // UP
            case KeyEvent.KEYCODE_DPAD_UP:
                keyCode = KEY_UP;
                break;
            // RIGHT.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = KEY_RIGHT;
                break;
            // DOWN.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyCode = KEY_DOWN;
                break;
        }

        return keyCode;
    }
}
