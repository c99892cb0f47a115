/*
 * Holds the per-user actions reached from a followed user's page: unfriend or unfollow, and
 * report. createIntent passes the user id and follow state. onCreate labels the button from both
 * of these and closes at once if the user is not followed. A tap opens a confirm dialog.
 * Confirming either calls the app API to unfollow or calls the NIM friend service to delete the
 * friend, and success closes the screen.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

public class UserSettingActivity extends BaseNavActivity implements View.OnClickListener {

    @BindView(R.id.ll_report)
    LinearLayout llReport;
    @BindView(R.id.btn_unfriend)
    Button btnUnfriend;

    private boolean isFollow;
    private String sessionId;

    /**
     * The uid is stored under session_id. That same id is used for the friendship check, the name
     * lookup, reporting and both removal calls.
     */
    public static Intent createIntent(Activity activity, String uid, boolean isFollow) {
        return new Intent(activity, UserSettingActivity.class)
                .putExtra("session_id", uid)
                .putExtra("is_follow", isFollow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showTitle(getString(R.string.me_settings));

        sessionId = getIntent().getStringExtra("session_id");
        isFollow = getIntent().getBooleanExtra("is_follow", false);

        TextView tvLabel = (TextView) llReport.findViewById(R.id.tv_label);
        tvLabel.setText("Report");

        // A user who is followed and also a friend gets the unfriend label. One who is only
        // followed gets Unfollow. A user who is not followed has no action to offer, so the screen
        // finishes before it is used.
        if (isFollow && BlacklistManager.getInstance().isFriend(sessionId)) {
            btnUnfriend.setText(R.string.unfriend);
        } else if (isFollow) {
            btnUnfriend.setText("Unfollow");
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    @OnClick({R.id.btn_unfriend, R.id.ll_report})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unfriend:
                // Friendship is checked again at tap time instead of being cached from onCreate,
                // so the dialog matches the blacklist state at that moment.
                if (isFollow && BlacklistManager.getInstance().isFriend(sessionId)) {
                    showRemoveFriendDialog();
                } else if (isFollow) {
                    showUnfollowDialog();
                }
                break;
            case R.id.ll_report:
                // 2: report a user
                startActivity(ReportActivity.createIntent(this, sessionId, 2));
                break;
        }
    }

    private void showUnfollowDialog() {
        UserInfoCache cache = UserInfoCache.getInstance();
        String name = cache.getUserName(sessionId);
        // The cached display name is inserted into the hint format string. OK runs the removal,
        // and cancel only dismisses.
        DialogUtil.showTwoButtonDialog(this, null, String.format(getString(R.string.unfollow_hint), name), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unfollowUser();
            }
        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The request runs through SchedulerTransformer, so the response arrives in onNext. Only a
     * response reporting success sets RESULT_OK and finishes, which lets the caller see that the
     * follow state changed. onFail adds no handling of its own.
     */
    private void unfollowUser() {
        ObvoLioApi.ApiFactory.getInstance().unfollow("unfollow", sessionId)
                .compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber(this) {
            @Override
            public void onNext(Object o) {
                handleResponse((ObvoLioResponse) o);
            }

            @Override
            protected void onFail(Throwable throwable, String msg) {

            }

            // An unsuccessful response leaves the screen open with no result set.
            public void handleResponse(ObvoLioResponse response) {
                if (response.isSuccessful()) {
                    UserSettingActivity.this.setResult(Activity.RESULT_OK);
                    UserSettingActivity.this.finish();
                }
            }
        });
    }

    private void showRemoveFriendDialog() {
        UserInfoCache cache = UserInfoCache.getInstance();
        String name = cache.getUserName(sessionId);
        DialogUtil.showTwoButtonDialog(this, null, String.format(getString(R.string.remove_friend_hint), name), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFriend();
            }
        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Success finishes without setting a result, unlike unfollow. Both a failure code and an
     * exception show the same toast and keep the screen open.
     */
    private void removeFriend() {
        NIMClient.getService(FriendService.class).deleteFriend(sessionId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }

                    @Override
                    public void onFailed(int i) {
                        Toast.makeText(UserSettingActivity.this, "Failed to remove friend", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Toast.makeText(UserSettingActivity.this, "Failed to remove friend", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
