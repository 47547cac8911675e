/*
 * Extends Response with one MediaPlayer held in mp, null until setMp; the constructors forward to
 * Response unchanged.
 */
package com.dr.iptv.msg.res.media;

import com.dr.iptv.msg.vo.MediaPlayer;
import com.dr.iptv.msg.res.base.Response;

//查询码流地址响应
public class MediaPlayerResponse extends Response {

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
