package com.dr.iptv.msg.res.access;

import com.dr.iptv.msg.res.base.Response;

//日志上传
public class LogResponse extends Response {

}
