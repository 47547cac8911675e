/*
 * Carries one user's product payment record: user ID, the platform and user billing point codes,
 * pay type, payment serial number, operation type, result code and description, each with a getter
 * and setter.
 */
package com.dr.iptv.msg.req.userpro;

//用户订购支付请求 
public class UserProductPayRequest {

	private String userId;          // 用户ID
	private String ttpProCode;  // 平台计费点编码
	private String orderProCode;//  用户计费点编码
	/**
	 * payType, optType and result are primitive ints, so each defaults to 0 when never set; the
	 * codes, serial number and description default to null.
	 */
	private int payType;            //  支付类型
	private String entryId; 			 // 支付流水号
	private int optType ;				// 操作类型
	private int result;                       // 结果
	private String retDesc ;		     //描述
	
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTtpProCode() {
		return ttpProCode;
	}
	public void setTtpProCode(String ttpProCode) {
		this.ttpProCode = ttpProCode;
	}
	public String getOrderProCode() {
		return orderProCode;
	}
	public void setOrderProCode(String orderProCode) {
		this.orderProCode = orderProCode;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public int getOptType() {
		return optType;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getRetDesc() {
		return retDesc;
	}
	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}
	@Override
	public String toString() {
		// Prints the fields in reverse declaration order, retDesc first and userId last; string
		// values are quoted, so an unset one shows as 'null'.
		return "UserProductPayRequest{retDesc='" + retDesc + "', result="
				+ result + ", optType=" + optType + ", entryId='" + entryId
				+ "', payType=" + payType + ", orderProCode='" + orderProCode
				+ "', ttpProCode='" + ttpProCode + "', userId='" + userId + "'}";
	}
	
	
	
}
