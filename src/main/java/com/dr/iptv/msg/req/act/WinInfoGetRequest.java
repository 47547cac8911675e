/*
 * Bundles the project, activity code and user ID for a win info lookup, as public fields with
 * setters and a toString.
 */
package com.dr.iptv.msg.req.act;

public class WinInfoGetRequest {
	
	
	public String project ;
	
	public String actCode  ;
	
	public String userId ;

	@Override
	public String toString() {
		// Each value is quoted, so a field never set prints as 'null'.
		return "WinInfoGetRequest{project='" + project + "', actCode='"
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
