/*
 * Abstract Runnable carrying one Object value that callers can read and set.
 */
package com.brivetor.common.base;

public abstract class ValueRunnable implements Runnable {

	public Object value = null;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
