/*
 * Reuses the TeamMembersActivity member list as a picker for mentioning someone in a team. Tapping
 * a normal member returns that member's account under UserKeys.uidKey with RESULT_OK and closes
 * the screen. Owners and managers of a team with more than one member also get a header row for
 * mentioning everyone. That row returns a fixed identifier instead of an account.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class GroupMentionSelectActivity extends TeamMembersActivity{

    /**
     * The team id travels in the "session_id" extra.
     */
    public static Intent createIntent(Context context, String teamId) {
        return new Intent(context, GroupMentionSelectActivity.class).putExtra("session_id", teamId);
    }

    /**
     * True only for the member whose account equals the current user's account.
     */
    @Override
    protected boolean shouldShowMember(TeamMember member) {
        return CurrentUser.getAccount().equals(member.getAccount());
    }

    @Override
    protected boolean isAdmin() {
        // Always false, whatever the current user's role in the team is.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Select Member");

        String account = CurrentUser.getAccount();
        Team team = TeamManager.getInstance().getTeam(sessionId);
        TeamMember teamMember = TeamManager.getInstance().getTeamMember(sessionId, account);

        // The header is added only when the current user is found, is owner or manager, and the
        // team has more than one member; an owner alone in a team gets no header.
        if (teamMember != null && team.getMemberCount() > 1 &&
                (teamMember.getType() == TeamMemberType.Manager
                        || teamMember.getType() == TeamMemberType.Owner)) {
            View headerView = getLayoutInflater().inflate(R.layout.item_list_team_member, null);
            View roleTV = headerView.findViewById(R.id.tv_role);
            roleTV.setVisibility(View.GONE);
            TextView nameTV = (TextView) headerView.findViewById(R.id.tv_name);
            ImageView iconIv = (ImageView) headerView.findViewById(R.id.iv_avatar);

            iconIv.setImageResource(R.drawable.icon_mention_all);
            nameTV.setText(getString(R.string.mention_all_member));

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A fixed identifier takes the place of an account, so the caller can tell an
                    // all-members mention from a single member.
                    intent.putExtra(UserKeys.uidKey, "kAllGroupMembersIdentifier");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            wrapperAdapter.addHeaderView(headerView);

        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // The header count is subtracted so the list position maps to the adapter: with the header
        // shown, position 1 is item 0.
        TeamMemberWrap item = (TeamMemberWrap) adapter.getItem(position - wrapperAdapter.getHeaderCount());
        // Entries that are not NORMAL are ignored, and the screen stays open.
        if (item.type == TeamMemberWrap.NORMAL) {
            Intent intent = new Intent();
            intent.putExtra(UserKeys.uidKey, item.teamMember.getAccount());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }




}
