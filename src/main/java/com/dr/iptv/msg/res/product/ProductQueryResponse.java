/*
 * Extends Response with one ProductVo for a product query; both constructors forward to Response,
 * and product stays null until setProduct.
 */
package com.dr.iptv.msg.res.product;

import com.dr.iptv.msg.vo.ProductVo;
import com.dr.iptv.msg.res.base.Response;

//查询产品响应
public class ProductQueryResponse extends Response {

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
