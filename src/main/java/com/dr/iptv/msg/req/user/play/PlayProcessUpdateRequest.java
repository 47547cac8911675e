/*
 * Data holder for a play-progress update with twelve private fields, each reached only through its
 * own getter and setter. No setter checks its value, so relations between fields, such as playTime
 * against allTime, are left to the caller. The four int fields read 0 until set and the String
 * fields read null; a default Gson, as used by serializeBody, writes the zeros but leaves the
 * nulls out.
 */
package com.dr.iptv.msg.req.user.play;

public class PlayProcessUpdateRequest {
	private String streamNo;
	private String project;
	private String nodeCode;
	private String userId;
	private int resType;
	private String resCode;
	private int playTime;
	private int allTime;
	private String playhisId;
	private String playlogId;
	private int useTime;
	private String source;

	public String getStreamNo() {
		return streamNo;
	}

	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getAllTime() {
		return allTime;
	}

	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}

	public String getPlayhisId() {
		return playhisId;
	}

	public void setPlayhisId(String playhisId) {
		this.playhisId = playhisId;
	}

	public String getPlaylogId() {
		return playlogId;
	}

	public void setPlaylogId(String playlogId) {
		this.playlogId = playlogId;
	}

	public int getUseTime() {
		return useTime;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
