package com.dr.iptv.msg.req.act;

/**
 * Public fields with setters; recId and tel stay null until assigned and print as null.
 */
public class TelAddRequest {
	
	public String recId  ;
	public String tel ;
	@Override
	public String toString() {
		return "TelAddRequest{recId='" + recId + "', tel='" + tel + "'}";
	}
	
	
	

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
