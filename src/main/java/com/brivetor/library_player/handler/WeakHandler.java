/*
 * Handler holding its target only weakly; isReferenceAlive is true while the reference exists and
 * the target is uncollected.
 */
package com.brivetor.library_player.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 弱引用，防止内存泄漏
 */

public class WeakHandler<T> extends Handler
{
	public WeakReference<T> reference;

	public WeakHandler(T t)
	{
		reference = new WeakReference<>(t);
	}

	public boolean isReferenceAlive()
	{
		return reference != null && reference.get() != null;
	}
}
