/*
 * Holds project, actCode, userId and orderStatus as public fields that callers may set directly or
 * through the setters; toString joins all four into one line.
 */
package com.dr.iptv.msg.req.act;

/**
 * The fields are public, with setters; orderStatus stays 0 until assigned.
 */
public class LotteryInfoGetRequest {

	public String project;
	public String actCode;
	public String userId;
	public int orderStatus;
	@Override
	public String toString() {
		// String fields are wrapped in quotes and orderStatus is not, so an unset project prints
		// as project='null'.
		return "LotteryInfoGetRequest{project='" + project + "', actCode='"
				+ actCode + "', userId='" + userId + "', orderStatus="
				+ orderStatus + "}";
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

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}
