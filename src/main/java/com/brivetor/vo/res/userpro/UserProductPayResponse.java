package com.brivetor.vo.res.userpro;

import com.brivetor.vo.res.base.Response;

/**
 * ClassName: UserProductPayResponse <br/>
 * Function: 添加用户订购关系返回. <br/>
 */
public class UserProductPayResponse extends Response {

}
