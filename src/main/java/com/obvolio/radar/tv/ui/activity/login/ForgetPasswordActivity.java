/*
 * Collects an email address, checks its format with EmailValidator and asks LoginPresenter to send
 * a password email, showing the outcome as a dialog or toast. The presenter is built with this
 * activity's Handler, and the progress bar shown on submit is hidden again when any message
 * reaches that handler. A text watcher keeps the trimmed address in the email field and enables
 * the send button only while it is non-empty. handleSendResult turns a response into a message,
 * and onDestroy cancels the presenter.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

/**
 * 忘记密码界面。
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private LoginRegisterEditText emailInput;
	private LoginRegisterSubmitView submitView;
	private TextView upText;
	private TextView centerText;
	private TextView registerErrorTips;
	private TextView registerTip;
	private ImageView backButton;
	private TextView titleView;
	private View rootView;
	private TextView tipsView;
	private String email;
	private SendPwdResultReceiver resultReceiver;
	private LoginPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);

		emailInput = (LoginRegisterEditText) findViewById(R.id.edit);
		upText = (TextView) findViewById(R.id.up_textView);
		centerText = (TextView) findViewById(R.id.center_textView);
		registerErrorTips = (TextView) findViewById(R.id.register_error_tips);
		submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
		registerTip = (TextView) findViewById(R.id.register_tip);
		backButton = (ImageView) findViewById(R.id.back_up);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.forget_pwd);
		rootView = findViewById(R.id.root);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftboard();
			}
		});

		tipsView = (TextView) findViewById(R.id.tips);
		// handler is a field initializer, so it already exists by the time onCreate passes it to
		// the presenter.
		presenter = new LoginPresenter(getApplication(), handler);
		setupViews();
		bindListeners();
	}

	private void setupViews() {
		// The button starts disabled because no address has been typed yet; the text watcher
		// enables it later.
		submitView.setEnabled(false);
		submitView.setText(getString(R.string.send));

		emailInput.setEditTextHint(getString(R.string.login_email_hint));
		emailInput.setEditTextLeftIcon(R.drawable.icon_register_email);
		emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
		emailInput.setRightIconVisibility(View.GONE);
		registerTip.setVisibility(View.INVISIBLE);

		centerText.setVisibility(View.INVISIBLE);

		upText.setText(R.string.sign_up_set_forget_password_up_text);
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

	private void bindListeners() {
		submitView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		emailInput.addTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean buttonEnabled = true;
				email = s.toString().trim();
				if (TextUtils.isEmpty(email)) {
					buttonEnabled = false;
					emailInput.setRightIconVisibility(View.GONE);
				} else {
					emailInput.setRightIconVisibility(View.VISIBLE);
				}
				// The clear icon and the button state follow the same emptiness test, so the
				// button is enabled exactly when the clear icon is visible.
				submitView.setEnabled(buttonEnabled);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_up: {
			finish();
			break;
		}
		case R.id.submit_bt: {
			// The format check happens here at submit time rather than in the watcher, so any
			// non-empty text enables the button but an invalid address only produces a toast.
			if (!EmailValidator.isEmail(email)) {
				showToast(getString(R.string.email_format_error));
			} else {
				// The progress bar stays visible until the next handler message hides it.
				submitView.setProgressBarVisibility(View.VISIBLE);
				if (presenter != null) {
					presenter.sendPwdEmail(email);
				}
			}
			break;
		}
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
			presenter.cancel();
		}
	}

	private class SendPwdResultReceiver extends BroadcastReceiver {
		ForgetPasswordActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && "com.obvolio.radar.tv.BROADCASTRECEIVER_SENDPWD_SUCCESS".equals(action)) {
				activity.submitView.setProgressBarVisibility(View.GONE);
				SendPwdEmailInfo sendPwdEmailInfo = (SendPwdEmailInfo) intent
						.getSerializableExtra("sendpwd");
				activity.handleSendResult(sendPwdEmailInfo);
			}
		}
	};

	/**
	 * The no-argument constructor binds the handler to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden before the switch, so it is hidden for every message
			// code, including unhandled ones.
			submitView.setProgressBarVisibility(View.GONE);
			switch (msg.what) {
			case 4: {
				// A message with code 4 whose payload is missing or of another type is treated as
				// a null result, which shows the connection-failed toast.
				if (msg.obj instanceof SendPwdEmailInfo) {
					SendPwdEmailInfo sendPwdEmailInfo = (SendPwdEmailInfo) msg.obj;
					handleSendResult(sendPwdEmailInfo);
				} else {
					handleSendResult(null);
				}
				break;
			}
			case -4: {
				String desc = (String) msg.obj;
				// A null or empty description falls back to the generic connection-failed text.
				if (TextUtils.isEmpty(desc)) {
					showToast(getString(R.string.Connection_to_server_failed));
				} else {
					showToast(desc);
				}
				break;
			}
			case 10000: {
				hideTips();
				break;
			}
			}
		}
	};

	private void handleSendResult(SendPwdEmailInfo sendPwdEmailInfo) {
		if (sendPwdEmailInfo == null) {
			showToast(getString(R.string.Connection_to_server_failed));
			LogUtil.w("ForgetPasswordActivity", "检测失败");
		} else {
			int code = sendPwdEmailInfo.getCode();
			switch (code) {
			case 200: {
				// Code 200 alone is not success; the state flag must also be true, otherwise the
				// login_failed text is shown.
				if (sendPwdEmailInfo.isState()) {
					DialogUtil.showConfirmDialog(
							this,
							getString(R.string.check_your_email),
							getString(R.string.send_success),
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					showToast(getString(R.string.login_failed));
				}
				break;
			}
			// Each remaining code maps to one string resource, and any code not listed here gets
			// the connection-failed text.
			case 301:
				showToast(getString(R.string.email_format_error));
				break;
			case 306:
				showToast(getString(R.string.account_does_not_exist));
				break;
			case 500:
				showToast(getString(R.string.parameter_error));
				break;
			default:
				showToast(getString(R.string.Connection_to_server_failed));
				break;
			}

		}
	}
}
