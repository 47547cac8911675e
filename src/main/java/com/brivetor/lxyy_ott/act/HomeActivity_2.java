/*
 * Extends the library home screen with two things: a bottom menu opened by the Menu, slash or left
 * Shift key, and an app update check at creation. The menu manager is built lazily on the first
 * such key press. Its five item clicks are wired to keyHandler actions, and the field is set back
 * to null when the menu closes, so the next key press rebuilds and rewires it. initHome runs right
 * after super.onCreate. It either switches updates off for the update-disabled channel or starts
 * an ApkUpdater check.
 */
package com.brivetor.lxyy_ott.act;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.media.ApkUpdater;
import com.brivetor.prisazo.lib_aboutus.AboutConfig;
import com.brivetor.lxyy_ott.config.FeatureFlags;

import dr.com.iptv.lib_menu_bar.AppTitleBottomView;
import dr.com.iptv.lib_menu_bar.BottomViewManager;

public class HomeActivity_2 extends com.brivetor.libmain.act.HomeActivity_2 {

    /**
     * Null until the first menu key press, and null again after each close; onKeyDown tests it to
     * decide whether to rebuild.
     */
    private BottomViewManager menuManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHome();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initMenu() {

        // Listeners are set each time the manager is fetched, so a rebuilt menu always gets
        // handlers bound to this activity.
        menuManager = BottomViewManager.getInstance(getApplication());
        // Items map in order: search, collection or playbill, default playbill, feedback page,
        // about page.
        menuManager.setMenuClickListener(new AppTitleBottomView.MenuClickListener() {
            @Override
            public void onFirstClick() {
                keyHandler.openSearch(1);
            }

            @Override
            public void onSecondClick() {
                keyHandler.openCollectOrPlaybill(false);
            }

            @Override
            public void onThirdClick() {
                keyHandler.openPlaybillDefault();
            }

            @Override
            public void onFourthClick() {
                keyHandler.openActivity(PageNavigator.feedBackActivity);
            }

            @Override
            public void onFifthClick() {
                keyHandler.openActivity(PageNavigator.aboutUsActivity);
            }

        });
        menuManager.setStateListener(new AppTitleBottomView.MenuStateListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                // Forces the next menu key press through initMenu; with the field null, onDestroy
                // also calls no release.
                menuManager = null;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 菜单键、斜杠键或左Shift键弹出菜单
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SLASH ||  keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            if (menuManager == null) {
                initMenu();
            }
            menuManager.show();
            // Returning true consumes the key, so the base class never handles these three keys.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    protected void initHome(){

        // For the update-disabled channel, the about page's update option is switched off and no
        // update check is started.
        if(FeatureFlags.updateDisabledChannel){
            //关闭版本更新
            AboutConfig.enableUpdate = false;
            return;
        }
        ApkUpdater apkUpdater = new ApkUpdater(context);
        apkUpdater.checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release is static on BottomViewManager and is called only while this activity still
        // holds a manager.
        if (menuManager != null) {
            BottomViewManager.release();
        }
    }
}
