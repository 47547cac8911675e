/*
 * Bundles the project, activity code and user ID for a times update, as public fields with setters
 * and a toString.
 */
package com.dr.iptv.msg.req.act;

public class TimesUpdateRequest {
	
	public String project ;
	//活动标识
	public String actCode  ;
	//用户ID
	public String userId ;
	@Override
	public String toString() {
		// Each string is quoted, so an unset field prints as 'null'.
		return "TimesUpdateRequest{project='" + project + "', actCode='"
				+ actCode + "', userId='" + userId + "'}";
	}
	
	
	

	public void setProject(String project) {
		this.project = project;
	}

	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
