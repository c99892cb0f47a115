/*
 * Base settings screen for a group chat, identified by the session id extra. onCreate looks up the
 * views, then calls setupMuteSwitch and loadTeam, registers a team change listener, and finally
 * creates the report presenter. Whether the team comes from the cache, a fetch or a change
 * notification, bindTeam stores it, resolves the current user's member type, and refreshes the
 * name, leave button and mute switch. Subclasses supply the leave label, name editor, owner leave
 * options and presenter, and may override leaveTeam and disbandTeam. The base versions of those
 * two call clearAndExit on success, which wipes local chat data, posts an event and finishes.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.present.common2.ReportPresenter;
import com.obvolio.radar.tv.present.common.view.ReportView;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.MuteManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

// Shared settings screen for group chats
public abstract class GroupSettingBaseActivity extends BaseNavActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ReportView {
    /**
     * Read from the UserKeys.uidKey extra and used as the team id in every cache, SDK and event
     * call.
     */
    String sessionId;
    Team team;
    /**
     * Starts as Normal, so until a team is bound, name editing stays blocked and the leave button
     * takes the non-owner confirm path.
     */
    TeamMemberType memberType = TeamMemberType.Normal;

    /**
     * Called at the end of bindTeam, after the base set the leave text, so an override's label
     * wins.
     */
    protected abstract void updateLeaveAction(boolean isOwner);

    protected abstract ReportPresenter createPresenter();

    protected abstract void showNameEditor();

    /**
     * Used in place of the leave confirm dialog when the current user is the owner.
     */
    protected abstract void showLeaveOptions();

    /**
     * Created last in onCreate and used by report submissions in onClick.
     */
    private ReportPresenter presenter;

    SwitchButton muteSwitch;
    LinearLayout clearChatLayout;
    View reportLayout;
    TextView groupNameText;
    TextView leaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(UserKeys.uidKey);
        showTitle(getString(R.string.me_settings));
        View view = findViewById(R.id.ll_notification);
        // The notification and report rows share the ids sb and tv_label, so these lookups are
        // scoped to each row's view, not the whole activity.
        muteSwitch = (SwitchButton) view.findViewById(R.id.sb);
        ((TextView) view.findViewById(R.id.tv_label)).setText(getString(R.string.group_setting_muteNotice));
        clearChatLayout = (LinearLayout) findViewById(R.id.ll_clear_chat);
        clearChatLayout.setOnClickListener(this);
        reportLayout = findViewById(R.id.vg_report);
        ((TextView) reportLayout.findViewById(R.id.tv_label)).setText("Report");
        reportLayout.setOnClickListener(this);
        groupNameText = (TextView) findViewById(R.id.tv_group_name);
        leaveButton = (TextView) findViewById(R.id.btn_leave);
        leaveButton.setOnClickListener(this);
        findViewById(R.id.ll_group_name).setOnClickListener(this);
        // setupMuteSwitch must run before loadTeam, because a cached team calls bindTeam
        // synchronously and subclass views set up in setupMuteSwitch must already exist.
        setupMuteSwitch();
        loadTeam();
        // Registered after the first load and removed in onDestroy.
        TeamManager.getInstance().addTeamChangeListener(teamListener);
        presenter = createPresenter();
    }

    /**
     * Only the team matching sessionId matters. If the user still belongs to it, the screen
     * rebinds. Otherwise it finishes. The loop stops at the first match.
     */
    TeamManager.TeamChangeListener teamListener = new TeamManager.TeamChangeListener() {
        @Override
        public void onTeamsUpdated(final List<Team> teams) {
            for (Team t : teams) {
                if (!t.getId().equals(sessionId)) {
                    continue;
                }
                if (t.isMyTeam()) {
                    bindTeam(t);
                } else {
                    finish();
                }
                break;
            }
        }

        @Override
        public void onTeamRemoved(Team team) {
            if (team.getId().equals(sessionId)) {
                finish();
            }
        }
    };

    protected void setupMuteSwitch() {
        muteSwitch.setOnCheckedChangeListener(this);
        // Hidden until bindTeam sets its state without an event and shows it, so the user cannot
        // toggle mute before the team is known.
        muteSwitch.setVisibility(View.GONE);
    }

    protected void loadTeam() {
        // Cache first. On a miss the fetch is asynchronous, and a failed or null result toasts and
        // finishes through showNotExist.
        final Team team = TeamManager.getInstance().getTeam(sessionId);
        if (team != null) {
            bindTeam(team);
        } else {
            TeamManager.getInstance().fetchTeam(sessionId, new TeamCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result) {
                    if (success && result != null) {
                        bindTeam(result);
                    } else {
                        showNotExist();
                    }
                }
            });
        }
    }

    private void showNotExist() {
        Toast.makeText(this, "not exist", Toast.LENGTH_SHORT).show();
        finish();
    }

    protected void bindTeam(Team team) {
        // A null team toasts and finishes before any view or memberType is touched.
        this.team = team;
        if (this.team == null) {
            Toast.makeText(this, "not exist", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String account = CurrentUser.getAccount();
        memberType = TeamManager.getInstance().getTeamMember(sessionId, account).getType();
        if (TextUtils.isEmpty(this.team.getName())) {
            groupNameText.setText("Not Set");
        } else {
            groupNameText.setText(abbreviateName(this.team.getName()));
        }
        // The leave button appears only while the user belongs to the team.
        leaveButton.setVisibility(team.isMyTeam() ? View.VISIBLE : View.GONE);
        if (memberType == TeamMemberType.Owner) {
            leaveButton.setText("Delete The Group");
        } else {
            leaveButton.setText(R.string.group_setting_leave);
        }
        updateLeaveAction(memberType == TeamMemberType.Owner);
        // Setting the switch without an event keeps binding from triggering onCheckedChanged and
        // sending a mute request.
        muteSwitch.setCheckedImmediatelyNoEvent(this.team.mute());
        muteSwitch.setVisibility(View.VISIBLE);
    }

    private String abbreviateName(String name) {
        // A 25-character name becomes its first 20 characters plus "...", 23 characters in all. A
        // name of exactly 20 characters is kept unchanged.
        if (name.length() > 20) {
            return name.substring(0, 20) + "...";
        }
        return name;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == muteSwitch) {
            setMuteNotify(isChecked);
        }
    }

    private void setMuteNotify(final boolean mute) {
        // Offline, the switch is flipped back to !mute without an event, so no request is sent and
        // the UI matches the old state.
        if (!NetworkState.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            muteSwitch.setCheckedImmediatelyNoEvent(!mute);
            return;
        }

        // On success the new state is mirrored into MuteManager. On failure or exception the
        // switch is reverted the same way as the offline case.
        final TeamMessageNotifyTypeEnum notifyType = mute ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
        NIMClient.getService(TeamService.class)
                .muteTeam(sessionId, notifyType)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (!mute) {
                            MuteManager.getInstance().setUnmuted(sessionId, SessionTypeEnum.Team);
                        } else {
                            MuteManager.getInstance().setMuted(sessionId, SessionTypeEnum.Team);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Code 408 gets the network message. Any other code is shown raw.
                        if (code == 408) {
                            Toast.makeText(GroupSettingBaseActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GroupSettingBaseActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                        }
                        muteSwitch.setCheckedImmediatelyNoEvent(!mute);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(GroupSettingBaseActivity.this, "on exception", Toast.LENGTH_SHORT).show();
                        muteSwitch.setCheckedImmediatelyNoEvent(!mute);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_members:
                startActivity(NormalGroupMemberActivity.newIntent(this, sessionId));
                break;
            case R.id.ll_group_name:
                if (team != null && (memberType == TeamMemberType.Owner || memberType == TeamMemberType.Manager)) {
                    showNameEditor();
                }
                break;
            case R.id.ll_clear_chat:
                DialogUtil.showTwoButtonDialog(this, null, getString(R.string.clear_message_history),
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears local history and the roaming recent contact, then posts
                                // "clear_message_history" with the session id. Unlike
                                // clearAndExit, the screen stays open.
                                NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
                                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(sessionId, SessionTypeEnum.Team);
                                EventBus.getInstance().post("clear_message_history", sessionId);
                            }
                        },
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.vg_report:
                // The tapped index selects the reason text sent to the presenter. The toast shows
                // at once, without waiting for onReportSuccess or showReportError.
                final String[] reasons = getResources().getStringArray(R.array.report_resons);
                DialogUtil.createRecyclerListDialog(this, null, reasons,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.submitReport(reasons[which]);
                                ToastUtil.showMessage(GroupSettingBaseActivity.this, getString(R.string.common_report_reportToast));
                            }
                        }, getString(R.string.common_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.btn_leave:
                // Non-owners confirm and then go to leaveTeam, which a subclass may override.
                // Owners go to showLeaveOptions.
                if (memberType != TeamMemberType.Owner) {
                    DialogUtil.showTwoButtonDialog(GroupSettingBaseActivity.this,
                            getString(R.string.group_setting_leaveAlert01),
                            getString(R.string.group_setting_leaveAlert02),
                            getString(R.string.common_button_leave),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    leaveTeam();
                                }
                            }, getString(R.string.common_button_cancel),
                            null);
                } else {
                    showLeaveOptions();
                }
                break;
            default:
                break;
        }
    }


    protected void leaveTeam() {
        // On success the leave button is hidden and clearAndExit runs. Failures only toast, and
        // only while the activity is not finishing.
        NIMClient.getService(TeamService.class)
                .quitTeam(sessionId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        leaveButton.setVisibility(View.GONE);
                        clearAndExit();
                    }

                    @Override
                    public void onFailed(int code) {
                        if (!isFinishing()) {
                            ToastUtil.show(GroupSettingBaseActivity.this, "Leave group fail.");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (!isFinishing()) {
                            ToastUtil.show(GroupSettingBaseActivity.this, "Leave group fail.");
                        }
                    }
                });
    }

    /**
     * Created on the first disband and reused on later ones. onDestroy dismisses it.
     */
    Dialog loadingDialog;

    protected void disbandTeam() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.showProgressDialog(this, null, "Loading");
            loadingDialog.setCancelable(false);
        } else {
            loadingDialog.show();
        }
        // Each callback dismisses the loading dialog first. Only onFailed also toasts, and only
        // while not finishing.
        NIMClient.getService(TeamService.class)
                .dismissTeam(sessionId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        loadingDialog.dismiss();
                        clearAndExit();
                    }

                    @Override
                    public void onFailed(int code) {
                        loadingDialog.dismiss();
                        if (!isFinishing()) {
                            ToastUtil.show(GroupSettingBaseActivity.this, "Delete group fail.");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Deletes the recent contact, clears the history, posts "delete_chat" with the session id, and
     * finishes unless already finishing.
     */
    protected void clearAndExit() {
        NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
        // 退群后 就完全将这个群的聊天记录清空
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
        EventBus.getInstance().post("delete_chat", sessionId);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the progress dialog does not outlive the activity window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Unregistering stops TeamManager from calling bindTeam or finish on this destroyed
        // activity.
        TeamManager.getInstance().removeTeamChangeListener(teamListener);
    }


    @Override
    public void showReportError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportSuccess() {

    }
}
