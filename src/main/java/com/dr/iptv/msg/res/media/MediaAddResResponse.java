/*
 * Adds nothing to Response; its constructors pass straight to the no-argument or code-and-message
 * base constructor.
 */
package com.dr.iptv.msg.res.media;

import com.dr.iptv.msg.res.base.Response;

// 增加资源播放次数
public class MediaAddResResponse extends Response {

	public MediaAddResResponse() {
		super();
	}

	public MediaAddResResponse(int code, String message) {
		super(code, message);
	}

}
