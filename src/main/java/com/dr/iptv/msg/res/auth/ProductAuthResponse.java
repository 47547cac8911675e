/*
 * Extends Response with an int status for product authentication; both constructors forward to
 * Response, and status stays 0 until set.
 */
package com.dr.iptv.msg.res.auth;

import com.dr.iptv.msg.res.base.Response;

//产品鉴权响应
public class ProductAuthResponse extends Response {

	private int status;

	public ProductAuthResponse() {
		super();
	}

	public ProductAuthResponse(int code, String message) {
		super(code, message);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
