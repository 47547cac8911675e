/*
 * Extends Response with a page of ElementVo items; pb is public yet also has accessors, and with
 * no declared constructor only the implicit no-argument one exists.
 */
package com.dr.iptv.msg.res.page;

import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.util.PageBean;
import com.dr.iptv.msg.res.base.Response;

public class ElementResponse extends Response {
	public PageBean<ElementVo> pb;

	public PageBean<ElementVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<ElementVo> pb) {
		this.pb = pb;
	}
	
	
}
