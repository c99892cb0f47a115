/*
 * Lists teams and opens a team chat session when one is tapped. The EXTRA_DATA_ITEM_TYPES extra,
 * defaulting to ContactProvider.TYPE_TEAMS, picks both the provider that supplies the items and
 * the screen title. The adapter is refreshed once in onCreate and again whenever TeamManager
 * reports the team list loaded or a team updated. The listener is registered in onCreate and
 * removed in onDestroy, and these two calls must stay paired.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactDataSource;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactItemProvider;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3;
import com.obvolio.radar.tv.present.uikit.contact.core.provider.ContactProvider;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.PositionCallback;
import com.obvolio.radar.tv.ui.adapter.RecentContactAdapter3;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamActivity extends BaseNavActivity {

    private RecyclerView recyclerView;
    private RecentContactAdapter3 adapter;
    private int itemTypes;

    /**
     * Stores the item types under the key onCreate reads; TYPE_TEAMS is used when the extra is
     * missing.
     */
    public static final void start(Context context, int itemTypes) {
        Intent intent = new Intent();
        intent.setClass(context, TeamActivity.class);
        intent.putExtra("EXTRA_DATA_ITEM_TYPES", itemTypes);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(getString(R.string.group_chat));

        recyclerView = (RecyclerView) findViewById(R.id.advanced_team_recycler_view);
        // Lets the recycler skip re-measuring itself when rows change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height).build());

        itemTypes = getIntent().getIntExtra("EXTRA_DATA_ITEM_TYPES", ContactProvider.TYPE_TEAMS);
        // TYPE_TEAMS selects the advanced_team title; any other value selects normal_team.
        setTitle(itemTypes == ContactProvider.TYPE_TEAMS ? R.string.advanced_team : R.string.normal_team);
        final SectionTitleProvider sectionTitleProvider = new SectionTitleProvider();
        final ContactProvider itemProvider = new ContactProvider(itemTypes);

        adapter = new RecentContactAdapter3(this, sectionTitleProvider, itemProvider);
        // The first refresh happens here, and later ones come only from the TeamManager listener
        // registered just after.
        adapter.refresh(true);
        recyclerView.setAdapter(adapter);
        registerListener(true);
        setItemClickListener(adapter);
    }

    protected void setItemClickListener(final RecentContactAdapter3 contactAdapter) {
        adapter.setItemClickListener(new PositionCallback() {
            @Override
            public void onPositionSelected(int position) {
                // The contact list can be null, in which case the tap is ignored.
                ContactDataSource dataSource = adapter.getContactList();
                if (dataSource != null) {
                    ContactItem3 contactItem3 =  (ContactItem3) dataSource.getItem(position);
                    // Stays empty when no item sits at the position, and the isEmpty check below
                    // then skips opening a session.
                    String sessionId = "";
                    if (contactItem3 != null) {
                        sessionId = contactItem3.getContact().getId();
                    }
                    if (!TextUtils.isEmpty(sessionId)) {
                        // Opens the tapped team's chat, passing the Team session type as its int
                        // value.
                        ImUtil.openSession(TeamActivity.this, sessionId, SessionTypeEnum.Team.getValue());
                    }
                }
            }
        });
    }

    /**
     * Both callbacks rebuild the whole list with refresh(true) rather than patching the one
     * changed team.
     */
    TeamManager.TeamChangeListener listener = new TeamManager.TeamChangeListener() {
        @Override
        public void onTeamListLoaded(List<Team> teams) {
            adapter.refresh(true);
        }

        @Override
        public void onTeamUpdated(Team team) {
            adapter.refresh(true);
        }
    };

    private void registerListener(boolean register) {
        if (register) {
            TeamManager.getInstance().addListener(listener);
        } else {
            TeamManager.getInstance().removeListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener matters because the TeamManager singleton keeps it, and as an
        // inner field it holds this activity and its adapter after destruction.
        registerListener(false);
    }


    /**
     * Registers a single "?" section; items of type 2 get "?" as their section title and every
     * other type gets null.
     */
    private static class SectionTitleProvider extends ContactItemProvider {

        {
            // The instance initializer runs on each construction right after the
            // ContactItemProvider constructor, so the section exists before the adapter uses this
            // provider.
            addSection("?", 0, "");

        }

        @Override
        public String getSectionTitle(final ContactItem2 item) {
            String title = null;
            switch (item.getItemType()) {
                case 2:
                    title = "?";
                    break;
                default:
                    title = null;
                    break;
            }

            return title;
        }
    }
}
