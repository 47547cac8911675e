/*
 * Adds no state to Response; both constructors just forward to the matching base one.
 */
package com.dr.iptv.msg.res.media;

import com.dr.iptv.msg.res.base.Response;

//查询码率URI响应
public class MediaModeResponse extends Response {

	public MediaModeResponse() {
		super();
	}

	public MediaModeResponse(int code, String message) {
		super(code, message);
	}

}
