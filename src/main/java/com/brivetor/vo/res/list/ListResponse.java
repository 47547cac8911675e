package com.brivetor.vo.res.list;

import com.brivetor.vo.base.ListVo;
import com.brivetor.vo.base.PageBean;
import com.brivetor.vo.base.ResVo;
import com.brivetor.vo.res.base.Response;

//查询列表响应
public class ListResponse extends Response {

	/**
	 * list and pb are independent, and neither constructor sets them, so either may be null.
	 */
	private ListVo list;
	private PageBean<ResVo> pb;

	public ListResponse() {
		super();
	}

	public ListResponse(int code, String message) {
		super(code, message);
	}

	public ListVo getList() {
		return list;
	}

	public void setList(ListVo list) {
		this.list = list;
	}

	public PageBean<ResVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<ResVo> pb) {
		this.pb = pb;
	}

}
