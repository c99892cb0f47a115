/*
 * Shows a group's member list with profile access and role-based removal and addition. Tapping a
 * normal member opens their profile, and a long press offers deletion where the current user's
 * role allows it. For the owner or a manager, a right-hand add icon opens a contact selector under
 * request 100. Accounts returned from the selector are added through ImUtil together with the
 * current member list.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class NormalGroupMemberActivity extends TeamMembersActivity {
    public static Intent newIntent(Context context, String sessionId) {
        return new Intent(context, NormalGroupMemberActivity.class)
                .putExtra("session_id", sessionId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.group_members));
        showAddMemberButton();
    }

    /**
     * The add icon needs the current user to be a cached member of the group with Owner or Manager
     * type, and loadMembers to return true; a missing member record leaves the bar unchanged.
     */
    private void showAddMemberButton() {
        String account = CurrentUser.getAccount();
        TeamMember tm = TeamManager.getInstance().getTeamMember(sessionId, account);
        if (tm == null) {
            return;
        }
        if (tm.getType() == TeamMemberType.Owner || tm.getType() == TeamMemberType.Manager) {
            if (loadMembers())
                showRightImage(R.drawable.icon_add_nav);
        }
    }

    /**
     * Always true here; being protected, it can be overridden to suppress the add icon.
     */
    protected boolean loadMembers() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions include header rows, so the header count is subtracted; with one
        // header, position 3 reads item 2.
        TeamMemberWrap member = (TeamMemberWrap) adapter.getItem(position - wrapperAdapter.getHeaderCount());
        if (member.type == TeamMemberWrap.NORMAL) {
            startActivity(ViewProfileActivity.createProfileIntent(NormalGroupMemberActivity.this, member.teamMember.getAccount()));
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        final TeamMemberWrap member = (TeamMemberWrap) adapter.getItem(position - wrapperAdapter.getHeaderCount());
        if (member.type == TeamMemberWrap.NORMAL) {
            Team team = TeamManager.getInstance().getTeam(sessionId);
            // Every path returns true, so the long press is consumed even when no dialog appears.
            if (team == null || !team.isMyTeam()) {
                return true;
            }
            TeamMember tm = TeamManager.getInstance().getTeamMember(sessionId, CurrentUser.getAccount());
            if (tm == null) {
                return true;
            }
            TeamMemberType imType = tm.getType();
            // Nobody is offered removal of themselves. An owner may remove any other member, and a
            // manager only members who are neither owner nor manager; other roles remove nobody.
            if (tm.getAccount().equals(member.teamMember.getAccount()) == false) {
                if (imType == TeamMemberType.Owner) {
                    showRemoveMemberDialog(member);
                } else if (imType == TeamMemberType.Manager && member.teamMember.getType() != TeamMemberType.Owner && member.teamMember.getType() != TeamMemberType.Manager) {
                    showRemoveMemberDialog(member);
                }
            }
        }
        return true;
    }

    protected void showRemoveMemberDialog(final TeamMemberWrap member) {
        // The list has a single entry, so any selection calls removeMember2 on the wrapped member.
        String[] items = new String[]{"Delete"};
        DialogUtil.showListDialog(this, null, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeMember2(member.teamMember);
            }
        });

    }

    @Override
    protected boolean shouldShowMember(TeamMember member) {
        return false;
    }

    @Override
    protected boolean isAdmin() {
        return true;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The selector receives the current member accounts and answers under request 100, the
        // code checked in onActivityResult.
        ContactSelectActivity.start(this, ContactOptions.create(getMemberAccounts(), 200,
                CurrentUser.getContext().getString(R.string.add_people)), 100, 2);
    }

    /**
     * Returns an empty list while members is still null, so callers always get a list to pass on.
     */
    protected ArrayList<String> getMemberAccounts() {
        ArrayList<String> accounts = new ArrayList<>();

        if (members != null) {
            for (TeamMember m : members) {
                accounts.add(m.getAccount());
            }
        }
        return accounts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the selector's request 100 with RESULT_OK is handled here, and an empty RESULT_DATA
        // list adds nobody.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ArrayList<String> friendAccounts = data.getStringArrayListExtra("RESULT_DATA");
            if (friendAccounts.size() > 0) {
                addMembers(friendAccounts);
            }
        }
    }

    protected void addMembers(ArrayList<String> accounts) {
        // Current members are passed along with the new accounts. On success the callback
        // parameter is treated as the list of invalid accounts. Failures are reported by ImUtil,
        // exceptions here with a short message.
        ImUtil.addTeamMembers(this, sessionId, accounts, getMemberAccounts(), new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                List<String> invalidAccounts = (List<String>) param;
                onMembersAdded(invalidAccounts);
            }

            public void onMembersAdded(List<String> invalidAccounts) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(NormalGroupMemberActivity.this, "Failed to add members", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
