/*
 * Customizes the shared home screen. On creation it wires a bottom menu bar to navigation targets
 * and, if no usable network is found, broadcasts a network-state action. On every resume it either
 * starts the common background task or turns off updates on the About page, depending on a config
 * flag. Before the parent renders page data, it rewrites the layout recommendation list so the
 * second slot holds the last entry. The menu manager is shown on the MENU key and hidden when the
 * activity is destroyed.
 */
package com.brivetor.lxyy_ott.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.receiver.NetWorkStateReceiver;
import com.brivetor.common.task.CommonTask;
import com.brivetor.prisazo.lib_aboutus.AboutConfig;
import com.brivetor.libmain.act.HomeActivity_1;
import com.brivetor.library_menu_bar.bottom_view.ActivityViewManager;
import com.brivetor.library_menu_bar.bottom_view.AppTitleBottomView;
import com.brivetor.lxyy_ott.config.AppConfig;

import java.util.List;

public class HomeActivity extends HomeActivity_1 {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Assigned only in initMenuListener; it is null until then, which is why onKeyDown and
     * onDestroy check it first.
     */
    private ActivityViewManager viewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the network check, so the menu manager exists whether or not the broadcast
        // is sent.
        initMenuListener();

        //检查网络状态
        checkNetworkState();
    }

    /**
     * 无网络时发送网络状态广播
     */
    private void checkNetworkState() {
        // context is inherited from the parent activity.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network, one reported unavailable, or one not connected all count as
        // offline, and only then is the broadcast sent; a connected device sends nothing.
        if (null == info || !info.isAvailable() || !info.isConnected()) {
            //初始状态表示没有设置网络
            Intent intent=new Intent();
            // The action string is taken from NetWorkStateReceiver, so only receivers registered
            // for that action pick the broadcast up.
            intent.setAction(NetWorkStateReceiver.NetState);
            sendBroadcast(intent);


        }
    }

    /**
     * 菜单的监听
     */
    private void initMenuListener() {
        viewManager = ActivityViewManager.create(this);
        // Buttons 1 to 3 use navigator page helpers. Buttons 4 and 5 open activities by fully
        // qualified class-name strings, so renaming those classes breaks these entries without a
        // compile error.
        viewManager.setMenuOnClickListener(new AppTitleBottomView.MenuClickListener() {
            @Override
            public void onButton1Click() {
                navigator.openMenuPage(1);
            }

            @Override
            public void onButton2Click() {
                navigator.openSecondMenuPage();
            }

            @Override
            public void onButton3Click() {
                navigator.openThirdMenuPage();
            }

            @Override
            public void onButton4Click() {
                navigator.openActivity("com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity");
            }

            @Override
            public void onButton5Click() {
                navigator.openActivity("com.brivetor.prisazo.lib_aboutus.activity.AboutUsActivity");
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // MENU is consumed only once the manager exists; every other key, and MENU before setup,
        // falls through to the parent.
        if (viewManager != null && keyCode == KeyEvent.KEYCODE_MENU) {
            viewManager.show();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first. When skipCommonTask is set, the About page
        // offers no update and the task never starts.
        if (AppConfig.skipCommonTask) {
            AboutConfig.enableUpdate = false;
        } else {
            startCommonTask();
        }
    }

    /**
     * 常规任务
     */
    protected void startCommonTask() {
        // A new CommonTask is built on each call, so each resume without the skip flag starts
        // another task.
        CommonTask task = new CommonTask(context);
        task.start();
    }



    @Override
    protected void showPageData() {
        // pageResponse comes from the parent; without it nothing is rendered and super is not
        // called.
        if (pageResponse == null) {
            return;
        }

        //用最后一个布局推荐替换第二个
        List<ElementVo> elementVoList = pageResponse.getPage().getLayrecs();
        // Example: [A, B, C, D] becomes [A, D, C, D], so B is dropped and D appears twice; a list
        // of size 0 or 1 is left unchanged.
        if (elementVoList.size() > 1) {
            elementVoList.set(1, elementVoList.get(elementVoList.size() - 1));
        }
        super.showPageData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hide runs only if initMenuListener created the manager.
        if (null != viewManager) {
            viewManager.hide();
        }
    }



}
