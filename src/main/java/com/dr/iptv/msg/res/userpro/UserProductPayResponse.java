package com.dr.iptv.msg.res.userpro;

import com.dr.iptv.msg.res.base.Response;

/**
 * ClassName: UserProductPayResponse <br/>
 * Function: 添加用户订购关系返回. <br/>
 */
public class UserProductPayResponse extends Response {

}
