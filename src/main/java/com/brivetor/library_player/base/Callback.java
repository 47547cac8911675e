/*
 * Generic listener told when an item of type T is added or removed.
 */
package com.brivetor.library_player.base;

/**
 * 事件回调
 */

public interface Callback<T>
{
	void onAdded(T t);
	void onRemoved(T t);
}
