/*
 * Adds no data, so a sync reply holds only the Response result code and message.
 */
package com.dr.iptv.msg.res.userpro;

import com.dr.iptv.msg.res.base.Response;

public class UserProductSynResponse extends Response {

	public UserProductSynResponse() {
	}

	public UserProductSynResponse(int rt, String msg) {
		super(rt, msg);
	}
}
