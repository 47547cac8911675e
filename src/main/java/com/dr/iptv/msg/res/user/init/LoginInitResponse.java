/*
 * Holds a login-time response: a status map and a product map keyed by String, a user object and
 * an int order status, added to whatever Response supplies.
 */
package com.dr.iptv.msg.res.user.init;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.ProStatus;
import com.dr.iptv.msg.vo.UserProductVo;
import com.dr.iptv.msg.vo.UserVo;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LoginInitResponse  extends Response {
    private Map<String, ProStatus> statusMap;
    /**
     * userVo is public as well as having a getter and setter, so code can read or replace it
     * without them.
     */
    public UserVo userVo;
    private int orderStatus;
    /**
     * userProMap starts as an empty HashMap while statusMap starts null; setUserProMap can still
     * store null, and both getters return the live map rather than a copy.
     */
    private Map<String, UserProductVo> userProMap = new HashMap<>();

    public Map<String, ProStatus> getStatusMap() {
        return statusMap;
    }


    public void setStatusMap(Map<String, ProStatus> statusMap) {
        this.statusMap = statusMap;
    }

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Map<String, UserProductVo> getUserProMap() {
        return userProMap;
    }

    public void setUserProMap(Map<String, UserProductVo> userProMap) {
        this.userProMap = userProMap;
    }
}
