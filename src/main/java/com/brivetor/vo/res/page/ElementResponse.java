package com.brivetor.vo.res.page;

import com.brivetor.vo.base.ElementVo;
import com.brivetor.vo.base.PageBean;
import com.brivetor.vo.res.base.Response;

/**
 * No constructors are declared, so only the implicit no-argument one exists; pb is also public.
 */
public class ElementResponse extends Response {
	public PageBean<ElementVo> pb;

	public PageBean<ElementVo> getPb() {
		return pb;
	}

	public void setPb(PageBean<ElementVo> pb) {
		this.pb = pb;
	}
	
	
}
