/*
 * Settings screen for a hash group that reuses the group admin settings screen with its own layout
 * and a report presenter built for this session. The team binding and loading overrides only
 * delegate to the base class.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Intent;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.present.common2.ReportPresenter;
import com.netease.nimlib.sdk.team.model.Team;

public class HashGroupSettingActivity extends GroupAdminSettingActivity {

    /**
     * The session id is stored under the UserKeys.uidKey extra.
     */
    public static Intent newIntent(Activity activity, String sessionId) {
        return new Intent(activity, HashGroupSettingActivity.class)
                .putExtra(UserKeys.uidKey, sessionId);
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this, 3, "-3", sessionId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hash_group_setting;
    }

    @Override
    protected void bindTeam(Team team) {
        super.bindTeam(team);
    }

    @Override
    protected void loadTeam() {
        super.loadTeam();
    }
}
