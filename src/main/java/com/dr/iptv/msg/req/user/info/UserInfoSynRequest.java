/*
 * Carries the terminal details synchronised for one user: user ID, platform and resolution codes,
 * set-top box model, middleware version, region and MAC address, each behind a getter and setter.
 */
package com.dr.iptv.msg.req.user.info;

//用户信息同步 
public class UserInfoSynRequest {
	private String userId;
	/**
	 * Platform and resolution are primitive ints, so an unset one reads as 0, never null; the
	 * string fields stay null until set.
	 */
	private int platform; //    int  		平台
	private int resolution; //    int  		分辨率
	private String  stbType;	 //    String 		机顶盒型号
	private String midwareVersion; // string 	中间件版本
	private String region; //string 	地区
	private String macAddr; // string	MAC地址
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public int getResolution() {
		return resolution;
	}
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	public String getStbType() {
		return stbType;
	}
	public void setStbType(String stbType) {
		this.stbType = stbType;
	}
	public String getMidwareVersion() {
		return midwareVersion;
	}
	public void setMidwareVersion(String midwareVersion) {
		this.midwareVersion = midwareVersion;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order; strings are quoted and ints are not, so an unset
		// platform prints as platform=0 and an unset region as region='null'.
		return "UserInfoSynRequest{userId='" + userId + "', platform="
				+ platform + ", resolution=" + resolution + ", stbType='"
				+ stbType + "', midwareVersion='" + midwareVersion + "', region='"
				+ region + "', macAddr='" + macAddr + "'}";
	}
	
	
	
}
