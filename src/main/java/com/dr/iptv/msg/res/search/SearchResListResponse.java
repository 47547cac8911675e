/*
 * Response message that carries a paged list of search result entries; status, code and message
 * are handled by the Response base, while the page bean is set separately through setPb.
 */
package com.dr.iptv.msg.res.search;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.SechResVo;
import com.dr.iptv.util.PageBean;

public class SearchResListResponse extends Response {

	private PageBean<SechResVo> pb;

	public SearchResListResponse(int code, String message) {
		super(code, message);
	}

	public SearchResListResponse(String status, int code, String message) {
		super(status, code, message);
	}

	public SearchResListResponse(String status) {
		super(status);
	}

	public PageBean<SechResVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<SechResVo> pb) {
		this.pb = pb;
	}

}
