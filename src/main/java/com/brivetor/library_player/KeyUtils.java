/*
 * Static helpers for remote-control keys: one moves a 1-based menu index with left and right, the
 * other tells whether a key is a directional or confirm key.
 */
package com.brivetor.library_player;

import android.view.KeyEvent;

/**
 * 按键辅助类
 */
public class KeyUtils
{
	/**
	 * 左、右键切换选项，结果限制在 1 到 menuSize 之间
	 */
	public static int navigateIndex(int keyCode,int current,int menuSize)
	{
		// The index stays within 1 to menuSize: with menuSize 5, index 1 plus LEFT stays 1 and
		// index 5 plus RIGHT stays 5, while any other key returns current unchanged.
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			current--;
			if(current < 1){
				current = 1;
			}
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			current++;
			if(current > menuSize){
				current = menuSize;
			}
		}
		return current;
	}

	/**是否为播控导航的按键*/
	public static boolean isNavigationKey(int keyCode)
	{
		return keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
	}
}
