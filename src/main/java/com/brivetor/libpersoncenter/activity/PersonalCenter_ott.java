/*
 * Shows the account page of a remote-driven TV screen. The page has a head area that switches
 * between a login prompt and the logged-in member's nickname, account id and IP, a row of menu
 * icons, and a recommendation fragment below. onCreate binds the views and builds both popups
 * before initLoginState, which paints the login state straight from SharedPreferences when
 * MemberManager reports a login. requestLoginInfo then asks the server, and a success with a
 * non-empty member id repaints the same views, saves the member and reloads the fragment's play
 * history. A local "loginAction" broadcast repeats that request, and the exit popup's confirm
 * button logs out and restores the logged-out view.
 */
package com.brivetor.libpersoncenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.base.Response;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.log.LogUtil;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.model.login.LoginInfoRequest;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.UserIdUtil;
import com.brivetor.prisazo.lib_aboutus.activity.AboutPrisazoActivity;
import com.brivetor.lib_member.PayConfig;
import com.brivetor.lib_member.act.WebviewActivity;
import com.brivetor.lib_member.core.MemberManager;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;
import com.brivetor.lib_member.bean.MemberInfo;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.RoundImageView;
import com.brivetor.libpersoncenter.bean.LoginMemberInfo;
import com.brivetor.libpersoncenter.constant.ZoneType;
import com.brivetor.libpersoncenter.fragment.GuessYLikeFragment;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;

import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;

public class PersonalCenter_ott extends BaseActivity implements View.OnClickListener {

    /**
     * Keys in the SharedPreferences file named after the package; the save, get and clear helpers
     * must all use these same three keys for a saved member to be read back.
     */
    private static final String KEY_MEMBER_NAME = "login_member_name";
    private static final String KEY_MEMBER_ID = "login_member_id";
    private static final String KEY_HEAD_URL = "login_head_url";

