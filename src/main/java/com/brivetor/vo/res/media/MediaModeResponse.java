package com.brivetor.vo.res.media;

import com.brivetor.vo.res.base.Response;

//查询码率URI响应
public class MediaModeResponse extends Response {

	/**
	 * Declares no fields of its own, only constructors that forward to Response.
	 */
	public MediaModeResponse() {
		super();
	}

	public MediaModeResponse(int code, String message) {
		super(code, message);
	}

}
