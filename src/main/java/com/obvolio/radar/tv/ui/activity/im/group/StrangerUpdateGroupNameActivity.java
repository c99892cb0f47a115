/*
 * Renames a group on the server after checking the new name against the rules for the group's
 * type. newIntent2 strips the first "#" from the current name before it goes into the editor.
 * onRightClick validates the name: local groups may not start with "#", while hash groups reject
 * spaces, special characters and emoji. Only then is editGroupInfo sent with the new groupName. On
 * success the name is returned under "obj" and the screen finishes; failure codes 606 and 607 each
 * show their own toast.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.im.UpdateGroupNameActivity;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class StrangerUpdateGroupNameActivity extends UpdateGroupNameActivity {
    public static Intent newIntent2(Context context, String sessionId, String groupName) {
        return new Intent(context, StrangerUpdateGroupNameActivity.class).putExtra("session_id", sessionId)
                .putExtra("obj", groupName.replaceFirst("#", ""));
    }

    @Override
    public void onRightClick() {
        final String name = getNameEditText().getText().toString();

        // The group type is resolved from the team id together with the Team session type value.
        int type = ImUtil.resolveGroupType(sessionId, SessionTypeEnum.Team.getValue());
        if (type == ImUtil.GROUP_TYPE_LOCAL) {
            if (name.startsWith("#")) {
                ToastUtil2.createToast(this, getString(R.string.group_createLocal_nameToast));
                return;
            }
        } else if (type == ImUtil.GROUP_TYPE_HASH) {

            // Each check shows a toast and returns, so the first failing rule wins. For example,
            // "my group!" stops at the space before the special-character check runs.
            if (name.contains(" ")) {
                ToastUtil2.createToast(this, getString(R.string.group_createHash_nameToast01));
                return;
            } else if (CreateHashGroupActivity.containsSpecialChars(name)) {
                ToastUtil2.createToast(this, getString(R.string.group_createHash_nameToast02));
                return;
            } else if (CreateHashGroupActivity.containsEmoji(name)) {
                ToastUtil2.createToast(this, getString(R.string.group_createHash_nameToast02));
                return;
            }

        }

        // The request is sent only while the right text button is enabled. Otherwise a name that
        // passed validation is silently dropped.
        if (navigationView.getRightTv().isEnabled()) {

            Map<String, String> map = new HashMap<>(1);
            map.put("groupName", name);

            ObvoLioApi.ApiFactory.getInstance().updateGroup("editGroupInfo", sessionId, map).compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(this) {

                        @Override
                        public void onNext(Object param) {
                            handleResponse((GroupAboutResponse) param);
                        }

                        @Override
                        protected void onFail(Throwable e, String errorMsg) {

                        }

                        public void handleResponse(GroupAboutResponse response) {
                            if (response.isState()) {
                                Intent intent = new Intent();
                                // The name is returned exactly as typed, without adding back the
                                // "#" that newIntent2 stripped.
                                intent.putExtra("obj", name);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // On failure, only codes 606 and 607 show a toast. Any other code
                                // leaves the screen open with no message.
                                if (response.data.code == 606) {
                                    ToastUtil2.createToast(StrangerUpdateGroupNameActivity.this, getString(R.string.group_createHash_nameToast03));
                                } else if (response.data.code == 607) {
                                    ToastUtil2.createToast(StrangerUpdateGroupNameActivity.this, getString(R.string.group_createHash_nameToast02));
                                }
                            }
                        }
                    });
        }
    }
}
