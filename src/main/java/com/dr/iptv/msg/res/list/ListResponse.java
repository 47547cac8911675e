/*
 * Extends Response with a list object and a page of list detail items; both constructors forward
 * to Response and leave list and pb null until their setters run.
 */
package com.dr.iptv.msg.res.list;

import com.dr.iptv.msg.vo.ListVo;
import com.dr.iptv.util.PageBean;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.res.base.Response;

//查询列表响应
public class ListResponse extends Response {

	private ListVo list;
	private PageBean<ListDetailVo> pb;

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

	public PageBean<ListDetailVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<ListDetailVo> pb) {
		this.pb = pb;
	}

}
