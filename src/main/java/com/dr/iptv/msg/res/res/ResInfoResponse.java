/*
 * Extends Response with one ResVo describing a resource; both constructors forward to Response,
 * leaving res null until setRes.
 */
package com.dr.iptv.msg.res.res;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.msg.res.base.Response;

//查询资源信息响应
public class ResInfoResponse extends Response {

	private ResVo res;

	public ResInfoResponse() {
		super();
	}

	public ResInfoResponse(int code, String message) {
		super(code, message);
	}

	public ResVo getRes() {
		return res;
	}

	public void setRes(ResVo res) {
		this.res = res;
	}

}
