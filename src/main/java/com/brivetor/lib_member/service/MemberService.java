package com.brivetor.lib_member.service;

import android.content.Context;

import com.brivetor.process.constant.ConstantCode;
import com.dr.iptv.msg.res.base.Response;

import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;

/**
 * The member sign-in service, which is not rebuilt here: the sign-in is only kept on the device
 * (MemberManager), so signing out always succeeds and the caller clears it.
 */
public class MemberService {

    public void logout(Context context, DataCallback callback) {
        callback.onGetDataSuccess(new Response(ConstantCode.code_success, "success"));
    }
}
