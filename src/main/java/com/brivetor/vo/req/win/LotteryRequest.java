package com.brivetor.vo.req.win;

/**
 * Same fields as LotteryInfoGetRequest but no toString, so it prints in the default Object form.
 */
public class LotteryRequest {
	
	public String project ;
	public String actCode ;
	public String userId  ;
	public int orderStatus  ;
	
}
