package com.brivetor.vo.req.win;

/**
 * The fields are public with no accessors; orderStatus stays 0 until assigned.
 */
public class LotteryInfoGetRequest {

	public String project;
	public String actCode;
	public String userId;
	public int orderStatus;
	@Override
	public String toString() {
		return "LotteryInfoGetRequest{project='" + project + "', actCode='"
				+ actCode + "', userId='" + userId + "', orderStatus="
				+ orderStatus + "}";
	}

	
}
