/*
 * Drives a membership screen from the shared value AppConfig.auth. Each refreshAuthState drops any
 * pending timeout, picks a background and pay-button look for the current auth, and queues one
 * delayed handler message that either closes the page or runs initPay again. The pay button and
 * initPay lead to an auth query through presenter. Five mute-key presses in a row send a cancel
 * request, and its success sets auth to 0 and redraws the screen. payStep remembers the last
 * request kind, so sendPendingRequest can resend it once a subclass has set productCode.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dr.iptv.msg.res.order.ProductCancleResponse;
import com.brivetor.log.LogUtil;
import com.brivetor.common.R;
import com.brivetor.common.activity.mytest.UpanActivity;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.pay.CancelCallback;
import com.brivetor.common.callback.PayCallback;
import com.brivetor.common.pay.presenter.PayPresenter;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.process.constant.ConstantCode;

public abstract class BaseMemberActivity extends BaseActivity {

    /**
     * Message codes for handler: MSG_PAY leads to initPay, and MSG_FINISH leads to finishActivity.
     */
    protected static final int MSG_PAY = 2;
    protected static final int MSG_FINISH = 1;

    protected static String TAG = "MemberActivity";
    protected PayPresenter presenter;

    protected Button btPay;

    /**
     * Images used by showDefaultState for auth 2, 3 and 4. Subclasses may assign others before
     * refreshAuthState runs.
     */
    protected int bgDefaultRes = R.mipmap.bg_member_free;//初始化背景
    protected int btnSelectedRes = R.mipmap.btn_mermer_selected;

    protected int pendingState;
    /**
     * While this is null or empty, sendPendingRequest sends nothing.
     */
    protected String productCode;//业务编码
    protected String extraValue;

    /**
     * 0 means no request yet. requestAuthStatus sets 1 and requestCancelProduct sets 2. The value
     * is never reset, so every later refresh resends the same step.
     */
    protected int payStep = 0;

    /**
     * Timeout shared by every state's delayed message: 500000 ms is 500 s, about 8 min 20 s.
     */
    protected long delayMillis = 500000L;
    /**
     * Counts consecutive mute presses. downKeyCount does the same for D-pad down, and any other
     * key resets each count.
     */
    protected int volumeKeyCount;//按键个数
    private long downKeyCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化支付按钮
     */
    protected void initPayButton() {
        // Assumes bt_pay in the current layout is a Button. Without that id, findViewById returns
        // null and the next line throws NullPointerException.
        btPay = (Button) findViewById(R.id.bt_pay);
        btPay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        // The button must be found before setPayClickListener attaches the listener to it.
        initPayButton();
        setPayClickListener();
        loadIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the UI from AppConfig.auth on every resume, and each rebuild replaces the
        // delayed message of the one before.
        refreshAuthState();

    }

    protected void loadIntentExtras() {
        // Only the "value" extra is read. With no extras, extraValue stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraValue = bundle.getString("value");
        }
    }

    protected void setPayClickListener() {
        btPay.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 查询鉴权信息
     */
    protected void requestAuthStatus() {
        payStep = 1;
        // presenter must be assigned before this runs.
        presenter.queryAuth(new PayCallback() {
            @Override
            public void onResult(int code, Object e) {
                // The base onPayResult is empty, so a subclass must override it to act on the
                // query outcome.
                onPayResult(code, e);
            }
        });
    }

    /**
     * 发起退订请求
     */
    protected void requestCancelProduct() {
        payStep = 2;
        presenter.cancelProduct(new CancelCallback() {

            @Override
            public void onResult(int code, Object data) {
                // data must be a ProductCancleResponse or null. Any other type throws
                // ClassCastException here.
                ProductCancleResponse response = (ProductCancleResponse) data;
                if (response != null && response.getCode() == ConstantCode.code_success) {
                    // auth is cleared before onCancelResult runs, so the refresh it triggers shows
                    // the order state.
                    AppConfig.auth = 0;
                }
                onCancelResult(response);

            }
        });
    }

    /**
     * 重新发送上一步的请求
     */
    protected void sendPendingRequest() {
        // Both checks must pass. For example, payStep 2 with productCode set calls
        // resendRequest(2, productCode), while payStep 0 sends nothing.
        if (!TextUtils.isEmpty(productCode)) {
            if (payStep != 0) {
                presenter.resendRequest(payStep, productCode);
            }
        }
    }

    /**
     * 当鉴权信息状态为-1时调用
     */
    protected void showErrorState() {
        // Auth -1 looks the same as -2 unless a subclass overrides this.
        showFailedState();
    }

    /**
     * Auth 2, 3 and 4 each have their own hook, and all of them default to the same look.
     */
    protected void showState4() {
        showDefaultState();
    }

    protected void showState3() {
        showDefaultState();
    }

    protected void showState2() {
        showDefaultState();
    }

    /**
     * Private, so subclasses change this look through bgDefaultRes and btnSelectedRes or by
     * overriding the showState hooks.
     */
    private void showDefaultState() {
        //初始化背景
        ivBackground.setImageResource(bgDefaultRes);
        //初始化按钮
        btPay.setBackgroundResource(btnSelectedRes);
        btPay.setVisibility(View.VISIBLE);

        //超时
        handler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
    }

    /**
     * 支付失败后页面
     */
    protected void showFailedState() {
        // Unlike showDefaultState, this leaves the button's visibility as it is.
        ivBackground.setImageResource(R.mipmap.bg_member_faile);
        btPay.setBackgroundResource(R.mipmap.btn_mermer_selected);

        //超时
        handler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
    }

    /**
     * 显示订购界面
     */
    protected void showOrderState() {
        //初始化背景
        String membleBg = AppConfig.membleBg;
        // With no configured background URL the built-in image is shown. Otherwise GlideUtils
        // loads the picture and the view's background resource is made transparent.
        if (TextUtils.isEmpty(membleBg)) {
            ivBackground.setImageResource(R.mipmap.bg_member_order);
        } else {
            GlideUtils.simpleLoadPicture(context, membleBg, ivBackground, true);
            ivBackground.setBackgroundResource(android.R.color.transparent);
        }
        //初始化按钮
        btPay.setVisibility(View.VISIBLE);
        // Reattaches clickListener, replacing any listener on the button. The order state alone
        // queues MSG_PAY, so its timeout queries auth again instead of closing the page.
        btPay.setOnClickListener(clickListener);
        //超时
        handler.sendEmptyMessageDelayed(MSG_PAY, delayMillis);
    }

    /**
     * 显示已经订购过界面
     */
    protected void showYetPayState() {
        LogUtil.log(TAG, "yetPay: ");
        //初始化背景
        ivBackground.setImageResource(R.mipmap.bg_member_yet);
        //初始化按钮
        btPay.setBackgroundResource(R.mipmap.btn_mermer_selected);
        btPay.setVisibility(View.VISIBLE);
        //超时
        handler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log(TAG, "onKeyDown: keyCode = " + keyCode);
        // A sixth mute press in a row keeps counting but does not fire onKeyCombo again.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            volumeKeyCount++;
            if (volumeKeyCount == 5) {
                onKeyCombo();
            }
        } else {
            volumeKeyCount = 0;
        }
        // 连按5次后启动upan页面
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // The fifth consecutive D-pad down press opens UpanActivity through pageJumper.
            downKeyCount++;
            if (downKeyCount == 5) {
                pageJumper.startActivity(UpanActivity.class, null);
            }
        } else {
            downKeyCount = 0;
        }
        // Every key still reaches the superclass, so neither combo consumes its key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求鉴权信息
     */
    public void initPay() {
        Log.i(TAG, "initPay: ");
        // Auth 0 or below (unpaid, -1 or -2) starts a fresh query. A positive auth closes the page
        // at once.
        if (AppConfig.auth <= 0) {
            requestAuthStatus();
        } else {
            handler.sendEmptyMessage(MSG_FINISH);
        }
    }

    /**
     * 待处理的回调结果放在该方法中处理
     *
     * @param code 返回结果码
     * @param e    方法参数
     */
    protected void onPayResult(int code, Object e) {

    }

    /**
     * 退订后调用的方法
     *
     * @param response 退订结果
     */
    protected void onCancelResult(ProductCancleResponse response) {
        if (response != null && response.getCode() == ConstantCode.code_success) {
        }

        // Redraws whatever the outcome, using auth as requestCancelProduct left it.
        refreshAuthState();
    }

    /**
     * 关闭页面
     */
    protected void finishActivity() {
        finish();
    }

    /**
     * 刷新各个状态下的UI效果
     */
    protected void refreshAuthState() {
        Log.i(TAG, "initSp: auth = " + AppConfig.auth);
        // Both messages are removed first so only the new state's timeout stays queued. For
        // example, going from the order state (MSG_PAY) to already paid leaves just MSG_FINISH.
        handler.removeMessages(MSG_PAY);
        handler.removeMessages(MSG_FINISH);
        // Mapping: 0 order, 1 already paid, 2 to 4 their hooks, -1 the error hook, and -2 or any
        // other value the failed look. For example, auth 3 runs showState3, then showDefaultState,
        // then MSG_FINISH after delayMillis.
        if (AppConfig.auth == 0) {
            showOrderState();
        } else if (AppConfig.auth == 1) {
            showYetPayState();
        } else if (AppConfig.auth == 2) {
            showState2();
        } else if (AppConfig.auth == 3) {
            showState3();
        } else if (AppConfig.auth == 4) {
            showState4();
        } else if (AppConfig.auth == -1) {
            showErrorState();
        } else if (AppConfig.auth == -2) {
            showFailedState();
        } else {
            showFailedState();
        }

        // Runs after every redraw, so each resume or cancel result also resends the last request
        // when one is recorded.
        sendPendingRequest();
    }

    /**
     * 组合键按下，发起退订请求
     */
    protected void onKeyCombo() {
        requestCancelProduct();
    }


    /**
     * Built with no Looper argument during the activity's construction, so messages are handled on
     * the main thread that creates the activity.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    finishActivity();
                    break;
                case MSG_PAY:
                    initPay();
                    break;
                default:
                    break;
            }
        }
    };
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With auth 0, MSG_PAY leads to initPay, which queries auth because 0 ≤ 0. Any other
            // auth sends MSG_FINISH and closes the page.
            if (v == btPay) {
                AppCommon app = (AppCommon) getApplication();
                if (AppConfig.auth == 0) {
                    handler.sendEmptyMessage(MSG_PAY);
                } else {
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals, a queued timeout could call finish or initPay after the activity
        // is destroyed.
        handler.removeMessages(MSG_PAY);
        handler.removeMessages(MSG_FINISH);
    }
}
