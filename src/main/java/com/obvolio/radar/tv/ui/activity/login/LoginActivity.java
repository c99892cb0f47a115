/*
 * Signs a user in with an email address and password through LoginPresenter and acts on the
 * returned CodeResponseDataInfo. On creation it resets the last-returned flow deletion time to
 * zero and clears every FlowDbHelper table through an Rx Observable composed with
 * SchedulerTransformer. Text watchers keep trimmed copies of both inputs in userId and password,
 * and the submit button is enabled only while both are non-empty. Results arrive as messages on
 * the Handler given to the presenter, and a successful login records analytics, stores the login
 * gift and current user, opens the main activity, starts token and user-info updates, then
 * finishes.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.constants.Sentinels;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.preference.FlowPreferences;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.LoginGiftUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Extends BaseAgreementActivity, which supplies the agreementText field and applyAgreementLinks
 * used in onCreate.
 */
public class LoginActivity extends BaseAgreementActivity implements View.OnClickListener {

	protected LoginRegisterEditText userIdInput;
	private LoginRegisterEditText passwordInput;
	private LoginRegisterSubmitView submitView;
	private TextView forgetPasswordView;
	private ImageView backButton;
	private TextView titleView;
	private View rootView;
	private TextView tipsView;

	private String userId;
	private String password;
	private LoginResultReceiver resultReceiver;
	private LoginPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		userIdInput = (LoginRegisterEditText) findViewById(R.id.user_id);
		passwordInput = (LoginRegisterEditText) findViewById(R.id.password);
		forgetPasswordView = (TextView) findViewById(R.id.forget_password);

