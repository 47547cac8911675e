package com.brivetor.vo.req.win;

/**
 * Public fields only; recId and tel stay null until assigned and print as null.
 */
public class TelAddRequest {
	
	public String recId  ;
	public String tel ;
	@Override
	public String toString() {
		return "TelAddRequest{recId='" + recId + "', tel='" + tel + "'}";
	}
	
	
	
}
