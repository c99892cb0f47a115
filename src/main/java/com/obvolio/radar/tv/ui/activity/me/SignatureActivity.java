/*
 * Edits the user's signature, up to 32 characters, and shows a live characters-left counter.
 * Saving rejects text that the sensitive-word filter flags and text equal to the signature passed
 * in. Otherwise it sends {"signature": text} through UserInfoController, whose replies arrive on
 * uiHandler. The saveEnabled flag blocks a second save until a reply arrives.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户修改个人属性，需要修改另一个页面上展示，此页面就为允许修改个性签名页面
 */
public class SignatureActivity extends BaseActivity {
    private TextView saveView;
    /**
     * Never cleared in this class, so every text change sets the save background.
     */
    private boolean saveIconEnabled = true;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    private EditText contentEdit;
    private TextView allowedCharsView;
    /**
     * Cleared when a request is sent and set again by any handler message except 100000. While it
     * is false, saveClick does nothing.
     */
    private boolean saveEnabled = true;

    /**
     * Starts true and is set true on message 505. onStart resubmits the stored draft only while it
     * is false.
     */
    private boolean draftRestored = true;
    public UserInfoController userInfoController;

    private static final String TAG = SignatureActivity.class.getSimpleName();


    /**
     * Any reply re-enables saving and hides the progress bar; the tip-hiding message 100000 does
     * not. Message 505 also returns the submitted text under "persion_info" with RESULT_OK and
     * closes the screen.
     */
    private Handler uiHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 100000) {
                saveEnabled = true;
                progressBar.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 505:
                    draftRestored = true;
                    Intent intent = new Intent();
                    intent.putExtra("persion_info", submittedSignature);
                    setResult(RESULT_OK, intent);

                    finish();
                    break;
                default:
                    break;
            }
        }

    };
    private String originalSignature;
    /**
     * Recorded before the request is sent, so the 505 reply can return exactly the text that was
     * submitted.
     */
    private String submittedSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // May be null. In that case the counter is left as laid out, and no text matches it in
        // saveClick.
        originalSignature = getIntent().getStringExtra("ProfileSetActivity");
        initViews(originalSignature);
        addTextWatcher();
        // Created after the views and the watcher because it reports through uiHandler, whose code
        // touches progressBar.
        userInfoController = new UserInfoController(this, uiHandler);
    }

    private void initViews(String signStr) {
        findView();
        allowedCharsView = (TextView) findViewById(R.id.signature_allowed_char);
        contentEdit = (EditText) findViewById(R.id.et_signature);
        contentEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (signStr != null) {
            contentEdit.setText(signStr);
            int length = signStr.length();
            contentEdit.setSelection(length);

            // Counts down from 32. For example, "hello" has 5 characters and shows "27/32
            // characters left".
            String remain = (32 - length) + "/32 characters left";
            allowedCharsView.setText(remain);
        }
        // Set after the initial text is placed, so the 32-character cap applies to later edits.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.signature));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        saveView = (TextView) findViewById(R.id.signature_save);
    }

    public void saveClick(View v) {
        if (saveEnabled) {
            String content = contentEdit.getText().toString();

            // Empty text skips the filter. Any non-empty result from filterDefault is treated as
            // inappropriate content, and the save stops.
            if (!TextUtils.isEmpty(content)
                    && !TextUtils.isEmpty(SensitiveWordFilter.filterDefault(getApplicationContext(), content))) {

                showTips(getString(R.string.signature_contains_inappropriate_content), uiHandler);
                progressBar.setVisibility(View.GONE);
                return;
            }
            // An unchanged signature only shows a tip. Nothing is sent, and saving stays enabled.
            if (content.equals(originalSignature)) {
                showTips(getString(R.string.signature_cant_same), uiHandler);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                submitSignature(content);
                // Disabled after the request is started. Re-enabling it depends on the handler
                // receiving a reply.
                saveEnabled = false;
            }
        }
    }

    private void addTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (saveIconEnabled) {
                    Drawable drawable = ContextCompat.getDrawable(SignatureActivity.this, R.drawable.feedback_send);
                    saveView.setBackgroundDrawable(drawable);
                }
                LogUtil.debug("me", TAG + "-->onTextChanged  count=" + count + "  s=" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.debug("me", TAG + "-->beforeTextChanged  count=" + count + "  s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same 32 cap as the filter: 10 characters shows "22/32 characters left".
                String remain = (32 - s.length()) + "/32 characters left";
                allowedCharsView.setText(remain);
            }
        });
    }

    private void submitSignature(String content) {
        submittedSignature = content;
        JSONObject json = new JSONObject();
        try {
            json.put("signature", content);
            // If building the JSON throws, the error is only printed and no request is made.
            userInfoController.updateUserInfo(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resubmits the string stored under "signature_save" only when draftRestored is false and
        // the stored value is not null.
        if (!draftRestored) {
            String submitJsonStr = PrefsUtil.getString(this, "signature_save");
            if (submitJsonStr != null) {
                submitSignature(submitJsonStr);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress bar each time the screen resumes.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the controller to stop its loading when the screen is destroyed.
        userInfoController.stopLoading();
    }


}
