/*
 * Adds owner and manager controls to the shared group settings screen. The base onCreate calls
 * setupMuteSwitch, which wires the admin, ownership and description rows here. Each bindTeam then
 * refreshes the description text and shows or hides sections by role. Leaving calls the server
 * leaveGroup first and runs the base SDK quit only when the server reports a true state.
 * Disbanding, after a confirm dialog, calls the server removeGroup and clears local chat data on
 * success instead of using the SDK dismiss. Owners who tap leave get a two-item list: pick a new
 * owner, or disband.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Group settings where leaving and disbanding go through ObvoLioApi before, or instead of, the IM
 * SDK.
 */
public abstract class GroupAdminSettingActivity extends GroupSettingBaseActivity {

    /**
     * Assigned in setupMuteSwitch, which the base onCreate runs before loadTeam, so it is ready
     * when a cached team reaches bindTeam during super.onCreate.
     */
    private TextView groupDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setupMuteSwitch() {
        super.setupMuteSwitch();
        // These lookups must happen here, not after super.onCreate in onCreate. With a cached
        // team, loadTeam calls bindTeam synchronously inside super.onCreate, and bindTeam already
        // writes to groupDescText.
        findViewById(R.id.ll_set_admin).setOnClickListener(this);
        findViewById(R.id.ll_ownership).setOnClickListener(this);
        groupDescText = (TextView) findViewById(R.id.tv_group_desc);
        findViewById(R.id.ll_desc).setOnClickListener(this);
    }

    @Override
    protected void bindTeam(Team team) {
        // The base stores the team and sets memberType, so updateAdminViews below sees the current
        // role. On a null team the base toasts and finishes, and updateAdminViews still runs with
        // the previous memberType.
        super.bindTeam(team);
        if (team != null) {
            groupDescText.setText(team.getIntroduce());
        }
        updateAdminViews();
    }

    // Shows the admin and group info sections according to the member's role
    protected void updateAdminViews() {
        // Owner shows both sections, Manager shows only group info, and every other member type
        // hides both.
        if (memberType == TeamMemberType.Owner) {
            findViewById(R.id.ll_admin_action).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_group_info).setVisibility(View.VISIBLE);
        } else if (memberType == TeamMemberType.Manager) {
            findViewById(R.id.ll_admin_action).setVisibility(View.GONE);
            findViewById(R.id.ll_group_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_group_info).setVisibility(View.GONE);
            findViewById(R.id.ll_admin_action).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateLeaveAction(boolean isOwner) {
        // bindTeam calls this last, after the base set "Delete The Group" for owners, so every
        // role ends up with the plain leave label.
        leaveButton.setText(R.string.group_setting_leave);
    }

    @Override
    public void onClick(View v) {
        // The base handles the shared rows (members, name, clear chat, report, leave). The three
        // ids below are not in the base switch, so each click is handled exactly once.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_set_admin:
                startActivity(SetAdminActivity.newIntent(this, sessionId));
                break;
            case R.id.ll_ownership:
                // Passes 2 with request code 2000, while the owner leave path passes 1 with 2001.
                // onActivityResult here only forwards to super.
                Intent intent = SelectOwnerActivity.newIntent(this, sessionId, 2);
                startActivityForResult(intent, 2000);
                break;
            case R.id.ll_desc:
                // This is the same Owner or Manager gate the base uses for the name row. The
                // current introduce text seeds the editor, and request code 1002 is used.
                if (team != null && (memberType == TeamMemberType.Owner || memberType == TeamMemberType.Manager)) {
                    startActivityForResult(UpdateGroupDescActivity.newIntent(GroupAdminSettingActivity.this, sessionId, team.getIntroduce()), 1002);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLeaveOptions() {
        DialogUtil.createRecyclerListDialog(this, null,
                new String[]{
                        getString(R.string.group_settingLocal_leaveOption01),
                        getString(R.string.group_settingLocal_leaveOption02)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The which index follows the array order above: 0 picks a new owner, 1
                        // disbands.
                        if (which == 0) {
                            Intent intent = SelectOwnerActivity.newIntent(GroupAdminSettingActivity.this, sessionId, 1);
                            startActivityForResult(intent, 2001);
                        } else if (which == 1) {
                            disbandTeam();
                        }
                    }
                }, getString(R.string.common_button_cancel), null);
    }

    @Override
    protected void disbandTeam() {
        // Replaces the base SDK dismiss and its loading dialog. After confirmation the server
        // removeGroup call runs, and only a response with a true state leads to clearAndExit.
        // Otherwise the screen stays open.
        DialogUtil.showTwoButtonDialog(this,
                getString(R.string.group_settingLocal_leaveAlert01),
                getString(R.string.group_settingLocal_leaveAlert02),
                getString(R.string.common_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ObvoLioApi.ApiFactory.getInstance().removeGroup("removeGroup", sessionId)
                                .compose(SchedulerTransformer.create())
                                .subscribe(new ErrorSubscriber(GroupAdminSettingActivity.this) {
                                    @Override
                                    public void onNext(Object response) {
                                        handleResponse((ObvoLioResponse) response);
                                    }

                                    @Override
                                    protected void onFail(Throwable throwable, String responseCode) {
                                    }

                                    public void handleResponse(ObvoLioResponse response) {
                                        if (response.isState()) {
                                            clearAndExit();
                                        }
                                    }
                                });
                    }
                }, getString(R.string.common_button_cancel), null);
    }

    @Override
    protected void leaveTeam() {
        // The server call runs before any IM change, so when the server reports a false state the
        // SDK membership is left as it was.
        ObvoLioApi.ApiFactory.getInstance().leaveGroup("leaveGroup", sessionId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(GroupAdminSettingActivity.this) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((ObvoLioResponse) response);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String responseCode) {
                    }

                    public void handleResponse(ObvoLioResponse response) {
                        if (response.isState()) {
                            // The qualified super call reaches the base SDK quitTeam from inside
                            // the anonymous subscriber. A plain leaveTeam() would re-enter this
                            // override and call the server again.
                            GroupAdminSettingActivity.super.leaveTeam();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showNameEditor() {
        // Opens the name editor with the current name under request code 100. Only reached when
        // the base onClick found a bound team and an Owner or Manager role.
        startActivityForResult(StrangerUpdateGroupNameActivity.newIntent2(this, sessionId, team.getName()), 100);
    }
}
