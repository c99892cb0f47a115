/*
 * Lets the user pick a group member and hand group ownership to them, in one of two modes chosen
 * by the "type" extra. Mode 1 confirms with the leave alert and calls changeGroupOwner with flag
 * 1. On success it drops the group from TeamManager's cache and returns the new owner's account.
 * Any other mode confirms with the ownership alert and sends flag 2; on success it returns the
 * account and opens the group session. In both modes a response whose data code is 609 only shows
 * a toast chosen by group type, and the screen stays open.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class SelectOwnerActivity extends TeamMembersActivity {
    /**
     * Read once in onCreate; the code distinguishes only 1 from every other value.
     */
    private int selectType;

    public static Intent newIntent(Context context, String sessionId, int type) {
        return new Intent(context, SelectOwnerActivity.class)
                .putExtra("session_id", sessionId)
                .putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as mode 1.
        selectType = getIntent().getIntExtra("type", 1);
        if (selectType == 1) {
            showTitle("Group Members");
        } else {
            showTitle(getString(R.string.group_setting_ownershipTitle));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Header rows are counted in adapter positions, so they are subtracted first; the member
        // is read before its type is checked.
        TeamMemberWrap member = (TeamMemberWrap) adapter.getItem(position - wrapperAdapter.getHeaderCount());
        TeamMember item = member.teamMember;
        if (member.type == TeamMemberWrap.NORMAL) {
            if (selectType == 1) {
                // The member's group nickname fills the placeholder in the confirmation text.
                String name = TeamManager.getInstance().getMemberNick(sessionId, item.getAccount());
                DialogUtil.showTwoButtonDialog(this, null, String.format(getString(R.string.group_settingLocal_leaveAlert03), name),
                        getString(R.string.common_button_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request starts only from the Yes button, with flag 1 for
                                // this mode.
                                ObvoLioApi.ApiFactory.getInstance().changeGroupOwner("changeGroupOwner", sessionId, item.getAccount(), 1)
                                        .compose(SchedulerTransformer.create())
                                        .subscribe(new ErrorSubscriber(SelectOwnerActivity.this) {
                                            @Override
                                            public void onNext(Object o) {
                                                onOwnerChanged((GroupAboutResponse) o);
                                            }

                                            @Override
                                            protected void onFail(Throwable e, String message) {

                                            }

                                            public void onOwnerChanged(GroupAboutResponse response) {
                                                if (response != null) {
                                                    // The 609 check runs before isState, so such a
                                                    // response toasts and leaves the screen open; a null
                                                    // response or a false state does nothing.
                                                    if (response.data != null && response.data.code == 609) {
                                                        loadMembers();
                                                    } else if (response.isState()) {
                                                        // Only this mode removes the team from TeamManager;
                                                        // the other mode keeps it and opens the session
                                                        // instead.
                                                        Team team = TeamManager.getInstance().getTeam(sessionId);
                                                        TeamManager.getInstance().removeTeam(team);
                                                        Intent intent = new Intent();
                                                        // The new owner's account is returned under the
                                                        // "session_id" key.
                                                        intent.putExtra("session_id", item.getAccount());

                                                        setResult(RESULT_OK, intent);
                                                        SelectOwnerActivity.this.finish();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }, getString(R.string.common_button_cancel), null);
            } else {
                String name = TeamManager.getInstance().getMemberNick(sessionId, item.getAccount());
                DialogUtil.showTwoButtonDialog(this, null, String.format(getString(R.string.group_setting_ownershipAlert), name),
                        getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same request as mode 1 but with flag 2.
                                ObvoLioApi.ApiFactory.getInstance().changeGroupOwner("changeGroupOwner", sessionId, item.getAccount(), 2)
                                        .compose(SchedulerTransformer.create())
                                        .subscribe(new ErrorSubscriber(SelectOwnerActivity.this) {
                                            @Override
                                            public void onNext(Object o) {
                                                onOwnerChanged((GroupAboutResponse) o);
                                            }

                                            @Override
                                            protected void onFail(Throwable e, String message) {

                                            }

                                            public void onOwnerChanged(GroupAboutResponse response) {
                                                if (response != null) {
                                                    if (response.data != null && response.data.code == 609) {
                                                        loadMembers();
                                                    } else if (response.isState()) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("session_id", item.getAccount());
                                                        setResult(RESULT_OK, intent);
                                                        // The group session is opened before this screen
                                                        // finishes.
                                                        ImUtil.openSession(SelectOwnerActivity.this, sessionId, SessionTypeEnum.Team.getValue());
                                                        SelectOwnerActivity.this.finish();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }, getString(R.string.common_button_cancel), null);
            }
        }
    }

    /**
     * Shows a toast worded for the group type, hash or local; other types get no message, and
     * nothing is reloaded here.
     */
    private void loadMembers() {
        if (ImUtil.resolveGroupType(sessionId, SessionTypeEnum.Team.getValue()) == ImUtil.GROUP_TYPE_HASH) {
            ToastUtil2.createToast(this, getString(R.string.group_settingHash_ownershipToast));
        } else if (ImUtil.resolveGroupType(sessionId, SessionTypeEnum.Team.getValue()) == ImUtil.GROUP_TYPE_LOCAL) {
            ToastUtil2.createToast(this, getString(R.string.group_settingLocal_ownershipToast));
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    protected boolean shouldShowMember(TeamMember member) {
        // True only for the Owner type.
        return member.getType() == TeamMemberType.Owner;
    }

    @Override
    protected boolean isAdmin() {
        return true;
    }
}
