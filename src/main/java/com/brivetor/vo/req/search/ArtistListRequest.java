/*
 * Holds the criteria for an artist list search: a letter, an area code and a type code, plus the
 * page to fetch and its size, each behind a plain getter and setter.
 */
package com.brivetor.vo.req.search;

public class ArtistListRequest {
	
	private String letter ;        //  字母
	private int  artistArea ;      //  区域
	private int  artistType ;      //  艺人类型
	/**
	 * A new request asks for page 1 with 10 items; the setters store any value as given, 0 or
	 * negative included.
	 */
	private int  cur = 1  ;                //  当前页数
	private int  pageSize = 10 ;  // 页面大小
	
	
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
	@Override
	public String toString() {
		// An unset letter prints as letter='null', while an unset area or type prints as 0.
		return "ArtistListRequest{letter='" + letter + "', artistArea="
				+ artistArea + ", artistType=" + artistType + ", cur=" + cur
				+ ", pageSize=" + pageSize + "}";
	}
	
	
	
	
}
