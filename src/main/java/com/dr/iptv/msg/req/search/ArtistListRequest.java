/*
 * Data holder for a paged list query; each field has a plain getter and setter with no validation,
 * so any page number or size, including zero or a negative one, is kept as given.
 */
package com.dr.iptv.msg.req.search;

public class ArtistListRequest {
	private String streamNo;
	private String musicType;
	private String letter;
	private int artistArea;
	private int artistType;
	/**
	 * setSect stores the caller's array reference and getSect returns that same array, so later
	 * changes to the array show up here.
	 */
	private String[] sect;
	/**
	 * Paging starts at page 1 with 10 records per page unless the setters change it.
	 */
	private int cur = 1;//页码
	private int pageSize = 10;//一页记录数

	public String getStreamNo() {
		return streamNo;
	}

	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}

	public String getMusicType() {
		return musicType;
	}

	public void setMusicType(String musicType) {
		this.musicType = musicType;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public int getArtistArea() {
		return artistArea;
	}

	public void setArtistArea(int artistArea) {
		this.artistArea = artistArea;
	}

	public int getArtistType() {
		return artistType;
	}

	public void setArtistType(int artistType) {
		this.artistType = artistType;
	}

	public String[] getSect() {
		return sect;
	}

	public void setSect(String[] sect) {
		this.sect = sect;
	}

	public int getCur() {
		return cur;
	}

	public void setCur(int cur) {
		this.cur = cur;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
