/*
 * Lists the user's teams so one can be picked as a destination, and returns the chosen team id as
 * "session_id" with RESULT_OK. Teams come from TeamManager. When the chat_type extra is 2, teams
 * that ImUtil classifies as GROUP_TYPE_HASH are removed before the list reaches the adapter.
 * Tapping a row opens ImUtil's send confirmation, and only confirming it sets the result and
 * finishes.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.RecentContactAdapter2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.Iterator;
import java.util.List;

public class SelectTeamActivity extends BaseNavActivity implements OnItemClickListener {

    /**
     * chatType is stored under "chat_type", which onCreate reads with a default of 1.
     */
    public static Intent createIntent(Context context, int chatType, String useName) {
        return new Intent(context, SelectTeamActivity.class).putExtra("type", useName).putExtra("chat_type", chatType);
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private RecentContactAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showTitle(getString(R.string.group_chat));

        List<Team> allTeams = TeamManager.getInstance().getAllTeams();
        int chatType = getIntent().getIntExtra("chat_type", 1);

        // Removing through the iterator avoids the ConcurrentModificationException a for-each loop
        // would throw. A null or empty list skips filtering and goes to the adapter unchanged.
        if (chatType == 2 && allTeams != null && allTeams.size() > 0){
            Iterator<Team> iterator = allTeams.iterator();
            while(iterator.hasNext()){
                Team team = iterator.next();
                if (ImUtil.resolveGroupType(team.getId(),
                        SessionTypeEnum.Team.getValue()) == ImUtil.GROUP_TYPE_HASH){
                    iterator.remove();
                }
            }
        }

        adapter = new RecentContactAdapter2(this, allTeams);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_team;
    }

    @Override
    public void onItemClick(View view, int position) {
        Team team = adapter.getItem(position);
        // Rows without a team or with an empty id are ignored.
        if (team != null){
            final String teamId = team.getId();
            if (!TextUtils.isEmpty(teamId)){
                ImUtil.showSendConfirm(SelectTeamActivity.this, teamId, SessionTypeEnum.Team, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("session_id", teamId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }
}
