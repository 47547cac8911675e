/*
 * Plain data holder with private fields and matching getters and setters that check nothing.
 * versionCode is an int and reads 0 until set; when written by a default Gson, as serializeBody
 * does, unset String fields are left out of the JSON.
 */
package com.dr.iptv.msg.req.apk;

public class ApkVersionRequest {
	private String streamNo;
	private String nodeCode;
	private String projectName;
	private int versionCode;
	private String store;

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getStreamNo() {
		return streamNo;
	}

	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
