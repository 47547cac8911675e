package com.dr.iptv.msg.res.search;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.SearchResVo;
import com.dr.iptv.util.PageBean;

public class SearchResListResponse extends Response {

	/**
	 * Page of search results; no constructor sets it, so it stays null until setPb is called.
	 */
	private PageBean<SearchResVo> pb;

	public SearchResListResponse(int code, String message) {
		super(code, message);
	}

	public SearchResListResponse(String status, int code, String message) {
		super(status, code, message);
	}

	public SearchResListResponse(String status) {
		super(status);
	}

	public PageBean<SearchResVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<SearchResVo> pb) {
		this.pb = pb;
	}

}
