/*
 * Holds the fields of a media resource list operation request as plain getters and setters;
 * playStatus starts at 0 and mediaType also defaults to 0 until set.
 */
package com.brivetor.common.bean;

public class MediaResListOptRequestN {
	/**
	 * All four string fields stay null until their setters are called.
	 */
	private String resCode,streamNo,optType,userId;
	private int playStatus = 0;
	private int mediaType;
	public int getPlayStatus() {
		return playStatus;
	}
	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
	public String getStreamNo() {
		return streamNo;
	}
	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
}
