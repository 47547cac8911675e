/*
 * A response holding a ListVo together with one page of ListDetailVoParcelable entries in a
 * PageBean; both fields stay null until their setters run.
 */
package com.brivetor.vo;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.ListVo;
import com.dr.iptv.util.PageBean;

public class ListResponseB extends Response{
	
	private ListVo list;
	private PageBean<ListDetailVoParcelable> pb;

	


	public ListVo getList() {
		return list;
	}

	public void setList(ListVo list) {
		this.list = list;
	}

	public PageBean<ListDetailVoParcelable> getPb() {
		return pb;
	}

	public void setPb(PageBean<ListDetailVoParcelable> pb) {
		this.pb = pb;
	}

		
	
}
