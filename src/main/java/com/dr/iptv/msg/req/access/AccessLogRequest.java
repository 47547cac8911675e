/*
 * Holds one access-log record as eighteen string fields, each with a plain getter and setter, and
 * renders the whole record as text through toString. No method reads another's result, so fields
 * can be set in any order. Any field left unset stays null. Nothing here checks that fields agree
 * with each other or are present before the object is logged or passed on.
 */
package com.dr.iptv.msg.req.access;

/**
 * Fields are package-private, so classes in this package can set them without the setters.
 */
public class AccessLogRequest {
    
    /**
     * dateTime is kept as a String; no format is checked here.
     */
    String dateTime;            // 时间
    String nodeCode;            // [服务器编码]
    String project;             // [项目编号]
    String pid;                 // 频道或节目ID
    String userId;              // [用户编号]
    String userCardId;          // [ 用户 会员 编号 ]
    String entryId;             // [ 进入代码 ]
    String accessPath;          // [ 访问路径 ]
    /**
     * commonValue is carried as one string; nothing in this class splits or parses it.
     */
    String commonValue;         // [ 公共字段 ]
    /**
     * No setter validates or trims its value; nulls are stored as given.
     */
    String protalIp;
    String stbType;             // [机顶盒类型]
    String stbName;             // [机顶盒设备类型名称]
    String stbId;               // [机顶盒的ID]
    String stbVersion;          // [机顶盒的版本]
    String areaCode;
    /**
     * extra1 to extra3 are touched only by their own accessors and toString, so whatever they mean
     * is decided by the code that fills them.
     */
    String extra1;
    String extra2;
    String extra3;

    /**
     * Returns the stored string unchanged; it is null until setDateTime is called, since the class
     * declares no constructor that fills it.
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * Each setter overwrites the previous value outright, so the last call before a getter or
     * toString decides what is seen.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getAccessPath() {
        return accessPath;
    }

    public void setAccessPath(String accessPath) {
        this.accessPath = accessPath;
    }

    public String getCommonValue() {
        return commonValue;
    }

    public void setCommonValue(String commonValue) {
        this.commonValue = commonValue;
    }

    /**
     * Accessor names follow the field spelling exactly, so any property-based mapper or serializer
     * sees this value under the name protalIp.
     */
    public String getProtalIp() {
        return protalIp;
    }

    public void setProtalIp(String protalIp) {
        this.protalIp = protalIp;
    }

    public String getStbType() {
        return stbType;
    }

    public void setStbType(String stbType) {
        this.stbType = stbType;
    }

    public String getStbName() {
        return stbName;
    }

    public void setStbName(String stbName) {
        this.stbName = stbName;
    }

    public String getStbId() {
        return stbId;
    }

    public void setStbId(String stbId) {
        this.stbId = stbId;
    }

    public String getStbVersion() {
        return stbVersion;
    }

    public void setStbVersion(String stbVersion) {
        this.stbVersion = stbVersion;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    /**
     * Every field is wrapped in quotes, so a null prints as 'null' and an empty value as ''. The
     * output includes userId, userCardId and stbId, so anything that logs it records those
     * identifiers.
     */
    @Override
    public String toString() {
        // Fields appear in declaration order, and each is listed by hand, so a newly added field
        // is missing from the text until it is added here too. For example, with only pid set to
        // "42", the result starts AccessLogRequest{dateTime='null', nodeCode='null',
        // project='null', pid='42' and ends with extra3='null'}.
        return "AccessLogRequest{" +
                "dateTime='" + dateTime + '\'' +
                ", nodeCode='" + nodeCode + '\'' +
                ", project='" + project + '\'' +
                ", pid='" + pid + '\'' +
                ", userId='" + userId + '\'' +
                ", userCardId='" + userCardId + '\'' +
                ", entryId='" + entryId + '\'' +
                ", accessPath='" + accessPath + '\'' +
                ", commonValue='" + commonValue + '\'' +
                ", protalIp='" + protalIp + '\'' +
                ", stbType='" + stbType + '\'' +
                ", stbName='" + stbName + '\'' +
                ", stbId='" + stbId + '\'' +
                ", stbVersion='" + stbVersion + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", extra3='" + extra3 + '\'' +
                '}';
    }
}
