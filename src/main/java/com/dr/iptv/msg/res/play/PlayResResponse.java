/*
 * Extends Response with one PlayResVo; it declares no constructors, so it is built only through
 * the implicit no-argument one.
 */
package com.dr.iptv.msg.res.play;

import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.msg.res.base.Response;

public class PlayResResponse extends  Response{
	private PlayResVo playres ;
	public PlayResVo getPlayres() {
		return playres;
	}

	public void setPlayres(PlayResVo playres) {
		this.playres = playres;
	}
	
}
