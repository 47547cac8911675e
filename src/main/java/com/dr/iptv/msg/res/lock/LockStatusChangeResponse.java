/*
 * Adds no fields to Response; each constructor only forwards to the matching base constructor.
 */
package com.dr.iptv.msg.res.lock;

import com.dr.iptv.msg.res.base.Response;

//解锁媒资
public class LockStatusChangeResponse extends Response {

	public LockStatusChangeResponse() {
		super();
	}

	public LockStatusChangeResponse(int code, String message) {
		super(code, message);
	}

}
