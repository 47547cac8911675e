/*
 * Carries the project, activity code, user and order status for a lottery call in public fields,
 * with setters only; orderStatus stays 0 until set.
 */
package com.dr.iptv.msg.req.act;

public class LotteryRequest {
	
	public String project ;
	public String actCode ;
	public String userId  ;
	public int orderStatus  ;
	

	public void setProject(String project) {
		this.project = project;
	}

	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}
