/*
 * Shows a device connection help page with a preview image and two buttons, and swaps the preview
 * to match whichever button takes focus. onViewCreated sets the device type from the application
 * package name before initViews runs, because both initViews and the focus listener read it. A
 * global focus listener is added to the view tree when the view is created and removed in
 * onDestroyView. On its first focus event it asks the hosting HelpCenterActivity to focus its item
 * 2.
 */
package com.brivetor.libpersoncenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.brivetor.log.LogUtil;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.libmain.R;
import com.brivetor.libpersoncenter.activity.HelpCenterActivity;

public class DeviceConnectFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private View rootView;
    private ImageView previewImage;
    private Button micButton, noMicButton;
    /**
     * Set to 2 for the three package names matched in onViewCreated and to 1 for any other; it
     * picks which pair of preview images is used.
     */
    public int deviceType;
    /**
     * Cleared on the first non-null focus change, so focusItem(2) is called once per fragment
     * instance, even if the view is recreated.
     */
    public boolean isFirstFocus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate(R.layout.fragment_device_connect, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        String packageName = activity.getApplication().getPackageName();
        // The first two names are compared exactly and the third ignoring case; any match selects
        // type 2.
        if (packageName.equals("com.brivetor.lxyy_cu") || packageName.equals("com.brivetor.lxyy") || packageName.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")) {
            deviceType = 2;
        } else {
            deviceType = 1;
        }
        // Must run after deviceType is set, since initViews picks the starting image from it.
        initViews(view);
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    private void initViews( View view ) {
        previewImage = ( ImageView ) view.findViewById(R.id.iv_img);
        micButton = ( Button ) view.findViewById(R.id.iv_mic);
        noMicButton = ( Button ) view.findViewById(R.id.iv_nomic);

        // Type 2 starts on its first image; type 1 keeps whatever image the layout sets.
        if (deviceType == 2) {
            previewImage.setImageResource(R.mipmap.img_kboot_bg1);
        }
    }

    @Override
    public void onDestroyView() {
        // rootView is the same view passed to onViewCreated, so the listener added there is the
        // one removed here.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGlobalFocusChanged( View oldFocus, View newFocus ) {
        LogUtil.debug("DeviceConnectFragment", " DeviceConnectFragment, onGlobalFocusChanged ");
        if (newFocus != null) {
            // 已经获取到焦点的view（即第一次进入时focus到的第一个按钮），焦点情况要与父窗口--帮助中心的按钮的焦点情况保持一致
            if (isFirstFocus) {
                isFirstFocus = false;
                (( HelpCenterActivity ) activity).focusItem(2);
            }

            // 图标更换
            if (deviceType == 2) {
                // Focus on any view other than the two buttons leaves the current image unchanged.
                if (newFocus == micButton) {
                    previewImage.setImageResource(R.mipmap.img_kboot_bg1);
                } else if (newFocus == noMicButton) {
                    previewImage.setImageResource(R.mipmap.img_kboot_bg2);
                }
            } else {
                if (newFocus == micButton) {
                    previewImage.setImageResource(R.mipmap.img_device_con1);
                } else if (newFocus == noMicButton) {
                    previewImage.setImageResource(R.mipmap.img_device_con2);
                }
            }

        }
    }
}
