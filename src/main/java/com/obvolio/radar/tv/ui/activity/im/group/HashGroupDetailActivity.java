/*
 * Detail screen for a hash group, built on the discover group detail screen but with its own
 * layout. It adds a countdown of the group's remaining valid time, worked out from the group's
 * server extension data, and turns off adding members. It opens the hash group settings and member
 * list screens, and allows joining only when the user's location is within the group's location
 * limit.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.ui.activity.im.DiscoverGroupDetailActivity;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.team.model.Team;

public class HashGroupDetailActivity extends DiscoverGroupDetailActivity {

    private TextView timeoutView;

    public static Intent newIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, HashGroupDetailActivity.class);
        intent.putExtra("session_id", sessionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void updateTeamInfo(Team data) {
        super.updateTeamInfo(data);
        GroupExt ext = JsonUtil.fromJson(data.getExtServer(), GroupExt.class);
        // validTime is counted in hours and createtime in seconds. For example, validTime 24 on a
        // group created 2 hours ago leaves 22 hours, which is 79,200,000 ms.
        long validTime = ext.validTime * 60 * 60 * 1000;
        long duration = (ext.createtime * 1000L) + validTime - System.currentTimeMillis();
        // An expired group shows zero rather than a negative time.
        duration = Math.max(duration, 0);
        // timeoutView is set in initViews, so this needs initViews to have run first.
        timeoutView.setText(getString(R.string.group_infoHash_timeCountdown) + "："+ ImUtil.formatDuration(duration));
    }

    @Override
    protected boolean canAddMembers() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hash_group_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeoutView = (TextView) findViewById(R.id.discover_timeout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Base handling runs first; the settings button then also opens the hash group settings
        // for this session.
        if (i == R.id.discover_group_setting) {
            startActivity(HashGroupSettingActivity.newIntent(this, sessionId));

        }
    }

    @Override
    protected void openMemberList() {
        // Opens the member list in its secondary mode for this session.
        startActivity(StrangerGroupMemberActivity.newIntent(this, sessionId, StrangerGroupMemberActivity.TYPE_SECONDARY));
    }

    @Override
    public boolean isJoinable() {
        // A latitude or longitude of exactly 0 is treated as no location fix. It refuses joining
        // with the same toast shown when the user is too far away.
        if (team == null || latitude == 0 || longitude == 0) {
            ToastUtil2.createToast(this, getString(R.string.group_infoHash_distanceToast));
            return false;
        }

        GroupExt ext = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
        double distance = DistanceUtil.distanceBetween(ext.lat, ext.lng, latitude, longitude);
        // Joining needs the distance to be strictly below the group's locationLimit, in whatever
        // unit DistanceUtil returns.
        if (Math.abs(distance) < ext.locationLimit) {
            return true;
        } else {
            ToastUtil2.createToast(this, getString(R.string.group_infoHash_distanceToast));
            return false;
        }
    }
}
