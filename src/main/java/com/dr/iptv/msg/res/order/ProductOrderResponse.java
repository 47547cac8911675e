/*
 * Adds nothing to Response; both constructors simply forward to the base ones.
 */
package com.dr.iptv.msg.res.order;

import com.dr.iptv.msg.res.base.Response;

//产品订购
public class ProductOrderResponse extends Response {

	public ProductOrderResponse() {
		super();
	}

	public ProductOrderResponse(int code, String message) {
		super(code, message);
	}

}
