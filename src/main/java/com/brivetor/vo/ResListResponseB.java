/*
 * A response holding only one page of ListDetailVoParcelable entries in a PageBean, null until
 * setPb runs.
 */
package com.brivetor.vo;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.util.PageBean;

public class ResListResponseB extends Response {
	private PageBean<ListDetailVoParcelable> pb;

	public PageBean<ListDetailVoParcelable> getPb() {
		return pb;
	}

	public void setPb(PageBean<ListDetailVoParcelable> pb) {
		this.pb = pb;
	}

}
