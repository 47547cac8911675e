package com.brivetor.common.view.dialog;

import android.content.Context;
import android.view.View;

import com.brivetor.common.R;
import com.dr.iptv.msg.vo.ApkVersionVo;

/**
 * Offers a newer version: update (onOK) or not now (onCancel). Either button closes the dialog;
 * a version that must be installed offers no cancel.
 */
public class UpdateApkDialog extends BaseDialog {

    public UpdateApkDialog(Context context, ApkVersionVo version, int themeResId) {
        super(context, null, themeResId);
        titleView.setText(context.getString(R.string.found_update_version) + " (" + version.getVersionCode() + ")");
    }

    public void setOnListener(OnClickListener listener) {
        setListener(listener);
    }

    public void setMustUpdate(boolean mustUpdate) {
        rightButton.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onOK() {
        dismiss();
        super.onOK();
    }

    @Override
    protected void onCancel() {
        dismiss();
        super.onCancel();
    }
}
