package com.brivetor.vo.res.lock;

import com.brivetor.vo.res.base.Response;

//解锁媒资
public class LockStatusChangeResponse extends Response {

	public LockStatusChangeResponse() {
		super();
	}

	/**
	 * Adds no fields; it only forwards code and message to the Response constructor.
	 */
	public LockStatusChangeResponse(int code, String message) {
		super(code, message);
	}

}