		// 密码默认为隐藏状态
		passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		userIdInput.setEditTextHint(R.string.login_email_address_hint);
		passwordInput.setEditTextHint(R.string.login_password_hint);
		userIdInput.setEditTextLeftIcon(R.drawable.icon_register_email);
		userIdInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
		passwordInput.setEditTextLeftIcon(R.drawable.icon_register_pw);
		userIdInput.setRightIconVisibility(View.GONE);
		passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
		submitView = (LoginRegisterSubmitView) findViewById(R.id.login_submit_bt);
		backButton = (ImageView) findViewById(R.id.back_up);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.login);
		agreementText = (TextView) findViewById(R.id.register_tip);

		tipsView = (TextView) findViewById(R.id.tips);
		rootView = findViewById(R.id.root);
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftboard();
			}
		});
		// Submit starts disabled; updateLoginButton turns it on once both fields hold non-blank
		// text.
		submitView.setEnabled(false);
		// handler is a field initializer, so it is already constructed when it is handed to the
		// presenter here.
		presenter = new LoginPresenter(getApplication(), handler);

		bindListeners();

		applyAgreementLinks(agreementText, getString(R.string.login_legal_obligations));

		// The flow deletion time is reset before the flow tables are cleared below.
		FlowPreferences.setLastReturnedDelFlowTime(0L);
		Observable.fromCallable(new Callable<Void>() {
			@Override
			public Void call() throws Exception {

				final FlowDbHelper dbHelper = FlowDbHelper.getInstance(LoginActivity.this);
				try {
					// Only SQLException is caught and logged here; any other exception leaves call
					// and reaches the subscriber's onError.
					dbHelper.clearAllTables();
				} catch (SQLException e) {
					e.printStackTrace();
					LogUtil.e("debug_log", "LoginActivity,call: ", e);
				} finally {
					// Closing in finally releases the helper whether or not clearing the tables
					// succeeded.
					dbHelper.close();
				}

				// Returning null is required because the callable's type is Void; onNext therefore
				// receives null, and handleResult ignores it.
				return null;
			}
		}).compose(SchedulerTransformer.<Void> create()).subscribe(new AbstractSubscriber<Void>() {
			@Override
			public void onNext(Void result) {
				handleResult(result);
			}

			public void handleResult(Void result) {
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		});
	}

	private void bindListeners() {
		submitView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		userIdInput.addTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// userId is trimmed, so an entry of "   " leaves it empty and keeps the button
				// disabled.
				userId = s.toString().trim();
				updateLoginButton();
				if (TextUtils.isEmpty(userId)) {
					userIdInput.setEditTextLeftIcon(R.drawable.icon_register_email); // 图标切换

				} else {
					// The left icon switches to its typed variant as soon as the trimmed address
					// is non-empty.
					userIdInput.setEditTextLeftIcon(R.drawable.icon_register_email_typed);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This check uses the untrimmed text, so with "   " typed the clear icon is shown
				// even though userId is empty and the button stays disabled.
				String text = s.toString();
				if (text != null && text.length() > 0) {
					userIdInput.setRightIconVisibility(View.VISIBLE);
				} else {
					userIdInput.setRightIconVisibility(View.GONE);
				}
			}

		});

		passwordInput.addTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The password is trimmed too, so leading and trailing spaces are never sent and a
				// spaces-only password counts as empty.
				password = s.toString().trim();
				updateLoginButton();
				if (TextUtils.isEmpty(password)) {
					passwordInput.setEditTextLeftIcon(R.drawable.icon_register_pw);// 图标切换
				} else {
					passwordInput.setEditTextLeftIcon(R.drawable.icon_register_pw_typed);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void updateLoginButton() {
		boolean enabled = !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password);
		submitView.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit_bt: {
			// Checks run in order, empty address, empty password and then email format, and only
			// the first failing check shows a toast; the request is sent only when all three pass.
			if (TextUtils.isEmpty(userId)) {
				showToast(getString(R.string.useid_cannot_empty));
			} else if (TextUtils.isEmpty(password)) {
				showToast(getString(R.string.password_cannot_empty));
			} else if (!EmailValidator.isEmail(userId)) {
				showToast(getString(R.string.email_format_error));
			} else {
				// Tips are cleared and the progress bar is shown before the request, and the next
				// handler message hides the bar again.
				hideTips();
				submitView.setProgressBarVisibility(View.VISIBLE);
				presenter.login(userId, password);
			}
			break;
		}
		case R.id.back_up: {
			finish();
			break;
		}
		case R.id.forget_password: {

			openForgetPassword();
			break;
		}
		}
	}

	private void showToast(String message) {
		ToastUtil2.createToast(this, message);
	}

	/**
	 * 隐藏提示
	 */
	private void hideTips() {
		if (tipsView != null) {
			tipsView.setText("");
			tipsView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
		if (presenter != null) {
			// The presenter is cancelled after the activity is destroyed so that no further login
			// work is left running for it.
			presenter.cancel();
		}
	}

	private void openForgetPassword() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * 处理登录返回来的结果
	 */
	private void handleLoginResult(CodeResponseDataInfo codeResponseDataInfo) {
		if (codeResponseDataInfo == null) {
			showToast(getString(R.string.login_failed));
			LogUtil.w("LoginActivity", "登陆失败");
		} else {
			// A null response shows login_failed above; otherwise the server code picks the
			// message, and every code not listed falls to login_failed.
			int code = codeResponseDataInfo.getCode();
			switch (code) {
			case 200: {
			
				// The login event is recorded on any code 200, with success taken from the state
				// flag.
				Answers.getInstance().logLogin(new LoginEvent().putMethod("Platform Login").putSuccess(codeResponseDataInfo.isState()));
				if (codeResponseDataInfo.isState()) {
					// The Adjust event is tagged with the "uid" value read from PrefsUtil, and it
					// is only tracked when the state flag is true.
					AdjustUtil.trackEvent(AdjustEventTokens.eventToken2, PrefsUtil.getString(getApplicationContext(), "uid"));
					TenjinUtil.trackLoginEmail(this);
					
					// Register info can be absent even on success, so both the gift save and the
					// current-user update are skipped when it is null.
					if (codeResponseDataInfo.getRegisterInfo() != null) {
						LoginGiftUtil.saveLoginGift(this, codeResponseDataInfo.getRegisterInfo());
					}
					// The main activity is opened and the background updates are started before
					// this activity finishes, so the user lands on the main screen.
					ServiceNavigator.openMainActivity(this);
					ServiceNavigator.startUpdateImToken(getApplication());
					ServiceNavigator.startGetUserInfo(getApplication());
					this.setResult(Sentinels.noValue);

					// 设置当前用户信息
					if (codeResponseDataInfo.getRegisterInfo() != null) {
						CurrentUser.setUser(codeResponseDataInfo.getRegisterInfo().getUser());
					}
					
					// finish runs only on a successful login; every failure path leaves the screen
					// open so the user can retry.
					finish();
				} else {
					showToast(getString(R.string.login_failed));
				}
				break;
			}
			case 301: {
				showToast(getString(R.string.email_format_error));
				break;
			}
			case 303: {
				showToast(getString(R.string.password_format_error));
				break;
			}
			case 306: {
				showToast(getString(R.string.account_does_not_exist));
				break;
			}
			case 400: {
				showToast(getString(R.string.password_error));
				break;
			}
			case 500: {
				showToast(getString(R.string.parameter_error));
				break;
			}
			default: {
				showToast(getString(R.string.login_failed));
				break;
			}
			}

		}
	}

	private class LoginResultReceiver extends BroadcastReceiver {
		LoginActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && "com.obvolio.radar.tv.BROADCASTRECEIVER_GET_LOGIN_SUCCESS".equals(action)) {
				activity.submitView.setProgressBarVisibility(View.GONE);
				CodeResponseDataInfo codeResponseDataInfo = (CodeResponseDataInfo) intent
						.getSerializableExtra("login");
				activity.handleLoginResult(codeResponseDataInfo);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each handler message is logged with its code and payload before it is handled.
			LogUtil.d("debug_log", "LoginActivity--> 登录 msg.wht = " + msg.what + " --> msg.obj = " + msg.obj);
			// The progress bar is hidden for every message code, so even an unhandled code ends
			// the loading state.
			submitView.setProgressBarVisibility(View.GONE);

			switch (msg.what) {
			case 3: {
				// A code-3 message with a payload of any other type, or none, is handled as a null
				// result and shows login_failed.
				if (msg.obj instanceof CodeResponseDataInfo) {
					CodeResponseDataInfo info = (CodeResponseDataInfo) msg.obj;
					handleLoginResult(info);
				} else {
					handleLoginResult(null);
				}
				break;
			}
			// Code -3 ignores its payload and always shows the generic login_failed text.
			case -3: {
				showToast(getString(R.string.login_failed));
				break;
			}
			case 100000: {
				hideTips();
				break;
			}
			}
		}
	};
}
