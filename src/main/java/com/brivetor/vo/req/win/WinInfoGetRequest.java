package com.brivetor.vo.req.win;

/**
 * Same three public fields as TimesUpdateRequest; unset ones print as null in toString.
 */
public class WinInfoGetRequest {
	
	
	public String project ;
	
	public String actCode  ;
	
	public String userId ;

	@Override
	public String toString() {
		return "WinInfoGetRequest{project='" + project + "', actCode='"
				+ actCode + "', userId='" + userId + "'}";
	}
	
	

}
