/*
 * Holds the artist code and resource code sent with a play Bg list request, through private fields
 * with getters and setters.
 */
package com.dr.iptv.msg.req.play;

public class PlayBgListRequest {

	private String artistCode ;   // 艺人CODE
	private String resCode;      // 媒资CODE
	
	
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public String getArtistCode() {
		return artistCode;
	}
	public void setArtistCode(String artistCode) {
		this.artistCode = artistCode;
	}
	@Override
	public String toString() {
		// Prints resCode before artistCode, the reverse of field order; an unset code prints as
		// 'null'.
		return "PlayBgListRequest{resCode='" + resCode + "', artistCode='"
				+ artistCode + "'}";
	}
	
	
	
}
