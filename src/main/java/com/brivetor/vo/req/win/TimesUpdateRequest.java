package com.brivetor.vo.req.win;

/**
 * Public fields with no orderStatus; toString prints null for any unset field.
 */
public class TimesUpdateRequest {
	
	public String project ;
	//活动标识
	public String actCode  ;
	//用户ID
	public String userId ;
	@Override
	public String toString() {
		return "TimesUpdateRequest{project='" + project + "', actCode='"
				+ actCode + "', userId='" + userId + "'}";
	}
	
	
	
}
