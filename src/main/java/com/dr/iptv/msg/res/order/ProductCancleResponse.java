/*
 * Adds no fields to Response; each constructor forwards to the matching base constructor.
 */
package com.dr.iptv.msg.res.order;

import com.dr.iptv.msg.res.base.Response;

/**
 * 产品取消
 */
public class ProductCancleResponse extends Response {

	public ProductCancleResponse() {
		super();
	}

	public ProductCancleResponse(int code, String message) {
		super(code, message);
	}

}
