/*
 * Member list for one group, built on NormalGroupMemberActivity. It sets its own title, adds
 * people through ContactSelectActivity and removes members through a server kickMember call. The
 * intent carries "session_id" and "type", and loadMembers turns the type into a boolean for the
 * base class. The removal dialog offers two kinds of kick; after the server reports success,
 * onMemberRemoved in the base class updates the list. Chosen contacts reach addMembers, which
 * delegates to ImUtil along with the current accounts.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;

public class StrangerGroupMemberActivity extends NormalGroupMemberActivity {

    /**
     * Values written to the "type" extra by newIntent. loadMembers maps them to a boolean.
     */
    public static int TYPE_PRIMARY = 1;
    public static int TYPE_SECONDARY = 2;

    public static Intent newIntent(Context context, String sessionId, int type) {
        return new Intent(context, StrangerGroupMemberActivity.class).putExtra("session_id", sessionId)
                .putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.group_members));
    }

    @Override
    public void onRightClick() {
        ArrayList<String> members = getMemberAccounts();
        // Current accounts are passed to the selector along with a limit of the member count plus
        // 50. For example, 20 members give a limit of 70. The result comes back under request code
        // 100.
        ContactSelectActivity.startForResult(this, ContactOptions.create(members, members.size() + 50
                , CurrentUser.getContext().getString(R.string.add_people)), 100, 2);
    }

    @Override
    protected boolean loadMembers() {
        boolean primaryMember = false;
        int type = getIntent().getIntExtra("type", -1);
        if (type == TYPE_PRIMARY) {
            primaryMember = true;
        } else if (type == TYPE_SECONDARY) {
            primaryMember = false;
        }
        return primaryMember;
    }

    @Override
    protected void removeMember2(TeamMember member) {
        kickMember2(member, false);
    }

    protected void kickMember2(final TeamMember member, boolean kickForever) {

        // The kickForever flag is sent as 1, and false is sent as 0.
        ObvoLioApi.ApiFactory.getInstance().kickMember("kickMember", member.getTid(), member.getAccount(), kickForever ? 1 : 0).compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object param) {
                        handleResponse((ObvoLioResponse) param);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    public void handleResponse(ObvoLioResponse response) {
                        // The member is removed from the screen only when the server reports
                        // success.
                        if (response.isState()) {
                            onMemberRemoved(member);
                        }
                    }
                });


    }

    @Override
    protected void showRemoveMemberDialog(TeamMemberWrap wrap) {
        DialogUtil.showListDialog(this, null, new String[]{getString(R.string.common_button_remove),
                getString(R.string.group_setting_removeAlert02)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Index 0 is the plain remove option. Any other index, in practice the second
                // option, kicks with kickForever set to true.
                if (position == 0) {
                    kickMember2(wrap.teamMember, false);
                } else {
                    kickMember2(wrap.teamMember, true);
                }
            }
        });
    }

    @Override
    protected void addMembers(ArrayList<String> contacts) {
        ImUtil.addTeamMembers(this, sessionId, contacts, getMemberAccounts());
    }

}
