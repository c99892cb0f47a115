/*
 * Collects up to 150 characters of feedback text, keeps a live remaining-character count and the
 * send button's look in step with the input, and submits non-empty text through
 * NetRequestManager.submitFeedback. The OkHttp callback runs off the UI thread. A failure is shown
 * through a Runnable posted to the handler, and success is signalled by message 1, which shows a
 * tip and finishes the activity one second later.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private static final String TAG = FeedbackActivity.class.getName();

    private NavigationView navigationView;
    private EditText feedbackInput; // 用户输入的意见
    private TextView charCountView; // 显示剩余字数的view
    private TextView sendButton; // 发送按钮

    /**
     * True while the button shows its gray idle background; it lets onTextChanged swap in the blue
     * drawable once per stretch of typing rather than on every keystroke.
     */
    private boolean sendButtonDefault = true;
    private boolean hasText = false;

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 反馈提交成功
                    showTips(getString(R.string.feed_back_success),handler);

                    // The delay leaves the success tip on screen for a second before the activity
                    // closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);

                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
        bindListeners();
    }

    private void initViews() {
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.feed_back));

        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        charCountView = (TextView) findViewById(R.id.signature_allowed_char);
        sendButton = (TextView) findViewById(R.id.feedback_send);

        // Matches the 150-character LengthFilter set in bindListeners; the two must change
        // together.
        charCountView.setText("150/150 characters left"); //  还可以输入150个字符

        // 获取当前的DPI
        float density = getResources().getDisplayMetrics().density;
        // These display metrics and the screen size below are only logged; nothing here uses them
        // for layout.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        LogUtil.debug("debug_log", TAG + "-->" + "density=" + density + " scaledDensity=" + scaledDensity
                + " densityDpi=" + densityDpi);

        Point outSize = new Point();
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(outSize);
        int screenWidth = outSize.x;
        int screenHeigth = outSize.y;

        LogUtil.debug("debug_log",
                TAG + "--" + "screenWidth=" + screenWidth + "  screenHeigth=" + screenHeigth);

    }

    private void bindListeners() {
        // 最多只能输入150个字符
        feedbackInput
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

        // onTextChanged turns the button blue, and afterTextChanged returns it to gray when the
        // field empties and refreshes the counter.
        feedbackInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (sendButtonDefault) {
                    Drawable blueSend = ContextCompat.getDrawable(FeedbackActivity.this, R.drawable.feedback_send);
                    sendButton.setBackgroundDrawable(blueSend);
                    sendButtonDefault = false;
                }

                LogUtil.debug("me", TAG + "-->" + "onTextChanged  count=" + count + "  s=" + s);

                if (TextUtils.isEmpty(s)) {
                    hasText = false;
                } else {
                    hasText = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                LogUtil.debug("me", TAG + "-->" + "beforeTextChanged  count=" + count + "  s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editable对象记录具体信息
                int length = s.length();
                // Emptying the field restores the gray background and resets sendButtonDefault, so
                // the next typed character turns the button blue again.
                if (length == 0) {
                    // 没有字符
                    sendButton.setBackgroundColor(ContextCompat.getColor(FeedbackActivity.this, R.color.color_gray_939393));
                    sendButtonDefault = true;
                }
                // The LengthFilter caps input at 150, so this never goes below 0; e.g. 30
                // characters give "120/150 characters left".
                int allowed = 150 - length;
                String text = allowed + "/150 characters left";
                charCountView.setText(text);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {

        String content = feedbackInput.getText().toString();
        int textSize = (int) feedbackInput.getTextSize();
        // Only zero-length text is blocked; text made only of spaces is still sent, since isEmpty
        // checks length alone.
        if (!TextUtils.isEmpty(content)) {
            sendFeedback(content);
        }

    }

    private void sendFeedback(String text) {

        NetRequestManager.submitFeedback(this, text, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", TAG + "-->" + "意见反馈 失败=" + e);
                // The tip is posted to the handler, which was created with the activity, so it is
                // shown on the main thread rather than on the callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTips("Feedback failed, please try again", handler);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An OkHttp body can be read only once, so the string is kept for both logging and
                // parsing.
                String strResult = response.body().string();
                LogUtil.debug("debug_log", TAG + "-->" + "意见反馈 返回结果=" + strResult);

                try {
                    JSONObject resultJson = new JSONObject(strResult);
                    // Only a true "state" sends message 1; false, a missing key or unparsable JSON
                    // leaves the screen open with no tip.
                    if (resultJson.getBoolean("state")) {

                        handler.sendEmptyMessage(1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
