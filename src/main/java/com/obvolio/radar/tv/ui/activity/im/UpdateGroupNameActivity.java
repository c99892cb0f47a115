/*
 * Lets the user rename a team. newIntent packs the team id and the current name as extras, and
 * onCreate reads them back and pre-fills the edit box. The OK action is enabled only when the text
 * is non-empty and differs from the original name. On OK, the new name goes to the SDK's
 * TeamService. On success the screen finishes with RESULT_OK and the name in the "obj" extra, and
 * a failure shows a toast.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

public class UpdateGroupNameActivity extends BaseNavActivity implements TextWatcher {


    protected String groupName;

    protected String sessionId;

    //////////////////// view /////////////////////////

    @BindView(R.id.et_group_name)
    EditText etGroupName;

    public static Intent newIntent(Context context, String sessionId, String groupName) {
        Intent i = new Intent(context, UpdateGroupNameActivity.class);
        // These extra keys must match the getStringExtra calls in onCreate. The caller reads the
        // new name back from "obj" in the result.
        i.putExtra("session_id", sessionId);
        i.putExtra("obj", groupName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        groupName = getIntent().getStringExtra("obj");
        sessionId = getIntent().getStringExtra("session_id");
        showTitle("Group Name");
        showRightText("OK");
        navigationView.getRightTv().setTextColor(getResources().getColorStateList(R.color.comn_text_color_selector));
        // This sets the initial state. The insert below then fires onTextChanged because the
        // listener is already attached. With groupName "Team", the text equals the original after
        // the insert, so OK ends up disabled until the user edits.
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(groupName));
        etGroupName.addTextChangedListener(this);
        etGroupName.getText().insert(0, groupName);
        etGroupName.requestFocus();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_group_name;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "Team" becomes "Team A" and OK turns on. Deleting back to "Team", or to
        // empty, turns it off.
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(s) && !groupName.equals(s.toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The enabled flag acts as the guard, so only a changed, non-empty name is ever sent.
        if (navigationView.getRightTv().isEnabled()) {
            // The name is read once and kept final, so the success callback returns exactly the
            // value sent to the server.
            final String name = etGroupName.getText().toString();
            NIMClient.getService(TeamService.class)
                    .updateTeam(sessionId, TeamFieldEnum.Name, name)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Intent i = new Intent();
                            i.putExtra("obj", name);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            // The toast is skipped if the screen is already closing. Exceptions
                            // are reported the same way.
                            if (!isFinishing()) {
                                ToastUtil.show(App.getAppContext(), "Update fail");
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (!isFinishing()) {
                                ToastUtil.show(App.getAppContext(), "Update fail");
                            }
                        }
                    });
        }
    }

    public EditText getNameEditText() {
        return etGroupName;
    }

}
