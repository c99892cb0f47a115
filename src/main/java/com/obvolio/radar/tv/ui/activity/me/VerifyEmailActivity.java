/*
 * Shows the account's email address and lets the user request a verification link, with a
 * 120-second resend countdown on the submit button. EmailVerifyPresenter does the network work and
 * calls back through the VerifyStateView methods. showVerifyCode opens a confirm dialog whose OK
 * button starts status polling and the countdown, and showVerifyInfo ends the screen. The
 * countdown is a chain of delayed messages on timerHandler, each carrying the seconds left. The
 * screen also closes itself when an "event_change_email_success" event arrives on the event bus.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.present.verify.view.VerifyStateView;
import com.obvolio.radar.tv.present.verify.EmailVerifyPresenter;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.EventBus;

import rx.functions.Action1;
import rx.Observable;

/**
 * desc : 验证邮箱
 */
public class VerifyEmailActivity extends BaseActivity implements View.OnClickListener,VerifyStateView{

	private EmailVerifyPresenter presenter;
	private TextView emailText;
	private TextView submitButton;
	private Handler timerHandler;
	private ProgressBar loadingBar;
	private Dialog checkEmailDialog;
	private TextView contactText;

	/**
	 * The email extra is read back in onCreate to fill emailText.
	 */
	public static Intent createIntent(Context context, String email, int emailAward) {
		return new Intent(context, VerifyEmailActivity.class)
				.putExtra(UserKeys.emailKey, email)
				.putExtra("email_award", emailAward);
	}

