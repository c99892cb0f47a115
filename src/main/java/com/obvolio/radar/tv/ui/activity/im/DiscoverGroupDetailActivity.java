/*
 * Shows a chat group's profile page (name, introduction, ID, creation date, icon, distance and a
 * grid of member avatars) and lets a non-member ask to join. onCreate takes the team from
 * TeamManager's cache or fetches it. updateTeamInfo then fills the header and starts a location
 * lookup, while loadMembers fills the grid either from the IM team cache or from the server's
 * owner, manager and member account lists turned into user infos. Listeners added in onCreate keep
 * the page in step with team and member changes and close it when the team is removed. Joining
 * runs a blacklist check, then a server enter call for free groups, then an IM join request.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.bean.im.GroupMembersResponse;
import com.obvolio.radar.tv.bean.im.QueryGroupBlackListResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.ui.ToolbarIconListener;
import com.obvolio.radar.tv.partner.ui.ToolbarTextListener;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationPresent;
import com.obvolio.radar.tv.service.location.LocationView;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.TeamMemberAdapter;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base screen for group details; subclasses supply the layout, the full member list screen and the
 * rules for whether joining is allowed or adding members is offered.
 */
public abstract class DiscoverGroupDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TeamManager.TeamListener {
    /**
     * Team ID read from the "session_id" extra; every cache lookup, listener filter and server
     * call for this screen is keyed by it.
     */
    protected String sessionId;
    /**
     * Set only by updateTeamInfo while the activity is alive; stays null until then, so the join
     * click does nothing before the team has loaded.
     */
    protected Team team;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleView;
    private ImageView settingIcon;
    private TextView nameView;
    private TextView descriptionView;
    private TextView foundationTimeView;
    private TextView membersCountView;
    private View joinButton;
    private TextView idView;
    private ImageView groupImageView;
    private View preLayout;
    private View contentLayout;
    private View emptyLayout;
    private View progressBar;
    /**
     * Total member count last passed to showMembers; this can be larger than the number of avatars
     * in the grid.
     */
    private int memberCount;
    private GridView memberGrid;
    private TeamMemberAdapter memberAdapter;
    private TextView locationView;
    /**
     * Created again on every updateTeamInfo call, so it always refers to the latest team's
     * location data.
     */
    private LocationPresent locationHelper;

