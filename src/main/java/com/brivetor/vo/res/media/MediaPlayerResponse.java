package com.brivetor.vo.res.media;

import com.brivetor.vo.base.MediaPlayer;
import com.brivetor.vo.res.base.Response;

//查询码流地址响应
public class MediaPlayerResponse extends Response {

	/**
	 * mp is null after either constructor until setMp is called.
	 */
	private MediaPlayer mp;

	public MediaPlayerResponse() {
		super();
	}

	public MediaPlayerResponse(int code, String message) {
		super(code, message);
	}

	public MediaPlayer getMp() {
		return mp;
	}

	public void setMp(MediaPlayer mp) {
		this.mp = mp;
	}

}