	private Observable<Object> emailChangeSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_email);
		// Handles two message codes: 100000 hides the tip, and 100 drives the countdown, with arg1
		// holding the seconds still to show.
		timerHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 100000){
					hideTip();
				} else if (msg.what == 100) {
					int second = msg.arg1;
					// At 0 the button is enabled again with its normal label and nothing is
					// reposted, which ends the chain. Otherwise it shows the count and reposts
					// itself one second later with one less. Starting from 3, the button reads 3S,
					// 2S, 1S, then the link label.
					if (second == 0) {
						updateCountdown(true, 0);
					} else {
						updateCountdown(false, second);
						second--;
						Message msgObtain = Message.obtain();
						msgObtain.what = 100;
						msgObtain.arg1 = second;
						//创建一个定时器来更新view
						sendMessageDelayed(msgObtain, 1000);
					}
				}
			}
		};
		presenter = new EmailVerifyPresenter(this);
		findView();
		checkEmailDialog = DialogUtil.createConfirmDialog(this, "Check your email",
				getString(R.string.email_send_success_hint),
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkEmailDialog.dismiss();
						presenter.checkVerifyStatus();
						presenter.restartPolling();
						startCountdown(MAX_COUNTDOWN);
						presenter.saveSendTime();
					}
		});
		// With cancel disabled, closing the dialog goes through the OK handler, which starts
		// polling and a full countdown.
		checkEmailDialog.setCancelable(false);

		String email = getIntent().getStringExtra(UserKeys.emailKey);
		emailText.setText(email);

		long elapseMs = presenter.getElapsedSinceSend();

		// Resumes only the part of the 120 seconds still left. For example, 45500 ms elapsed gives
		// (120000 - 45500) / 1000 = 74.5, cast down to 74. An elapsed time of 120000 ms or more
		// leaves the button untouched.
		if(elapseMs < MAX_COUNTDOWN*1000){
			//如果在120s内，开始计时
			startCountdown((int)((MAX_COUNTDOWN*1000 - elapseMs) *1f/1000));
		}


		// Registered here and unregistered with this same observable in onDestroy.
		emailChangeSubscription = EventBus.getInstance().register("event_change_email_success");
		emailChangeSubscription.subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				setResult(RESULT_OK);//更改邮箱后刷新界面
				finish();
			}
		});
	}

	private static final int MAX_COUNTDOWN = 120;


	/**
	 * Each call cancels any running message chain and starts a new one.
	 */
	private void startCountdown(int second) {
		// Removing pending code-100 messages first keeps two chains from decrementing the label at
		// the same time.
		timerHandler.removeMessages(100);
		Message msgObtain = Message.obtain();
		msgObtain.what = 100;
		msgObtain.arg1 = second;
		timerHandler.sendMessage(msgObtain);
	}

	@Override
	public void findView() {
		super.findView();
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
		navigationView.setTitle(getResources().getString(R.string.account_settings));

		emailText = (TextView) findViewById(R.id.et_email);
		submitButton = (TextView) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		View changeBtn = findViewById(R.id.btn_change);
		changeBtn.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		contactText = (TextView) findViewById(R.id.tv_contact);
		String beforeEmail = "Any issues, please contact ";
		String afterEmail = "help@support.example";
		LabeledTriangleDrawable spanClick = new LabeledTriangleDrawable(getResources().getColor(R.color.link_text_color),
				new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {

			@Override
			public void onClick(View v, LabeledTriangleDrawable span) {
				Intent data=new Intent(Intent.ACTION_SEND);
				String[] tos={"help@support.example"}; 
				data.setType("text/plain");
				data.putExtra(Intent.EXTRA_EMAIL, tos);
				startActivity(Intent.createChooser(data, "Choose Email Client")); 			
				
			}
		});
		SpannableStringBuilder spannableString = new SpannableStringBuilder(beforeEmail + afterEmail);
		// The span covers only the characters after beforeEmail, so only the address part of the
		// text is clickable.
		spannableString.setSpan(spanClick, beforeEmail.length(), beforeEmail.length() + afterEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contactText.setText(spannableString);
		// LinkMovementMethod lets taps reach the span; the transparent highlight hides the pressed
		// background.
		contactText.setMovementMethod(LinkMovementMethod.getInstance());
		contactText.setHighlightColor(Color.TRANSPARENT);


	}

	private static boolean isValidEmail(String email){
		return EmailValidator.isEmail(email);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				// 校验邮箱的有效性
				boolean isValid = isValidEmail(emailText.getText().toString());
				if (isValid) {
					//发送验证邮件
					presenter.sendVerifyEmail();
					// Disabled while the send is under way; showMessage enables it again, and a
					// confirmed send hands it to the countdown.
					submitButton.setEnabled(false);
				} else {
					showTips("email format is incorrect.", timerHandler);
				}
				break;
			case R.id.btn_change:
				Intent intent = new Intent(this, EmailCheckPwdActivity.class);
				// onActivityResult only calls super for this request; closing this screen after an
				// email change goes through the event subscription set up in onCreate.
				startActivityForResult(intent, 130);
				break;
		}
	}

	@Override
	public void showVerifyCode(VerifyCodeResponse verifyCode) {
		checkEmailDialog.show();
		// RESULT_OK is set as soon as a link is sent, so the caller gets it even if the user
		// leaves before verifying.
		setResult(RESULT_OK);
	}

	private void updateCountdown(boolean active, int second) {
		if (active) {
			submitButton.setEnabled(true);
			submitButton.setText(R.string.get_link);
		} else {
			submitButton.setEnabled(false);
			submitButton.setText(second + "S");
		}
	}

	@Override
	public void showMessage(String message) {
		showTips(message, timerHandler);
		// Enables the button right away; a countdown chain already running is not removed, so its
		// next tick disables it again.
		updateCountdown(true, 0);
	}

	@Override
	public void showProgress(boolean show) {
		loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showVerifyInfo(VerifyInfo verifyInfo) {
		// Opens the success screen only for non-null info; in both cases the caller gets RESULT_OK
		// and this screen closes.
		if (verifyInfo != null) {
			startActivity(VerifySuccessActivity.createIntent(this,
					1, -1));
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void reset() {
		submitButton.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.detach();
		// Stops the countdown chain so no tick updates the button after destruction.
		timerHandler.removeMessages(100);
		EventBus.getInstance().unregister("event_change_email_success",emailChangeSubscription);
	}
}
