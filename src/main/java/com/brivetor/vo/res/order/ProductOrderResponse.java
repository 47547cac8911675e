package com.brivetor.vo.res.order;

import com.brivetor.vo.res.base.Response;

//产品订购
public class ProductOrderResponse extends Response {

	public ProductOrderResponse() {
		super();
	}

	/**
	 * Adds no fields; code and message are only forwarded to super.
	 */
	public ProductOrderResponse(int code, String message) {
		super(code, message);
	}

}