    public ScrollView scrollContainer;
    private RelativeLayout headLayout;
    /**
     * Cleared on the first onResume, so the starting focus is chosen once and not on every return
     * to this page.
     */
    private boolean firstResume = true;
    private ImageView likeButton, searchButton, headBackground, aboutUsIcon, attentionIcon, helpCenterIcon, feedbackIcon, appInfoIcon, loginActionIcon;
    private com.brivetor.lib_member.service.MemberService memberService;
    /**
     * Chooses what the login icon does: open the login web page or show the exit popup. It is set
     * from saved state in initLoginState, set again by handleLoginInitResult and cleared after
     * logout.
     */
    private boolean loggedIn;
    private RoundImageView avatarImage;
    /**
     * 1 by default and 2 for the package names checked in onCreate; initWeixinPopup reads it, so
     * onCreate sets it before building the popups.
     */
    public int channelType;
    private Context hostContext;
    private LoginStatusReceiver loginStatusReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private LoginMemberInfo loginMemberInfo;
    private MemberInfo loginMember;
    private LinearLayout loginPromptLayout, loggedInLayout;
    private TextView loginPromptText, nicknameText, ipAddressText, accountIdText;
    private LoginInfoRequest loginInfoRequest;
    private RequestOptions imageLoader;
    private ImageView exitConfirmButton, exitCancelButton, weixinQrImage;
    private PopupWindow exitPopup, weixinPopup;
    private View exitPopupView, weixinPopupView;
    private GuessYLikeFragment recommendFragment;
    /**
     * Both outcomes end in recommendFragment.loadPlayHistory(), so an error still refreshes the
     * history list.
     */
    ResponseCallback loginInitCallback = new ResponseCallback<Response>(Response.class) {
        @Override
        public void onSuccess(Response response) {
            onLoginInitSuccess(response);
        }

        public void onLoginInitSuccess(Response response) {
            recommendFragment.loadPlayHistory();
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);
            recommendFragment.loadPlayHistory();
        }
    };

    /**
     * apply() returns at once and writes to disk in the background; the in-memory values are
     * visible to getLoginMemberInfo straight away.
     */
    public static void saveLoginMemberInfo(Context context, LoginMemberInfo memberInfo) {
        LogUtil.debug("PersonalCenter_ott", "  setLoginMemberInfo, info.memberId = " + memberInfo.memberId + ", info.weixinHeadUrl = " + memberInfo.headUrl);
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_MEMBER_NAME, memberInfo.nickname);
        editor.putString(KEY_MEMBER_ID, memberInfo.memberId);
        editor.putString(KEY_HEAD_URL, memberInfo.headUrl);
        editor.apply();
    }

    /**
     * Missing keys come back as "", so callers compare memberId with "" and never see null from
     * here; after clearLoginMemberInfo all three fields read as "".
     */
    public static LoginMemberInfo getLoginMemberInfo(Context context) {
        LogUtil.debug("PersonalCenter_ott", "   getLoginMemberInfo   ");
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String nickname = preferences.getString(KEY_MEMBER_NAME, "");
        String memberId = preferences.getString(KEY_MEMBER_ID, "");
        String weixinHeadUrl = preferences.getString(KEY_HEAD_URL, "");
        LoginMemberInfo memberInfo = new LoginMemberInfo();
        memberInfo.nickname = nickname;
        memberInfo.memberId = memberId;
        memberInfo.headUrl = weixinHeadUrl;
        return memberInfo;
    }

    public static void clearLoginMemberInfo(Context context) {
        LogUtil.debug("PersonalCenter_ott", "   cleanLoginMemberInfo   ");
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Putting null removes the key in SharedPreferences, so the next getLoginMemberInfo falls
        // back to its "" defaults.
        editor.putString(KEY_MEMBER_NAME, null);
        editor.putString(KEY_MEMBER_ID, null);
        editor.putString(KEY_HEAD_URL, null);
        editor.apply();
        // Also resets the shared static name and id that handleLoginInitResult sets on login.
        ConstantCommon.userName = "";
        ConstantCommon.memberId = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_ott);
        hostContext = this;
        String str = getApplication().getPackageName();
        // the lxyy package variants use channel type 2
        if (str.equals("com.brivetor.lxyy_cu") || str.equals("com.brivetor.lxyy") || str.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")) {
            channelType = 2;
        } else {
            channelType = 1;
        }
        // init() must come first because the popups and initLoginState change the views it binds;
        // requestLoginInfo is called here with "", while the loginAction receiver passes
        // MemberManager's member id.
        init();
        initWeixinPopup();
        initExitPopup();
        initLoginState();
        requestLoginInfo("");
        initRecommendFragment();
    }

    /**
     * Reuses one LoginInfoRequest for every call and sends each result to handleLoginInitResult.
     */
    public void requestLoginInfo(String memberId) {
        if (loginInfoRequest == null) {
            loginInfoRequest = new LoginInfoRequest();
        }
        loginInfoRequest.request((code, response, msg) -> handleLoginInitResult(code, response, msg), memberId);
    }

    /**
     * Only a non-null response with code_success and a non-empty userVo.memberId changes anything;
     * any other result leaves the views and saved state as they are. On success it does the same
     * view work as the logged-in branch of initLoginState, and also saves the member, copies id
     * and name into ConstantCommon and reloads play history.
     */
    private void handleLoginInitResult(int code, LoginInitResponse response, String msg) {
        if (response != null && response.getCode() == ConstantCode.code_success) {
            LoginMemberInfo memberInfo = new LoginMemberInfo();
            memberInfo.nickname = response.userVo.nickName;
            memberInfo.memberId = response.userVo.memberId;
            memberInfo.headUrl = response.userVo.headImg;
            if (!memberInfo.memberId.equalsIgnoreCase("")) {
                loggedIn = true;
                loginMemberInfo = memberInfo;
                saveLoginMemberInfo(context, memberInfo);
                loginPromptText.setVisibility(View.GONE);
                loginPromptLayout.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.VISIBLE);
                nicknameText.setText("" + memberInfo.nickname);
                accountIdText.setText("当前账号：" + memberInfo.memberId);
                // Uses the cached IP and its name when present, otherwise asks FocusUtil.
                if (!TextUtils.isEmpty(ConstantCommon.cip)) {
                    ipAddressText.setText("当前IP：" + ConstantCommon.cip + " (" + ConstantCommon.cname + ")");
                } else {
                    ipAddressText.setText("当前IP：" + FocusUtil.getLocalIp());
                }
                ImageLoader.load(memberInfo.headUrl,avatarImage,false);
                loginActionIcon.setImageResource(R.drawable.select_btn_loginout);
                // While logged in, the head area stops taking focus, and pressing left from the
                // like button goes to his_list instead of the head.
                headLayout.setFocusable(false);
                likeButton.setNextFocusLeftId(R.id.his_list);
                ConstantCommon.memberId = memberInfo.memberId;
                ConstantCommon.userName = memberInfo.nickname;
                recommendFragment.loadPlayHistory();
            }
        }
    }

    /**
     * Sets this activity as the click listener for the six menu icons, the like button and the
     * search button; onClick tells them apart by view id.
     */
    protected void init() {
        scrollContainer = (ScrollView) findView(R.id.layout_scroll);
        headLayout = (RelativeLayout) findView(R.id.layout_head);
        likeButton = (ImageView) findView(R.id.ll_like);
        searchButton = (ImageView) findView(R.id.bt_search);
        headBackground = (ImageView) findView(R.id.ll_backg);
        avatarImage = (RoundImageView) findView(R.id.ll_login);
        loginPromptText = (TextView) findView(R.id.ll_text);
        nicknameText = (TextView) findView(R.id.ll_text0);
        accountIdText = (TextView) findView(R.id.ll_text1);
        ipAddressText = (TextView) findView(R.id.ll_text2);
        loginPromptLayout = (LinearLayout) findView(R.id.ll_a);
        loggedInLayout = (LinearLayout) findView(R.id.ll_b);
        aboutUsIcon = (ImageView) findView(R.id.ll_tiv0);
        attentionIcon = (ImageView) findView(R.id.ll_tiv1);
        helpCenterIcon = (ImageView) findView(R.id.ll_tiv2);
        feedbackIcon = (ImageView) findView(R.id.ll_tiv3);
        appInfoIcon = (ImageView) findView(R.id.ll_tiv4);
        loginActionIcon = (ImageView) findView(R.id.ll_tiv5);
        aboutUsIcon.setOnClickListener(this);
        attentionIcon.setOnClickListener(this);
        helpCenterIcon.setOnClickListener(this);
        feedbackIcon.setOnClickListener(this);
        appInfoIcon.setOnClickListener(this);
        loginActionIcon.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Replaces whatever sits in personal_fragment with a new GuessYLikeFragment. commit() runs the
     * transaction later, so the fragment is not resumed at once, which is why dispatchKeyEvent
     * checks isResumed().
     */
    public void initRecommendFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        recommendFragment = GuessYLikeFragment.newInstance();
        fragmentTransaction.replace(R.id.personal_fragment, recommendFragment, "RecommondFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each branch logs the click before acting. The six "more" icons log zonePosition 0 with
        // their index 0 to 5 as position, while the like button logs zonePosition 1 and position
        // 0.
        if (v.getId() == R.id.ll_like) {
            recordClick(ZoneType.mylike, ZoneType.mylike.toString(), 1, 0);
            keyHandler.openCollectOrPlaybill(false);
        }
        if (v.getId() == R.id.ll_tiv0) {
            recordClick(ZoneType.more, "aboutus", 0, 0);
            startActivity(new Intent(this, AboutPrisazoActivity.class));
        }
        if (v.getId() == R.id.ll_tiv1) {
            recordClick(ZoneType.more, "attension", 0, 1);
            showWeixinPopup();
        }
        if (v.getId() == R.id.ll_tiv2) {
            recordClick(ZoneType.more, "helpcenter", 0, 2);
            startActivity(new Intent(this, HelpCenterActivity.class));
        }
        if (v.getId() == R.id.ll_tiv3) {
            recordClick(ZoneType.more, "feedback", 0, 3);
            startActivity(new Intent(this, UserFeedBackActivity.class));
        }
        if (v.getId() == R.id.ll_tiv4) {
            recordClick(ZoneType.more, "appinfo", 0, 4);
            startActivity(new Intent(this, AppInfoActivity.class));
        }
        if (v.getId() == R.id.ll_tiv5) {
            recordClick(ZoneType.more, "login", 0, 5);
            // The same icon logs in while logged out and asks to log out while logged in.
            if (!loggedIn) {
                openPayPage();
            } else {
                showExitPopup();
            }
        }
        if (v.getId() == R.id.bt_search) {
            recordClick(ZoneType.top, "search", 0, 0);
            keyHandler.openSearch(1);
        }
    }

    /**
     * Builds loginUrl?userId=…&project=…&item=…[&salesId=…]&returnUrl=activity:android, adding
     * salesId only when PayConfig.sessionToken is non-empty. For example, userId u1, project p,
     * item a and an empty token give
     * loginUrl?userId=u1&project=p&item=a&returnUrl=activity:android.
     */
    private void openPayPage() {
        StringBuilder paramsBuilder = new StringBuilder(PayConfig.loginUrl + "?userId=");
        // append returns the same StringBuilder, so paramsBuilder.toString() below holds every
        // later append as well.
        StringBuilder stringBuilder = paramsBuilder.append(ConstantValue.userId);
        stringBuilder.append("&project=");
        stringBuilder.append(ConstantValue.project);
        stringBuilder.append("&item=");
        stringBuilder.append(ConstantCommon.app);
        if (!TextUtils.isEmpty(PayConfig.sessionToken)) {
            stringBuilder.append("&salesId=" + PayConfig.sessionToken);
        }
        stringBuilder.append("&returnUrl=activity:android");
        WebviewActivity.start(context, paramsBuilder.toString(), 1, false, false, R.mipmap.bg_27);
    }

    /**
     * Registers the loginAction receiver, which onDestroy unregisters. If MemberManager reports a
     * login, it paints the head area from the saved member; otherwise it shows the prompt, the
     * default avatar and the login icon, and points left focus from the like button at the head.
     */
    private void initLoginState() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        loginStatusReceiver = new LoginStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginAction");
        localBroadcastManager.registerReceiver(loginStatusReceiver, intentFilter);
        memberService = new com.brivetor.lib_member.service.MemberService();
        if (MemberManager.isLogin(this)) {
            LoginMemberInfo memberInfo = getLoginMemberInfo(context);
            // If MemberManager reports a login but no member id is saved, the views are left as
            // laid out and loggedIn stays false until a server response fills them.
            if (!memberInfo.memberId.equalsIgnoreCase("")) {
                loggedIn = true;
                loginMemberInfo = memberInfo;
                loginPromptText.setVisibility(View.GONE);
                loginPromptLayout.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.VISIBLE);
                nicknameText.setText("" + memberInfo.nickname);
                accountIdText.setText("当前账号：" + memberInfo.memberId);
                if(!TextUtils.isEmpty(ConstantCommon.cip)) {
                    ipAddressText.setText("当前IP：" + ConstantCommon.cip + " (" + ConstantCommon.cname+")");
                }else{
                    ipAddressText.setText("当前IP：" + FocusUtil.getLocalIp());
                }
                ImageLoader.load(memberInfo.headUrl,avatarImage,false);
                loginActionIcon.setImageResource(R.drawable.select_btn_loginout);
                headLayout.setFocusable(false);
                likeButton.setNextFocusLeftId(R.id.his_list);
            }
        } else {
            loggedIn = false;
            LogUtil.debug(tag, "loginFlag = " + loggedIn);
            loginPromptText.setVisibility(View.VISIBLE);
            loginPromptLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            avatarImage.setImageResource(R.mipmap.img_unlogin_bg);
            loginActionIcon.setImageResource(R.drawable.select_btn_login);
            headLayout.setFocusable(true);
            likeButton.setNextFocusLeftId(R.id.layout_head);
        }
        headLayout.setOnFocusChangeListener((view, hasFocus) -> onHeadFocusChanged(view, hasFocus));
        headLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.debug(tag, "layout_head.setOnKeyListener, keyCode0 = " + event.getKeyCode() + ", keyCode1 = " + keyCode);
                // Only ACTION_DOWN counts, so one press opens the page once and the event is
                // consumed. The head area only takes focus while logged out.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    openPayPage();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gaining focus scales the head to 1.045 over 200 ms with the focused background; losing it
     * restores scale 1 over 100 ms with the normal background.
     */
    private void onHeadFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            headBackground.setImageResource(R.mipmap.img_accout_focused);
            headLayout.animate().scaleX(1.045f).scaleY(1.045f).setDuration(200).start();
        } else {
            headBackground.setImageResource(R.mipmap.img_accout_normal);
            headLayout.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search button gets the starting focus when logged in, because the head is not
        // focusable then; otherwise the head gets it, and later resumes leave focus where it was.
        if (firstResume) {
            firstResume = false;
            if (loggedIn) {
                FocusUtil.requestFocus(searchButton);
            } else {
                FocusUtil.requestFocus(headLayout);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initLoginState, so the LocalBroadcastManager no longer
        // holds a receiver for a destroyed activity.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(loginStatusReceiver);
        }
    }

    private void showWeixinPopup() {
        weixinPopup.showAtLocation(scrollContainer, Gravity.CENTER, 0, 0);
    }

    /**
     * Built once in onCreate as a full-screen focusable window with a transparent background, so
     * touches outside it close it. When channelType is 2 it shows a different QR image; otherwise
     * the layout's image is kept.
     */
    private void initWeixinPopup() {
        weixinPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_weixin_view, null);
        weixinQrImage = (ImageView) weixinPopupView.findViewById(R.id.ll_weixi);
        if (channelType == 2) {
            weixinQrImage.setImageResource(R.mipmap.img_guanzhu_weixinlxyy);
        }
        weixinPopup = new PopupWindow(weixinPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        weixinPopup.setTouchable(true);
        weixinPopup.setOutsideTouchable(true);
        weixinPopup.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initExitPopup() {
        exitPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_exit_center, null);
        exitConfirmButton = (ImageView) exitPopupView.findViewById(R.id.ll_ok);
        exitConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before memberService.logout is called and is not undone in onFailed.
                ConstantCommon.userId = UserIdUtil.setUserId("");
                memberService.logout(PersonalCenter_ott.this, new DataCallback() {
                    @Override
                    public void onGetDataSuccess(Object result) {
                        onLogoutSuccess((Response) result);
                    }

                    // Undoes the logged-in state in three places: the saved preferences,
                    // MemberManager's login and the views. It makes the head reachable by focus
                    // again and then reloads play history.
                    public void onLogoutSuccess(Response response) {
                        loggedIn = false;
                        clearLoginMemberInfo(context);
                        MemberManager.clearLogin(PersonalCenter_ott.this);
                        loginPromptText.setVisibility(View.VISIBLE);
                        loginPromptLayout.setVisibility(View.VISIBLE);
                        loggedInLayout.setVisibility(View.GONE);
                        avatarImage.setImageResource(R.mipmap.img_unlogin_bg);
                        loginActionIcon.setImageResource(R.drawable.select_btn_login);
                        headLayout.setFocusable(true);
                        likeButton.setNextFocusLeftId(R.id.layout_head);
                        recommendFragment.loadPlayHistory();
                        ToastUtil.show(PersonalCenter_ott.this, "退出登录成功", 2000);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(PersonalCenter_ott.this, "退出登录失败", 2000);
                    }
                });
                // Closes as soon as the request is sent, without waiting for the result; the
                // outcome shows only as a toast.
                exitPopup.dismiss();
            }
        });
        exitCancelButton = (ImageView) exitPopupView.findViewById(R.id.ll_cancel);
        exitCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopup.dismiss();
            }
        });
        exitPopup = new PopupWindow(exitPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        exitPopup.setTouchable(true);
        exitPopup.setOutsideTouchable(true);
        exitPopup.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Focus goes to the confirm button so the remote's center key answers the dialog at once.
     */
    private void showExitPopup() {
        exitPopup.showAtLocation(scrollContainer, Gravity.CENTER, 0, 0);
        FocusUtil.requestFocus(exitConfirmButton);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The recommendation page moves the focus between its two rows itself.
        if (recommendFragment != null && recommendFragment.isResumed() && recommendFragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first, the follow popup before the exit popup, and consumes
        // the key; with neither showing, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (weixinPopup != null && weixinPopup.isShowing()) {
                weixinPopup.dismiss();
                return true;
            }
            if (exitPopup != null && exitPopup.isShowing()) {
                exitPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the click for this page with the zone and positions, as type "page".
     */
    public void recordClick(ZoneType zoneType, String zoneValue, int zonePosition, int position) {
        // zonePosition is sent as a string. For example, the help center icon logs ZoneType.more's
        // string, "0", "page", "helpcenter" and 2.
        appData.record(tag, zoneType.toString(), String.valueOf(zonePosition), "page", zoneValue, position);
    }

    /**
     * Acts only on loginAction and only while MemberManager reports a login; it asks the server
     * again with MemberManager's member id, and the views update through handleLoginInitResult.
     */
    class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("loginAction")) {
                if (MemberManager.isLogin(PersonalCenter_ott.this)) {
                    loginMember = MemberManager.getMemberInfo(PersonalCenter_ott.this);
                    requestLoginInfo(loginMember.memberId);
                }
            }
        }
    }
}
