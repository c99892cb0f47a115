/*
 * Settings screen for a team chat. It shows the member count and an avatar grid, with an add tile
 * for owners and managers, plus name editing, a delete-group option and reporting. The team and
 * its members come from TeamManager's cache, or are fetched when missing or incomplete, and
 * members are sorted with ImUtil's comparator. The activity registers as a TeamListener in
 * onCreate and unregisters in onDestroy, and member events for this team redraw the grid. Tapping
 * a grid tile opens a profile, or opens the contact selector (request code 2), whose result is
 * sent to ImUtil to invite members.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.present.common2.ReportPresenter;
import com.obvolio.radar.tv.present.common.view.ReportView;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.UpdateGroupNameActivity;
import com.obvolio.radar.tv.ui.adapter.TeamMemberAdapter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamChatSettingActivity extends GroupSettingBaseActivity implements AdapterView.OnItemClickListener, ReportView, TeamManager.TeamListener {
    /**
     * Accounts of every team member, not only the ones shown in the grid. showMembers refills it,
     * and it is passed to the contact selector and to addTeamMembers as the existing set.
     */
    ArrayList<String> memberAccounts = new ArrayList<>();
    TeamMemberAdapter memberAdapter;
    private GridView memberGridView;
    TextView memberCountView;

    /**
     * The uid is stored under UserKeys.uidKey.
     */
    public static Intent newIntent(Activity activity, String uid) {
        return new Intent(activity, TeamChatSettingActivity.class).putExtra(UserKeys.uidKey, uid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberGridView = (GridView) findViewById(R.id.team_member_grid_view);
        memberAdapter = new TeamMemberAdapter(this);
        memberGridView.setAdapter(memberAdapter);
        memberGridView.setOnItemClickListener(this);
        memberCountView = (TextView) findViewById(R.id.tv_member_count);
        // Clicks on the members row go to this activity's onClick, which only defers to the base
        // class.
        findViewById(R.id.ll_members).setOnClickListener(this);

        // The team is shown before the listener is registered. Events from the team manager can
        // then redraw the grid from the first update on.
        showTeamInfo();
        TeamManager.getInstance().registerTeamListener(this);
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this, 3, "-1", sessionId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_advanced_team_info_activity;
    }


    /**
     * The cache is checked first and a fetch is made only when the team is missing. If the fetch
     * fails, nothing is shown.
     */
    private void showTeamInfo() {
        Team team = TeamManager.getInstance().getTeamById(sessionId);
        if (team != null) {
            showTeam(team);
        } else {
            TeamManager.getInstance().fetchTeamById(sessionId, new TeamCallback<Team>() {
                @Override
                public void onResult(boolean success, Team param) {
                    if (success && param != null) {
                        showTeam(param);
                    }
                }
            });
        }
    }

    @Override
    protected void bindTeam(Team team) {
        super.bindTeam(team);

        if (memberType == TeamMemberType.Owner) {
            findViewById(R.id.iv_name_right).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_name_right).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateLeaveAction(boolean disband) {
        // When disband is true, the button offers deleting the group instead of leaving it.
        if (disband) {
            leaveButton.setText("Delete The Group");
        } else {
            leaveButton.setText(R.string.group_setting_leave);
        }
    }

    /**
     * The cached member list is used only when its size equals the team's member count. Otherwise
     * the list is fetched, and a failed fetch leaves the grid unchanged.
     */
    private void showTeam(Team team) {
        List<TeamMember> members = TeamManager.getInstance().getTeamMemberList(team.getId());
        if (members != null && team.getMemberCount() == members.size()) {
            showMembers(members);
        } else {
            TeamManager.getInstance().fetchTeamMemberList(sessionId, new TeamCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> param) {
                    if (success && param != null) {
                        showMembers(param);
                    }
                }
            });
        }
    }

    /**
     * For owners and managers, at most 9 sorted members are shown, followed by the ADD tile.
     * Everyone else sees up to 10. With 14 members, a manager sees 9 avatars plus the add tile and
     * an ordinary member sees 10; with 4 members, a manager sees 4 plus the add tile.
     */
    private void showMembers(List<TeamMember> members) {
        memberAccounts.clear();
        for (int i = 0; i < members.size(); i++) {
            memberAccounts.add(members.get(i).getAccount());
        }
        List<TeamMember> sortList = new ArrayList<>(members);
        Collections.sort(sortList, ImUtil.teamMemberComparator());
        // The count uses the full member list, not the number of tiles shown.
        memberCountView.setText(sortList.size() + " people");
        boolean isManagerType = false;

        if (memberType == TeamMemberType.Owner || memberType == TeamMemberType.Manager) {
            isManagerType = true;
        }

        // 群主和管理员少显示一个成员，留出加号的位置
        int memberSize;

        if (isManagerType)
            memberSize = Math.min(sortList.size(), 9);
        else
            memberSize = Math.min(sortList.size(), 10);
        List<TeamMemberWrap> members2 = new ArrayList<>();
        for (int i = 0; i < memberSize; i++) {
            TeamMemberWrap wrap = new TeamMemberWrap(sortList.get(i));
            members2.add(wrap);
            LogUtil.d("TeamMemberComparator", "" + wrap.teamMember.getJoinTime());
        }
        // 在后边加上“添加成员”按钮
        // 加号
        if (isManagerType) {
            members2.add(new TeamMemberWrap(TeamMemberWrap.ADD));
        }
        memberAdapter.setMembers(members2);
        memberAdapter.notifyDataSetChanged();


        // The horizontal padding is the screen width minus five avatar widths, divided by 12, and
        // is applied to each side. For example, width 1080 and avatar size 150 give (1080 - 750) /
        // 12 = 27.5, truncated to 27 px.
        int padding = (int) ((ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.group_member_avatar_size) * 5) / 12f);
        memberGridView.setPadding(padding, memberGridView.getPaddingTop(), padding, memberGridView.getPaddingBottom());
    }

    @Override
    public void onTeamMembersChanged(List<TeamMember> teamMember) {
        boolean isRelTeam = false;
        for (TeamMember member : teamMember) {
            if (member.getTid().equals(sessionId)) {
                isRelTeam = true;
                break;
            }
        }
        if (isRelTeam) {
            showTeam(team);
        }
    }

    @Override
    public void onTeamMemberChanged(TeamMember member) {
        // Changes to members of other teams are ignored.
        if (member.getTid().equals(sessionId)) {
            showTeam(team);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed only if one was created.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Unregistering balances the registration in onCreate, so the team manager stops calling
        // into this activity once it is destroyed.
        TeamManager.getInstance().unregisterTeamListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TeamMemberWrap wrap = (TeamMemberWrap) parent.getAdapter().getItem(position);
        // The ADD tile opens the contact selector with a limit of 200 and request code 2. Any
        // other tile opens that member's profile.
        if (wrap.type == TeamMemberWrap.ADD) {
            ContactSelectActivity.startForResult(this, ContactOptions.create(memberAccounts, 200
                    , CurrentUser.getContext().getString(R.string.add_people)), 2, 2);
        } else {
            startActivity(ViewProfileActivity.createProfileIntent(this, wrap.teamMember.getAccount()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled here, and an empty selection is ignored. Other codes are
        // left to the base class.
        if (resultCode == RESULT_OK && requestCode == 2) {
            ArrayList<String> result = data.getStringArrayListExtra("RESULT_DATA");
            if (result.size() > 0) {
                inviteMembers(result);
            }
        }
    }

    private void inviteMembers(ArrayList<String> accounts) {
        // On success, the result object is cast to a list of account strings. An exception shows a
        // toast, and onFailed does nothing.
        ImUtil.addTeamMembers(this, sessionId, accounts, memberAccounts, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                List<String> members = (List<String>) o;
                onMembersAdded(members);
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
                Toast.makeText(TeamChatSettingActivity.this, "Failed to add members", Toast.LENGTH_SHORT).show();
            }

            public void onMembersAdded(List<String> members) {

            }
        });
    }

    @Override
    public void showReportError(String errorState) {
        Toast.makeText(this, errorState, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void showNameEditor() {
        // The current team name goes to the editor with request code 100.
        startActivityForResult(UpdateGroupNameActivity.newIntent(this, sessionId, team.getName()), 100);
    }

    @Override
    protected void showLeaveOptions() {
        // Confirming calls disbandTeam from the base class. Cancel closes the dialog without
        // further action.
        DialogUtil.showTwoButtonDialog(this, "Delete this group?",
                getString(R.string.delete_group_hint)
                , getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disbandTeam();
                    }
                }, getString(R.string.common_button_cancel), null);
    }
}
