/*
 * Reply to a user product query that adds a list of UserProductVo entries to the Response status.
 */
package com.dr.iptv.msg.res.userpro;

import com.dr.iptv.msg.vo.UserProductVo;
import com.dr.iptv.msg.res.base.Response;

import java.util.List;

public class UserProductQueryResponse extends Response {
	
	/**
	 * Null until setProducts runs; the reply built with (rt, msg) never has it set.
	 */
	private List<UserProductVo> products;

	public UserProductQueryResponse() {
	}

	public UserProductQueryResponse(int rt, String msg) {
		super(rt, msg);
	}

	public List<UserProductVo> getProducts() {
		return products;
	}

	public void setProducts(List<UserProductVo> products) {
		this.products = products;
	}
	
}
