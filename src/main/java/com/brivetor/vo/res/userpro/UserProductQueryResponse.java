package com.brivetor.vo.res.userpro;

import com.brivetor.vo.base.UserProductVo;
import com.brivetor.vo.res.base.Response;

import java.util.List;

public class UserProductQueryResponse extends Response {
	
	private List<UserProductVo> products;

	public UserProductQueryResponse() {
	}

	public UserProductQueryResponse(int rt, String msg) {
		super(rt, msg);
	}

	public List<UserProductVo> getProducts() {
		return products;
	}

	/**
	 * Keeps the caller's list, so later changes to that list show in this response.
	 */
	public void setProducts(List<UserProductVo> products) {
		this.products = products;
	}
	
}
