package com.brivetor.vo.res.access;

import com.brivetor.vo.res.base.Response;

//日志上传
public class LogResponse extends Response {

}