    /**
     * Accounts of every loaded member, not only the ones shown in the grid. The contact picker
     * receives them as already selected, and the invite call receives them as existing members.
     */
    private ArrayList<String> selectedAccounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate; finish plays the matching exit pair.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        sessionId = getIntent().getStringExtra("session_id");
        initViews();
        memberGrid = (GridView) findViewById(R.id.team_member_grid_view);
        memberAdapter = new TeamMemberAdapter(this);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);
        // The grid adapter must exist before loadTeam, because a cached team calls showMembers
        // straight away.
        loadTeam();

        TeamManager.getInstance().addMemberListener(this);
        TeamManager.getInstance().addTeamChangeListener(teamListener);
    }

    /**
     * Every ID looked up here must exist in the layout from getLayoutId, because each view is used
     * later without a null check.
     */
    protected void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.discover_group_appbar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.discover_group_collapsing_toolbar_layout);
        titleView = (TextView) findViewById(R.id.discover_group_title);
        settingIcon = (ImageView) findViewById(R.id.discover_group_setting);
        // The title text and the settings icon switch colours as the collapsing toolbar scrolls,
        // so the header stays readable when it collapses.
        appBarLayout.addOnOffsetChangedListener(new ToolbarTextListener(collapsingToolbar, getResources().getColor(R.color.transparent), getResources().getColor(R.color.black), titleView));
        appBarLayout.addOnOffsetChangedListener(new ToolbarIconListener(collapsingToolbar, R.drawable.icon_settings, R.drawable.icon_settings_black, settingIcon));
        settingIcon.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.discover_group_name);
        descriptionView = (TextView) findViewById(R.id.discover_group_description);
        foundationTimeView = (TextView) findViewById(R.id.discover_group_foundation_time);
        membersCountView = (TextView) findViewById(R.id.discover_group_members);
        joinButton = findViewById(R.id.discover_group_join_the_group);
        idView = (TextView) findViewById(R.id.discover_group_id);
        groupImageView = (ImageView) findViewById(R.id.iv_group_image);
        findViewById(R.id.fl_members).setOnClickListener(this);
        joinButton.setOnClickListener(this);
        contentLayout = findViewById(R.id.cl);
        locationView = (TextView) findViewById(R.id.discover_group_location);
        preLayout = findViewById(R.id.rl_pre);
        emptyLayout = findViewById(R.id.ll_empty);
        progressBar = findViewById(R.id.progress_bar);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Any exception thrown here is swallowed, so stopping the screen never crashes.
            if (locationHelper != null) locationHelper.initSubscriptions();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeamManager.getInstance().removeTeamListener(this);
        TeamManager.getInstance().removeTeamChangeListener(teamListener);
    }

    /**
     * The cached team is used only when the current user is a member; otherwise the team is
     * fetched, so non-members see fresh data. A failed fetch or a null team shows the empty state.
     */
    private void loadTeam() {
        Team team = TeamManager.getInstance().getTeamById(sessionId);
        if (team != null && team.isMyTeam()) {
            showContentView();
            loadMembers(team);
            updateTeamInfo(team);
        } else {
            TeamManager.getInstance().fetchTeam(sessionId, new TeamCallback<Team>() {
                @Override
                public void onResult(boolean success, Team team) {
                    if (success && team != null) {
                        showContentView();
                        loadMembers(team);
                        updateTeamInfo(team);
                    } else {
                        showEmptyView();
                    }
                }
            });
        }
    }

    /**
     * Keeps the placeholder layer visible with its empty message and hides both the content and
     * the spinner.
     */
    private void showEmptyView() {
        preLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showContentView() {
        preLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header and configures the join footer. Members get no join button but do get the
     * settings icon. Non-members get a footer that hides on scroll and no settings icon.
     */
    protected void updateTeamInfo(Team team) {
        if (!isDestroyed()) {
            this.team = team;
            nameView.setText(team.getName());
            descriptionView.setText(team.getIntroduce());
            idView.setText("ID: " + team.getId());
            titleView.setText(team.getName());
            // The creation time is shown with the pattern "MMM dd, yyyy".
            foundationTimeView.setText(DateTimeUtil.formatTime(team.getCreateTime(), "MMM dd, yyyy"));

            Glide.with(this)
                    .load(team.getIcon())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(groupImageView);

            // The join button's layout params must be CoordinatorLayout params, because its
            // behavior is swapped according to membership.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) joinButton.getLayoutParams();

            if (!team.isMyTeam()) {
                layoutParams.setBehavior(new ScrollToHideFooterBehavior());
                settingIcon.setVisibility(View.GONE);
            } else {
                layoutParams.setBehavior(null);
                joinButton.setVisibility(View.GONE);
                settingIcon.setVisibility(View.VISIBLE);
            }
            joinButton.setLayoutParams(layoutParams);
        }
        // The team's server extension JSON supplies the group's coordinates and place name that
        // distances are measured from.
        final GroupExt ext = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
        locationHelper = new LocationPresent(this, new LocationView() {
            @Override
            public void onLocationReceived(LocationInfo location) {
                // The location result is posted to the app bar's queue so that updateLocation
                // touches views on the UI thread.
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation(location.getLatitude(), location.getLongitude(), ext);
                    }
                });
            }

            @Override
            public void onLocationFailed() {

            }
        });
        // A stored last location is shown at once, and the fresh request below replaces it when it
        // arrives.
        LocationInfo locationInfo = UserInfoUtil.getLocation(App.getAppContext());
        if (locationInfo != null) {
            updateLocation(locationInfo.getLatitude(), locationInfo.getLongitude(), ext);
        }
        locationHelper.requestLocation(false);
    }

    protected double latitude = 0;
    protected double longitude = 0;

    /**
     * Builds the distance label: the formatted distance between the group's point and the user's
     * point plus " mi away". When the extension's place name is "Park", for example, " (Park)" is
     * appended.
     */
    private void updateLocation(double latitude, double longitude, GroupExt ext) {
        // Stored in the protected fields so subclasses can read the user's last known position.
        DiscoverGroupDetailActivity.this.latitude = latitude;
        DiscoverGroupDetailActivity.this.longitude = longitude;
        String s = DistanceUtil.formatDistance(DistanceUtil.distanceBetween(ext.lat, ext.lng, latitude, longitude)) + " mi away";
        if (!TextUtils.isEmpty(ext.local)) {
            s += " (" + ext.local + ")";
        }
        locationView.setText(s);
    }

    /**
     * Members use the IM cache when its size equals the team's member count, and otherwise fetch
     * the list. Non-members cannot read the IM roster, so the server's account lists are used
     * instead. Failures on either path leave the grid unchanged.
     */
    private void loadMembers(final Team team) {
        if (team.isMyTeam()) {
            List<TeamMember> list = TeamManager.getInstance().getTeamMembers(team.getId());
            // A list shorter than getMemberCount (for example 8 cached against 12 expected) means
            // the cache is incomplete, so it is fetched again.
            if (list != null && team.getMemberCount() == list.size()) {
                showMembers(list, list.size());
            } else {
                TeamManager.getInstance().fetchTeamMembers(this.sessionId, new TeamCallback<List<TeamMember>>() {
                    @Override
                    public void onResult(boolean success, List<TeamMember> result) {
                        if (success && result != null) {
                            showMembers(result, result.size());
                        }
                    }
                });
            }
        } else {
            ObvoLioApi.ApiFactory
                    .getInstance()
                    .getGroupMember("getGroupMemberAndType", team.getId())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(this) {
                        @Override
                        protected void onFail(Throwable e, String des) {

                        }

                        @Override
                        public void onNext(Object response) {
                            handleResponse((GroupMembersResponse) response);
                        }

                        public void handleResponse(final GroupMembersResponse response) {
                            if (response.isState()) {
                                loadMemberAccounts(team.getId(), response);
                            }
                        }
                    });
        }

    }

    /**
     * Joins the owner, manager and member lists in that order. With 1 owner, 2 managers and 7
     * members the count becomes 10, whatever number of user infos resolves later.
     */
    private void loadMemberAccounts(final String tid, final GroupMembersResponse response) {
        final List<String> accounts = new ArrayList<>();
        if (response.data.owner != null) {
            accounts.addAll(response.data.owner);
        }
        if (response.data.managers != null) {
            accounts.addAll(response.data.managers);
        }
        if (response.data.members != null) {
            accounts.addAll(response.data.members);
        }

        UserInfoCache.getInstance().fetchUserInfos(accounts, new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleUserInfos((List<NimUserInfo>) param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }

            // Each resolved account gets a role by checking the lists in order (owner, then
            // manager, then member), so an account found in several lists takes the highest role.
            public void handleUserInfos(List<NimUserInfo> infos) {
                if (infos != null) {
                    List<TeamMember> memberList = new ArrayList<>(accounts.size());
                    for (NimUserInfo info : infos) {
                        TeamMemberType teamMemberType = TeamMemberType.Normal;
                        if (response.data.owner != null && response.data.owner.contains(info.getAccount())) {
                            teamMemberType = TeamMemberType.Owner;
                        } else if (response.data.managers != null && response.data.managers.contains(info.getAccount())) {
                            teamMemberType = TeamMemberType.Manager;
                        } else if (response.data.members != null && response.data.members.contains(info.getAccount())) {
                            teamMemberType = TeamMemberType.Normal;
                        }
                        memberList.add(new WrapGroupMember(tid, info.getAccount(), teamMemberType));
                    }
                    // The label uses the account count from the server, while the grid uses only
                    // the infos that were resolved.
                    showMembers(memberList, accounts.size());
                }
            }
        });
    }

    /**
     * Presents a server-listed account as a TeamMember so that the same adapter, comparator and
     * click handling serve groups the user has not joined. Only tid, account and type vary per
     * instance.
     */
    public static class WrapGroupMember implements TeamMember {
        private String tid;
        private String account;
        private TeamMemberType teamMemberType;

        public WrapGroupMember(String tid, String account, TeamMemberType teamMemberType) {
            this.tid = tid;
            this.account = account;
            this.teamMemberType = teamMemberType;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return teamMemberType;
        }

        /**
         * Fixed values follow: no team nickname, always in the team, no extension, never muted and
         * join time 0.
         */
        @Override
        public String getTeamNick() {
            return null;
        }

        @Override
        public boolean isInTeam() {
            return true;
        }

        @Override
        public Map<String, Object> getExtension() {
            return null;
        }

        @Override
        public boolean isMute() {
            return false;
        }

        @Override
        public long getJoinTime() {
            return 0;
        }
    }

    /**
     * Rebuilds selectedAccounts from all members, sorts a copy with the IM comparator so the
     * caller's list stays unchanged, and shows at most ten grid cells.
     */
    private void showMembers(List<TeamMember> members, int count) {
        selectedAccounts.clear();
        memberCount = count;
        for (int i = 0; i < members.size(); i++) {
            selectedAccounts.add(members.get(i).getAccount());
        }

        List<TeamMember> sorted = new ArrayList<>(members);
        Collections.sort(sorted, ImUtil.teamMemberComparator());

        membersCountView.setText(count + " people");

        String currentAccount = CurrentUser.getAccount();
        // The user's role comes from the IM cache. Someone not found there counts as Normal, so
        // they get no add tile.
        TeamMember currentTeamMember = TeamManager.getInstance().getTeamMember(sessionId, currentAccount);
        TeamMemberType currentType = currentTeamMember == null ? TeamMemberType.Normal : currentTeamMember.getType();
        boolean isManager = currentType == TeamMemberType.Owner || currentType == TeamMemberType.Manager;

        // Managers who can add members see 9 avatars plus the add tile. Everyone else sees up to
        // 10 avatars. A list of 4 gives 4 avatars, plus the tile for a manager.
        int showCount = isManager && canAddMembers() ? Math.min(sorted.size(), 9) : Math.min(sorted.size(), 10);
        List<TeamMemberWrap> memberWraps = new ArrayList<>();
        for (int i = 0; i < showCount; i++) {
            TeamMemberWrap wrap = new TeamMemberWrap(sorted.get(i));
            memberWraps.add(wrap);
            // For server-built members the logged join time is always 0.
            LogUtil.log("TeamMemberComparator", wrap.teamMember.getJoinTime() + "");

        }
        if (isManager && canAddMembers()) {
            memberWraps.add(new TeamMemberWrap(TeamMemberWrap.ADD));
        }

        memberAdapter.setMembers(memberWraps);
        memberAdapter.notifyDataSetChanged();

        // Side margins share the width left over by five avatar columns
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) memberGrid.getLayoutParams();
        // For example, a 1080 px screen with 180 px avatars leaves 1080 − 900 = 180, and 180 / 12
        // gives 15 px on each side.
        params.rightMargin = params.leftMargin = (int) ((ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.group_member_avatar_size) * 5) / 12f);
        memberGrid.setLayoutParams(params);
    }

    /**
     * Subclasses override this to hide the add tile for managers.
     */
    protected boolean canAddMembers() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TeamMemberWrap wrap = (TeamMemberWrap) parent.getAdapter().getItem(position);
        if (wrap.type == TeamMemberWrap.ADD) {
            // The picker starts with current members already selected. Its cap is the current
            // count plus 50, so 12 members allow up to 62 selections. onActivityResult handles
            // request code 2.
            ContactSelectActivity.start(this,
                    ContactOptions.create(selectedAccounts, selectedAccounts.size() + 50, CurrentUser.getContext().getString(R.string.add_people)),
                    2, 2);
        } else {
            startActivity(ViewProfileActivity.createProfileIntent(this, wrap.teamMember.getAccount()));
        }
    }

    /**
     * Only the first changed team whose ID matches this screen refreshes the header; removal of
     * this team closes the screen.
     */
    TeamManager.TeamChangeListener teamListener = new TeamManager.TeamChangeListener() {
        @Override
        public void onTeamsChanged(List<Team> t) {
            for (Team team : t) {
                if (team.getId().equals(sessionId)) {
                    updateTeamInfo(team);
                    return;
                }
            }
        }

        @Override
        public void onTeamRemoved(Team team) {
            if (team.getId().equals(sessionId)) {
                finish();
            }
        }
    };

    /**
     * A batch refreshes the grid at most once, and only when at least one changed member belongs
     * to this team.
     */
    @Override
    public void onMembersChanged(List<TeamMember> list) {
        boolean needRefresh = false;
        for (TeamMember member : list) {
            if (member.getTid().equals(sessionId)) {
                needRefresh = true;
                break;
            }
        }
        if (needRefresh) {
            loadMembers(TeamManager.getInstance().getTeamById(sessionId));
        }
    }

    @Override
    public void onMemberChanged(TeamMember teamMember) {
        if (teamMember.getTid().equals(sessionId)) {
            loadMembers(TeamManager.getInstance().getTeamById(sessionId));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmation toast appears after any OK result, even when nothing was selected.
        if (resultCode == RESULT_OK && requestCode == 2) {
            final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected.size() > 0) {
                inviteMembers(selected);
            }
            ToastUtil2.createToast(this, getString(R.string.group_settingAdd_sentToast));
        }
    }

    private void inviteMembers(ArrayList<String> selected) {
        // The current member accounts are passed along with the selection so the invite helper
        // knows who is already in the group.
        ImUtil.inviteMembersToTeam(this, sessionId, selected, selectedAccounts);
    }

    @Override
    public void onClick(View v) {
        // Both checks run on every click, but each view ID matches only one of them.
        if (v.getId() == R.id.fl_members) {
            openMemberList();
        }
        // Joining needs the subclass's approval and a loaded team, because the team's verify type
        // decides the flow.
        if (v.getId() == R.id.discover_group_join_the_group && isJoinable()) {
            if (team != null)
                checkBlackListAndJoin(team.getVerifyType());
        }
    }

    protected abstract void openMemberList();


    /**
     * Fetches the group's blacklist first. A failed or empty response does nothing. A listed user
     * only sees a toast, whose text depends on whether the group is free to join.
     */
    private void checkBlackListAndJoin(final VerifyTypeEnum verifyType) {
        ObvoLioApi.ApiFactory
                .getInstance()
                .groupBlackList("groupBlackList", sessionId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    protected void onFail(Throwable e, String des) {

                    }

                    @Override
                    public void onNext(Object response) {

                        handleBlackList((QueryGroupBlackListResponse) response);
                    }

                    public void handleBlackList(QueryGroupBlackListResponse response) {
                        if (response != null && response.isState() && response.data != null) {
                            if (!response.data.contains(CurrentUser.getAccount())) {
                                joinGroup(verifyType);
                            } else {
                                if (verifyType == VerifyTypeEnum.Free) {
                                    ToastUtil2.createToast(DiscoverGroupDetailActivity.this, getString(R.string.group_infoHash_blockToast));
                                } else {
                                    ToastUtil2.createToast(DiscoverGroupDetailActivity.this, getString(R.string.group_info_joinToast));
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Free groups need the server enter call to succeed before the IM join request. Code 608 shows
     * its own toast, and other failures stay silent. Other verify types send the IM request
     * straight away and show the "request sent" toast before any reply comes.
     */
    private void joinGroup(final VerifyTypeEnum verifyType) {
        if (verifyType == VerifyTypeEnum.Free) {
            ObvoLioApi.ApiFactory
                    .getInstance()
                    .enterGroup("enterGroup", sessionId, CurrentUser.getAccount())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(this) {
                        @Override
                        protected void onFail(Throwable e, String des) {

                        }

                        @Override
                        public void onNext(Object response) {
                            handleJoinResponse((GroupAboutResponse) response);
                        }

                        public void handleJoinResponse(GroupAboutResponse response) {
                            if (response != null) {
                                if (response.isState()) {
                                    applyJoinTeam2(verifyType);
                                } else if (response.data != null && response.data.code == 608) {
                                    ToastUtil2.createToast(DiscoverGroupDetailActivity.this, getString(R.string.group_infoLocal_joinToast));
                                }
                            }
                        }
                    });
        } else {
            applyJoinTeam2(verifyType);
            ToastUtil2.createToast(DiscoverGroupDetailActivity.this, getString(R.string.group_info_joinToast));
        }
    }

    /**
     * Sends the IM join request with an empty message. Only free groups open the chat, 500 ms
     * after success and posted on the UI thread, so the new membership can settle first.
     */
    private void applyJoinTeam2(final VerifyTypeEnum verifyType) {
        NIMClient.getService(TeamService.class).applyJoinTeam(sessionId, "").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                handleApplied(team);
            }

            public void handleApplied(Team team) {
                if (verifyType == VerifyTypeEnum.Free) {
                    appBarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImUtil.openSession(DiscoverGroupDetailActivity.this, sessionId, SessionTypeEnum.Team.getValue());
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish so it replaces the default transition;
        // this covers closing when the team is removed.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    /**
     * Subclasses decide whether the join button may start the blacklist check and join flow.
     */
    public abstract boolean isJoinable();

}
