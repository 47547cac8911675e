/*
 * Extends Response with a PageBean of ResVo items for a resource list; both constructors forward
 * to Response, and pb stays null until setPb.
 */
package com.dr.iptv.msg.res.res;

import com.dr.iptv.util.PageBean;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.msg.res.base.Response;

/**
 * 查询资源列表响应
 */
public class ResListResponse extends Response {

	private PageBean<ResVo> pb;

	public ResListResponse() {
		super();
	}

	public ResListResponse(int code, String message) {
		super(code, message);
	}

	public PageBean<ResVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<ResVo> pb) {
		this.pb = pb;
	}

}
