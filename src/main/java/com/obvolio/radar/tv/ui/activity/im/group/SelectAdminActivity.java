/*
 * Lists group members for picking one: tapping a normal member returns its account with RESULT_OK
 * and closes the screen, while long presses do nothing.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class SelectAdminActivity extends TeamMembersActivity {

    public static Intent newIntent(Context context, String sessionId) {
        return new Intent(context, SelectAdminActivity.class)
                .putExtra("session_id", sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.group_setting_adminTitle02));
    }

    @Override
    public void onItemClick(View view, int position) {
        // The header count is subtracted because adapter positions include header rows.
        TeamMemberWrap member = (TeamMemberWrap) adapter.getItem(position - wrapperAdapter.getHeaderCount());
        if (member.type == TeamMemberWrap.NORMAL) {
            Intent intent = new Intent();
            // The chosen member's account, not a group id, travels under the "session_id" key.
            intent.putExtra("session_id", member.teamMember.getAccount());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    protected boolean shouldShowMember(TeamMember member) {
        // True only for the Owner and Manager types.
        return member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager;
    }

    @Override
    protected boolean isAdmin() {
        return false;
    }
}
