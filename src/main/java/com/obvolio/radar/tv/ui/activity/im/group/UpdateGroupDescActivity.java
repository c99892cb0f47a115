/*
 * Edits a group description. newIntent packs the session id and starting text, and onCreate fills
 * the field and wires the OK action. onTextChanged enables OK only for non-empty text that differs
 * from the start. onRightClick sends the text through updateGroup and returns it to the caller as
 * the "obj" extra with RESULT_OK.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;

import java.util.HashMap;
import java.util.Map;

public class UpdateGroupDescActivity extends BaseNavActivity implements TextWatcher {
    @BindView(R.id.et_group_desc)
    EditText etGroupDesc;

    private String initialDesc;
    private String sessionId;

    public static Intent newIntent(Context context, String sessionId, String initialDesc) {
        // The keys "session_id" and "obj" must match the reads in onCreate.
        return new Intent(context, UpdateGroupDescActivity.class).putExtra("session_id", sessionId).putExtra("obj", initialDesc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initialDesc = getIntent().getStringExtra("obj");
        sessionId = getIntent().getStringExtra("session_id");
        showTitle(getString(R.string.group_createLocal_descTitle));
        showRightText("OK");
        navigationView.getRightTv().setTextColor(getResources().getColorStateList(R.color.comn_text_color_selector));
        // This is only the starting state. For a non-empty starting text, the insert below fires
        // onTextChanged, which disables OK because the text still equals initialDesc.
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(initialDesc));
        // The listener is added before the insert so that seeding the text goes through the same
        // enable rule as typing.
        etGroupDesc.addTextChangedListener(this);
        etGroupDesc.getText().insert(0, initialDesc);
        etGroupDesc.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_group_desc;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * With starting text "abc", typing "abcd" enables OK, and deleting back to "abc" disables it
     * again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // The confirm action is only available for a non-empty, changed description
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(s) && !initialDesc.equals(s.toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Clicks while OK is disabled are ignored, so unchanged or empty text is never sent.
        if (navigationView.getRightTv().isEnabled()) {
            final String desc = etGroupDesc.getText().toString();
            Map<String, String> params = new HashMap<>(1);
            params.put("desc", desc);
            ObvoLioApi.ApiFactory.getInstance().updateGroup("editGroupInfo", sessionId, params)
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(this) {
                        @Override
                        public void onNext(Object response) {
                            handleResponse((ObvoLioResponse) response);
                        }

                        @Override
                        protected void onFail(Throwable throwable, String responseCode) {

                        }

                        public void handleResponse(ObvoLioResponse response) {
                            // The sent text, not the server's reply, goes back under "obj" to the
                            // caller that used request code 1002.
                            Intent intent = new Intent();
                            intent.putExtra("obj", desc);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    }
}
