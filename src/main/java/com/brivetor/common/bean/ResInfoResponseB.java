/*
 * Response subclass that carries one ListDetailVoParcelable resource, with a plain getter and
 * setter and a toString that prints it.
 */
package com.brivetor.common.bean;

import com.dr.iptv.msg.res.base.Response;
import com.brivetor.vo.ListDetailVoParcelable;

public class ResInfoResponseB extends Response {
    private ListDetailVoParcelable res;
    public ListDetailVoParcelable getRes() {
        return res;
    }

    public void setRes(ListDetailVoParcelable res) {
        this.res = res;
    }

    @Override
    public String toString() {
        return "ResInfoResponseB{" +
                "res=" + res +
                '}';
    }
}
