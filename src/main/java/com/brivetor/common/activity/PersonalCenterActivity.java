/*
 * Shows the personal center: the user id, buttons to the favorites and history screens, and a
 * membership area whose text, background and pay button follow the global ConstantCommon.auth
 * value. initViews finds the views and attaches the listeners once, from onCreate.
 * refreshAuthState reads auth again on every onResume, so a change made on the payment screen
 * shows after returning. The btn_pay background is chosen once at creation, while its click checks
 * auth at the time of the press.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;

/**
 * 个人中心页
 **/
public class PersonalCenterActivity extends BaseActivity {

    public static String TAG = PersonalCenterActivity.class.getSimpleName();

    // 收藏按钮
    Button collectButton;

    // 历史按钮
    Button historyButton;

    // 头像
    ImageView headPortrait;

    // 用户id
    TextView userIdText;

    // 支付状态
    private TextView payStateText;

    // 点我开通按钮
    private Button goPayButton;

    // 右侧背景
    RelativeLayout rightLayout;

    // 会员布局
    private RelativeLayout memberLayout;

    /**
     * Chooses the target by view id; the head portrait has this listener, but clicking it does
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_collect) {
                navigator.openActivity(CollectActivity.class);
            } else if (v.getId() == R.id.bt_history) {
                navigator.openActivity(HistoryActivity.class);
            } else if (v.getId() == R.id.iv_head_portrait) {
            } else if (v.getId() == R.id.bt_go_pay) {
                openPayActivity();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_center);
        initData();

    }

    @Override
    protected void onResume() {
        // Runs on every return to the page, so the status reflects auth as it is now, not as it
        // was at creation.
        super.onResume();
        refreshAuthState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /// 初始化数据 ，包括绑定数据、绑定监听器
    @Override
    protected void initData() {
        initViews();

    }

    /// 找到已经定义好的视图
    protected void initViews() {
        // 收藏按钮
        collectButton = (Button) findViewById(R.id.bt_collect);

        // 历史按钮
        historyButton = (Button) findViewById(R.id.bt_history);

        // 头像
        headPortrait = (ImageView) findViewById(R.id.iv_head_portrait);

        // 设置用户id
        userIdText = (TextView) findViewById(R.id.tv_user_id);

        // 支付状态
        payStateText = (TextView) findViewById(R.id.tv_pay_state);

        // 点我开通按钮
        goPayButton = (Button) findViewById(R.id.bt_go_pay);

        // 设置文本用户id
        userIdText.setText("ID:" + ConstantCommon.userId);
        // 右侧背景
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);

        // 设置监听器
        collectButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);
        goPayButton.setOnClickListener(clickListener);
        headPortrait.setOnClickListener(clickListener);


        // At press time, auth 0 opens the payment action and any other value finishes the page;
        // the background reflects auth only as it was when the views were built.
        Button freeUserBtn = (Button) findViewById(R.id.btn_pay);

        /// 设置免费用户按钮背景
        if (ConstantCommon.auth == 0) {
            freeUserBtn.setBackgroundResource(R.mipmap.btn_order_seleted);
        } else {
            freeUserBtn.setBackgroundResource(R.mipmap.btn_mermer_selected);
        }
        freeUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConstantCommon.auth == 0) {        /// 免费状态跳到订购页面
                    navigator.openActivityByAction(ActionConstant.action_PayActivity);
                } else {        /// 否则关闭当前页面
                    finish();
                }
            }
        });

        // Must be found before onResume, because refreshAuthState sets this layout's background.
        memberLayout = (RelativeLayout) findViewById(R.id.rl_activity_member);


    }

    /// 设置鉴权状态
    public void refreshAuthState() {
        // Builds the status text from the pay_state prefix plus one suffix per known auth value;
        // for example, auth 2 appends auth_free_province and uses the free background. A value
        // outside -1 to 5 keeps the bare prefix and leaves the background unchanged.
        Logger.log(TAG, "authState: auth = " + ConstantCommon.auth);

        String authText = getResources().getString(R.string.pay_state);// 开通状态

        /// 鉴权状态
        if (ConstantCommon.auth > 0) {
            // Hidden for any positive auth; shown for 0, -1 and any other value that is not
            // positive.
            goPayButton.setVisibility(View.GONE);
        } else {
            goPayButton.setVisibility(View.VISIBLE);
        }

        if (ConstantCommon.auth == 1) {
            authText += getResources().getString(R.string.auth_success);
            setMemberBgYet();
        } else if (ConstantCommon.auth == 2) {
            authText += getResources().getString(R.string.auth_free_province);
            setMemberBgFreeProvince();
        } else if (ConstantCommon.auth == 3) {
            authText += getResources().getString(R.string.auth_success);
            setMemberBgFreeVip();
        } else if (ConstantCommon.auth == 4) {
            authText += getResources().getString(R.string.auth_free);
            setMemberBgFreeTrial();
        } else if (ConstantCommon.auth == 0) {
            authText += getResources().getString(R.string.auth_initSucess);
            setMemberBgOrder();
        } else if (ConstantCommon.auth == -1) {
            authText += getResources().getString(R.string.auth_cannot_pay);
            // -1 leaves the background as it was, because clearMemberBg does nothing.
            clearMemberBg();
        } else if (ConstantCommon.auth == 5) {
            // 5 shares the background of 1 but shows the auth_process text.
            authText += getResources().getString(R.string.auth_process);
            setMemberBgYet();
        }

        payStateText.setText(authText);
    }

    public void setMemberBgYet() {
        memberLayout.setBackgroundResource(R.mipmap.bg_member_yet);
    }

    /**
     * The free-trial, free-VIP and free-province states all use bg_member_free.
     */
    public void setMemberBgFreeTrial() {
        memberLayout.setBackgroundResource(R.mipmap.bg_member_free);
    }

    public void setMemberBgFreeVip() {
        memberLayout.setBackgroundResource(R.mipmap.bg_member_free);
    }

    public void setMemberBgFreeProvince() {
        memberLayout.setBackgroundResource(R.mipmap.bg_member_free);
    }

    public void setMemberBgOrder() {
        memberLayout.setBackgroundResource(R.mipmap.bg_member_order);
    }

    public void clearMemberBg() {

    }

    public void openPayActivity(){
        // The same target that btn_pay opens when auth is 0.
        navigator.openActivityByAction(ActionConstant.action_PayActivity);
    }

    public void closePage() {
        finish();
    }
}
