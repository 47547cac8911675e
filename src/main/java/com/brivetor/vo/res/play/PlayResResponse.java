package com.brivetor.vo.res.play;

import com.brivetor.vo.base.PlayResVo;
import com.brivetor.vo.res.base.Response;

/**
 * No constructors are declared, so only the implicit no-argument one is available.
 */
public class PlayResResponse extends  Response{
	private PlayResVo playres ;
	public PlayResVo getPlayres() {
		return playres;
	}

	public void setPlayres(PlayResVo playres) {
		this.playres = playres;
	}
	
}
