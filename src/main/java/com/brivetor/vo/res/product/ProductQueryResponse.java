package com.brivetor.vo.res.product;

import com.brivetor.vo.base.ProductVo;
import com.brivetor.vo.res.base.Response;

//查询产品响应
public class ProductQueryResponse extends Response {

	/**
	 * product is null after either constructor, so callers must check it before reading it.
	 */
	private ProductVo product;

	public ProductQueryResponse() {
		super();
	}

	public ProductQueryResponse(int code, String message) {
		super(code, message);
	}

	public ProductVo getProduct() {
		return product;
	}

	public void setProduct(ProductVo product) {
		this.product = product;
	}

}
