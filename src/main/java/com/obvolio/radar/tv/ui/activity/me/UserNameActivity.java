/*
 * Lets the user edit a display name, check it locally and send it to the server, then hand the
 * accepted name back to the caller. The current name comes in as an intent extra and is preloaded
 * into a length-capped, emoji-filtered field. The save action runs three checks in turn: empty,
 * sensitive words, then username pattern. Only after all three pass does it post a JSON update
 * through UserInfoController, which replies through the handler field. The canSubmit flag and the
 * unclickable save text hold back a second request until a reply arrives.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SpanUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends BaseActivity{

	private static final String TAG = UserNameActivity.class.getSimpleName();
	private UserInfoController userInfoUpdater;
	private NavigationView navigationView;
	private EditText usernameEdit;
	private TextView rightTextView;
	private TextView tipView;
	private ProgressBar progressBar;
	/**
	 * Captured when save is pressed; the success branch of the handler returns this value, not
	 * whatever the field holds by then.
	 */
	private String pendingName;
	/**
	 * Cleared when a request goes out and set back to true by every message the handler receives,
	 * whatever its code.
	 */
	private boolean canSubmit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_name);

		Intent params = getIntent();
		String username = params.getStringExtra("ProfileSetActivity");
		setupViews(username);
		userInfoUpdater = new UserInfoController(this, handler);
	}

	private void setupViews(String userName) {
		findView();
		usernameEdit = (EditText) findViewById(R.id.et_username);
		//关闭输入联想
		usernameEdit.setInputType(524288);



		tipView = (TextView) findViewById(R.id.edit_user_name_tip);
		int matchColor = Color.parseColor("#ee266b");
		String value = "2-18";
		// Colors each occurrence of "2-18" inside the hint text, matching the 18-character cap set
		// on the field below.
		tipView.setText(SpanUtil.highlightMatches(matchColor, getString(R.string.profile_edit_usernameHint), value));

		if(!TextUtils.isEmpty(userName)){
			usernameEdit.setText(userName);
			usernameEdit.setSelection(userName.length());
		}

		//设置输入限制前18个字符
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(18);
		// setFilters replaces any filters from the layout, so these two are the only ones applied;
		// text typed or pasted beyond 18 characters is cut at 18.
		usernameEdit.setFilters(new InputFilter[]{lengthFilter,new EmojiInputFilter()});


		navigationView = (NavigationView) findViewById(R.id.navigation);
		navigationView.setTitle(getResources().getString(R.string.profile_edit_username));
		navigationView.setRightText(getResources().getString(R.string.common_button_save));
		rightTextView = navigationView.getRightTv();
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		navigationView.setClickCallback(new NavigationView.NavigationListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				if(canSubmit) {
					pendingName = usernameEdit.getText().toString();
					if(TextUtils.isEmpty(pendingName)){
						showNameAlert("");
					}else {
						//过滤敏感词
						final String filterResult = SensitiveWordFilter.filterDefault(getApplicationContext(), pendingName);
						//是否含有敏感词
						boolean isValidName = TextUtils.isEmpty(filterResult);
						// An empty filter result counts as a clean name; anything else leads to
						// the sensitive-word alert through sensitiveKey.
						if(isValidName){
							//校验用户名格式
							boolean isPatternName = EmailValidator.isValidUsername(pendingName);
							if (isPatternName) {
								progressBar.setVisibility(View.VISIBLE);
								submitName(pendingName);
								canSubmit = false;
								rightTextView.setClickable(false);
							}else{
								showNameAlert("");
							}
						}else{
							showNameAlert(sensitiveKey);
						}
					}
				}
			}

			@Override
			public void onRightIcon2Click() {

			}
		});
	}

	/**
	 * Any message other than sensitiveKey, including the empty string passed for empty or badly
	 * formed names, shows the generic username tip. sensitiveKey swaps in the sensitive-word title
	 * and text. The single button only dismisses the dialog.
	 */
	private void showNameAlert(String message){
		String title = getString(R.string.profile_edit_usernameTitle);
		String tip = getString(R.string.profile_toast_username);
		String buttonText = getString(R.string.common_button_ok);

		if(message.equals(sensitiveKey)){
			title = getString(R.string.profile_alert_usernameTitle);
			tip = getString(R.string.profile_alert_userameContent);
		}

		DialogUtil.showConfirmDialog(UserNameActivity.this, title, tip, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends a one-key object {"name": name}. If building it throws, the error is only printed and
	 * no update call is made.
	 */
	private void submitName(String name) {
		JSONObject lsUserJson = new JSONObject();
		try {
			lsUserJson.put("name", name);
			userInfoUpdater.updateUserInfo(lsUserJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private final String sensitiveKey = "sensitive";
	/**
	 * Created as a field initializer, so it exists before onCreate hands it to UserInfoController.
	 * Codes 509, 502 and any unlisted code make the save text clickable again and hide progress,
	 * and 509 also shows a toast. Code 505 returns pendingName under "edit_profile_user_name" with
	 * RESULT_OK and finishes.
	 */
	private Handler handler = new BaseHandler(UserNameActivity.this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			canSubmit = true;
			switch (msg.what) {
				case 509:
					rightTextView.setClickable(true);
					progressBar.setVisibility(View.GONE);
					showTips(getString(R.string.profile_edit_usernameToast), handler);
					break;
				case 505:
					Intent intent = new Intent();
					intent.putExtra("edit_profile_user_name", pendingName);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				case 502:
					rightTextView.setClickable(true);
					progressBar.setVisibility(View.GONE);
					break;
				default:
					LogUtil.log("debug_log",TAG + "--> default");
					rightTextView.setClickable(true);
					progressBar.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userInfoUpdater.stopLoading();
	}

}
