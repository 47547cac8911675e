/*
 * Data holder for two String properties, streamNo and artistCode, each null until its setter is
 * called.
 */
package com.dr.iptv.msg.req.res;

public class ArtistInfoRequest {
	private String streamNo;
	private String artistCode;

	public String getStreamNo() {
		return streamNo;
	}

	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}

	public String getArtistCode() {
		return artistCode;
	}

	public void setArtistCode(String artistCode) {
		this.artistCode = artistCode;
	}

}
