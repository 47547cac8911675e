package com.dr.iptv.msg.res.base;

/**
 * The envelope of every backend answer: code 10000000 (ConstantCode.code_success) is success, text
 * tells why not.
 */
public class Response {
    private String streamNo;
    protected int code;
    private String text;
    private String b;

    public Response() {
    }

    public Response(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public Response(String streamNo, int code, String text) {
        this(code, text);
        this.streamNo = streamNo;
    }

    public Response(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
