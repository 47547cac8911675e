/*
 * Extends Response with one PageVo, null until setPage; both constructors pass straight to the
 * matching Response constructor.
 */
package com.dr.iptv.msg.res.page;

import com.dr.iptv.msg.vo.PageVo;
import com.dr.iptv.msg.res.base.Response;

//查询页面资源响应
public class PageResponse extends Response {

	private PageVo page;

	public PageResponse() {
		super();
	}

	public PageResponse(int code, String message) {
		super(code, message);
	}

	public PageVo getPage() {
		return page;
	}

	public void setPage(PageVo page) {
		this.page = page;
	}

}
