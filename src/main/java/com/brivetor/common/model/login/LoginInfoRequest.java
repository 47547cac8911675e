package com.brivetor.common.model.login;

import com.brivetor.common.application.AppCommon;
import com.brivetor.common.callback.AuthResultCallback;
import com.brivetor.lib_member.core.MemberManager;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;

import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;

/**
 * The login init for a member (MemberManager's member API), answered with the reply's code, the
 * reply and its text; a call that fails gives -10 (not initialised), no reply and the reason.
 */
public class LoginInfoRequest {

    public void request(final AuthResultCallback callback, String memberId) {
        MemberManager.getInstance().getApi().loginInit(AppCommon.getAppContext(), memberId, new DataCallback<LoginInitResponse>() {
            @Override
            public void onGetDataSuccess(LoginInitResponse response) {
                callback.authResult(response.getCode(), response, response.getText());
            }

            @Override
            public void onFailed(String msg) {
                callback.authResult(-10, null, msg);
            }
        });
    }
}
