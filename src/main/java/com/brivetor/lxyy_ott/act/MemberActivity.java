/*
 * Shows a membership page whose look depends on ConstantValue.auth. On each resume, the auth value
 * is queried again through PayHelper when it is 0, or used as it is otherwise. updateByAuth then
 * reveals the content and picks a page. Each page queues a delayed handler message: paid,
 * free-member and failure pages close the activity after five seconds, while the order page sends
 * the prepare-pay message, which only logs. The pay button sends one of the same two messages at
 * once.
 */
package com.brivetor.lxyy_ott.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.log.LogUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.callback.ResultListener;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.lxyy_ott.R;
import com.brivetor.lxyy_ott.pay.PayHelper;
import com.brivetor.process.constant.ConstantValue;

/**
 * 包名： com.brivetor.lxyy_ott.act
 * 文件名： MemberActivity
 * 用途：支付会员信息Activity
 */
@Router(value = "MemberActivity")
public class MemberActivity extends BaseActivity {

	private static String TAG = MemberActivity.class.getSimpleName();

	private WebView webView;
	private ImageView bgView; //背景
	private ProgressBar progressBar; //进度条
	private RelativeLayout rootLayout;
	private Button payButton; //支付按钮
	private TextView payDescribe; //支付描述
	private TextView payPrice; //支付价格
	/**
	 * Message codes read by the handler; other codes are ignored.
	 */
	protected static final int MSG_FINISH = 1;
	protected static final int MSG_PREPARE_PAY = 2;
	/**
	 * Built without a Looper argument, so messages are handled on the looper of the thread that
	 * creates the activity.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH:
				MemberActivity.this.finish();
				break;
			case MSG_PREPARE_PAY:
				onPrepareGoPay();
				break;
			}
		};
	};

	/**
	 * Wait in milliseconds (five seconds) before a page's queued message fires.
	 */
	private long delayMillis = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_1);
		initBaseView();

		initViews();
	}

	protected void initViews() {
		findViews();
	}

	/**
	 * The page's background picture, behind its content; each auth state shows its own.
	 */
	private void initBaseView() {
		bgView = (ImageView) findViewById(R.id.iv_activity_bg);
	}

	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.member_progressBar);
		rootLayout = (RelativeLayout) findViewById(R.id.member_rel);
		webView = (WebView) findViewById(R.id.member_webView);
		payButton = (Button) findViewById(R.id.pay_btn);
		payDescribe = (TextView) findViewById(R.id.pay_describe);
		payPrice = (TextView) findViewById(R.id.pay_price);
	}

	protected String getExtraString() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			return null;
		}
		String url = null;

		return url;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When auth is 0, it is queried again before the page is shown. Any other value shows
		// its page at once.
		if (ConstantValue.auth == 0) {
			// The result type and object are ignored; the page is picked from ConstantValue.auth
			// as it reads when the callback runs.
			new PayHelper().init().queryAuth(new ResultListener()
			{
				@Override
				public void onResult(int type, Object obj) {
					updateByAuth();
				}
			});
		} else {
			updateByAuth();
		}
	}

	protected void updateByAuth() {
		// The progress bar stays up until this first runs, so the content appears only after auth
		// is known.
		progressBar.setVisibility(View.GONE);
		rootLayout.setVisibility(View.VISIBLE);

		// Set on every call; repeated resumes simply replace the same listener.
		payButton.setOnClickListener(payClickListener);

		Log.i(TAG, "initSp: auth = " + ConstantValue.auth);
		if (ConstantValue.auth == 0) { //未付费
			showOrderPage();
		} else if (ConstantValue.auth == 1) { //已订购
			showAlreadyPaid();
		} else if (ConstantValue.auth == 2) {
			showMemberLevel2();
		} else if (ConstantValue.auth == 3) {
			showMemberLevel3();
		} else if (ConstantValue.auth == 4) {
			showMemberLevel4();
		} else if (ConstantValue.auth == -1) { //鉴权失败
			showAuthError();
		} else if (ConstantValue.auth == -2) {
			// -2 and every unlisted value fall to the same failure page as -1.
			showFailurePage();
		} else {
			showFailurePage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when it cannot go back does the key reach the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	View.OnClickListener payClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == payButton) {
				AppCommon application = (AppCommon) getApplication();
				// Sent through the handler rather than handled here, so the action runs on a later
				// pass of the message loop.
				if (ConstantValue.auth == 0) {
					handler.sendEmptyMessage(MSG_PREPARE_PAY);
				} else {
					handler.sendEmptyMessage(MSG_FINISH);
				}
			}
		}
	};

	private void onPrepareGoPay() {
		LogUtil.debug(TAG, "prepareGoPay: ");
		return;
	}

	protected void showAuthError() {
		showFailurePage();
	}

	/**
	 * Levels 2, 3 and 4 all lead to the same free-member page.
	 */
	protected void showMemberLevel4() {
		showFreeMemberPage();
	}

	protected void showMemberLevel3() {
		showFreeMemberPage();
	}

	protected void showMemberLevel2() {
		showFreeMemberPage();
	}

	private void showFreeMemberPage() {
		//跟随一个延时消息，用来关闭自己
		bgView.setImageResource(R.mipmap.menber_free_ott_2);
		payButton.setBackgroundResource(R.mipmap.btn_mermer_selected);
		// Queues the close after delayMillis; each call adds another delayed message.
		handler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
	}

	protected void showFailurePage() {
		bgView.setImageResource(R.mipmap.bg_member_faile);
		payButton.setBackgroundResource(R.mipmap.btn_mermer_selected);
		handler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
	}

	protected void showOrderPage() {

		// A non-empty remote background from AppConfig is loaded with Glide and the view's own
		// background is made transparent; otherwise the bundled order image is used.
		String membleBg = AppConfig.membleBg;
		if (!TextUtils.isEmpty(membleBg)) {
			GlideUtils.simpleLoadPicture(context, membleBg,bgView,true);
			bgView.setBackgroundResource(android.R.color.transparent);
		} else {
			bgView.setImageResource(R.mipmap.bg_member_order);
		}

		payButton.setVisibility(View.VISIBLE);
		// After the delay, the prepare-pay step runs even without a click.
		handler.sendEmptyMessageDelayed(MSG_PREPARE_PAY, delayMillis);
	}

	protected void showAlreadyPaid() {

		LogUtil.debug(TAG, "yetPay: ");
		bgView.setImageResource(R.mipmap.bg_member_yet);
		payButton.setBackgroundResource(R.mipmap.btn_mermer_selected);
		payButton.setVisibility(View.VISIBLE);
		// The paid page closes itself after delayMillis.
		handler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
	}

}
