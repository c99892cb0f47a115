/*
 * Lists the members of one team, taken from the "session_id" extra, in sections keyed by letter,
 * with a search box above them and a letter index on the side. loadMembers gets the members from
 * TeamManager when the team is a local team the user belongs to. Otherwise it calls the REST
 * endpoint and builds members from user infos in loadUserInfos. Both paths store the full list and
 * pass it to filterMembers, which matches it against the current keyword and then calls
 * groupMembers. groupMembers buckets the members, sorts and flattens the buckets into adapter
 * rows, and rebuilds letterPositions for the index. Subclasses supply isAdmin and shouldShowMember
 * and may react to removals through onMemberRemoved.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupMembersResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.common.ui.liv.LetterIndexView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.RvTeamMemberAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.PinyinUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class TeamMembersActivity extends BaseNavActivity
        implements TextWatcher, View.OnClickListener, TeamManager.TeamListener,
        OnItemClickListener, OnItemLongClickListener {

    /**
     * One section of the list: a tag ("1" for owners, "2" for managers, an upper-case ASCII letter
     * or "#") and the members filed under it in arrival order.
     */
    private static class MemberGroup {

        public MemberGroup(String tag) {
            this.tag = tag;
        }

        List<TeamMember> members = new ArrayList<>();

        String tag;
    }

    /**
     * Maps a section letter to the index of its header row in the inner adapter's list, not
     * counting the search header. groupMembers rebuilds it on every pass.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    protected RvTeamMemberAdapter adapter;

    private LinearLayoutManager layoutManager;

    private EditText searchEdit;

    private ImageView clearButton;

    protected HeaderRecyclerAdapter wrapperAdapter;

    @BindView(R.id.liv_index)
    LetterIndexView livIndex;

    /**
     * The current search text. It is null until the first text change, and TextUtils.isEmpty
     * treats null as empty, so the first load applies no filter.
     */
    private String keyword;

    protected String sessionId;

    /**
     * The last unfiltered member list from either load path, left visible to subclasses.
     */
    protected List<TeamMember> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // This id serves both as the team id for TeamManager and TeamService and as the id sent to
        // the REST call.
        sessionId = this.getIntent().getStringExtra("session_id");
        // isAdmin runs here, inside a subclass's super.onCreate call. It must not depend on state
        // that the subclass sets up after calling super.
        adapter = new RvTeamMemberAdapter(this, isAdmin());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        View headerView =
                getLayoutInflater().inflate(R.layout.view_searh, recyclerView, false);
        searchEdit = (EditText) headerView.findViewById(R.id.search_edittext);
        clearButton = (ImageView) headerView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        // The search view is added as a header of the wrapping adapter, so wrapper positions are
        // inner positions shifted by the header count.
        wrapperAdapter = new HeaderRecyclerAdapter(adapter);
        wrapperAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(wrapperAdapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        livIndex.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Index letters are upper-cased to match the stored keys. The bounds check skips
                // letters with no section. If getHeaderCount reports the one search header added
                // here, a "B" header stored at 3 scrolls to wrapper position 4.
                Integer pos = letterPositions.get(letter.toUpperCase());
                if (pos != null && pos >= 0 && pos < adapter.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(pos + wrapperAdapter.getHeaderCount(), 0);
                }
            }

            @Override
            public void onTouchingLetterReleased() {

            }
        });
        livIndex.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        // Registers for team changes. onDestroy removes this listener, and loadMembers starts the
        // first load.
        TeamManager.getInstance().addTeamListener(this);
        loadMembers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_member;
    }

    @Override
    public void onTeamMembersChanged(List<TeamMember> members) {
        boolean found = false;
        // The batch may span several teams, so the list reloads only if at least one changed
        // member belongs to this team.
        for (TeamMember m : members) {
            if (m.getTid().equals(sessionId)) {
                found = true;
                break;
            }
        }
        if (found) {
            loadMembers();
        }
    }

    @Override
    public void onTeamMemberChanged(TeamMember m) {
        if (m.getTid().equals(sessionId)) {
            loadMembers();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen stops, so it does not stay open over the next
        // screen.
        SystemUtils.hideSoftInput(this);
    }

    private void loadMembers() {
        Team team = TeamManager.getInstance().getTeamById(sessionId);
        // Only a cached team that reports isMyTeam uses TeamManager. A team that is unknown
        // locally, or not joined, falls back to the REST endpoint.
        if (team != null && team.isMyTeam()) {
            TeamManager.getInstance().fetchTeamMembers(sessionId, new TeamCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> result) {
                    // A failed or empty result leaves the list that is already shown unchanged.
                    if (success && result != null && !result.isEmpty()) {
                        members = result;
                        filterMembers(result, keyword);
                    }
                }
            });
        } else {
            ObvoLioApi.ApiFactory.getInstance()
                    .getGroupMember("getGroupMemberAndType", sessionId)
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber<GroupMembersResponse>(this) {

                        @Override
                        protected void onFail(Throwable e, String message) {
                            //do nothing
                        }

                        @Override
                        public void onNext(GroupMembersResponse response) {
                            // A response whose state flag is false is dropped silently, as are
                            // network errors through the empty onFail.
                            if(response.isState()) {
                                loadUserInfos(sessionId, response);
                            }
                        }
                    });
        }
    }

    private void loadUserInfos(final String teamId, final GroupMembersResponse response) {
        // Accounts are collected in order: owners, then managers, then members. An account listed
        // in more than one role is requested more than once.
        final List<String> accounts = new ArrayList<>();
        if(response.data.owner!=null) {
            accounts.addAll(response.data.owner);
        }
        if(response.data.managers!=null) {
            accounts.addAll(response.data.managers);
        }
        if(response.data.members!=null) {
            accounts.addAll(response.data.members);
        }

        UserInfoCache.getInstance().fetchUserInfos(accounts, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                if (param != null) {

                    List<TeamMember> teamMembers = new ArrayList<>(accounts.size());
                    // The rows follow the order of the returned user infos, not the order of
                    // accounts. The role is taken from the first list that contains the account,
                    // owner before manager before normal. For example, an account in both owner
                    // and managers becomes Owner.
                    for (NimUserInfo userInfo : param) {
                        TeamMemberType type = TeamMemberType.Normal;
                        if(response.data.owner!=null && response.data.owner.contains(userInfo.getAccount())) {
                            type = TeamMemberType.Owner;
                        } else if(response.data.managers!=null && response.data.managers.contains(userInfo.getAccount())) {
                            type = TeamMemberType.Manager;
                        } else if(response.data.members!=null && response.data.members.contains(userInfo.getAccount())) {
                            type = TeamMemberType.Normal;
                        }
                        teamMembers.add(new DiscoverGroupDetailActivity.WrapGroupMember(teamId, userInfo.getAccount(), type));
                    }

                    members = teamMembers;
                    filterMembers(teamMembers, keyword);
                }
            }

            @Override
            public void onFailed(int code) {
                // do nothing
            }

            @Override
            public void onException(Throwable error) {
                // do nothing
            }
        });
    }

    private void groupMembers(List<TeamMember> dataList, final boolean focusSearch) {
        // The groups map is filled during doOnNext and read after toList, so collectGroups sees
        // every member before it builds the sections.
        final Map<String, MemberGroup> groups = new HashMap<>();
        Observable.from(dataList)
                .doOnNext(new Action1<TeamMember>() {
                    @Override
                    public void call(TeamMember teamMember) {
                        addToGroup(teamMember);
                    }

                    public void addToGroup(final TeamMember member) {
                        // A member for which shouldShowMember returns true is skipped and gets no
                        // section.
                        if (shouldShowMember(member)) {
                            return;
                        }
                        String key;
                        // Owner and manager sections exist only for admins. For other users,
                        // owners and managers are filed by the first letter of their name like
                        // everyone else.
                        if (isAdmin() && member.getType() == TeamMemberType.Owner) {
                            key = "1";
                        } else if (isAdmin() && member.getType() == TeamMemberType.Manager) {
                            key = "2";
                        } else {
                            String displayName = getSortKey(member);
                            char keyChar = displayName.charAt(0);
                            // A first character that is an ASCII letter becomes an upper-cased key.
                            // Anything else goes under "#".
                            if ((keyChar >= 'A' && keyChar <= 'Z') || (keyChar >= 'a' && keyChar <= 'z')) {
                                key = String.valueOf(keyChar).toUpperCase();
                            } else {
                                key = "#";
                            }
                        }
                        MemberGroup group = groups.get(key);
                        if (group == null) {
                            group = new MemberGroup(key);
                            groups.put(key, group);
                        }
                        group.members.add(member);
                    }
                })
                .toList()
                .map(new Func1<List<TeamMember>, List<MemberGroup>>() {
                    @Override
                    public List<MemberGroup> call(List<TeamMember> members) {
                        return collectGroups(members);
                    }

                    public List<MemberGroup> collectGroups(List<TeamMember> members) {
                        List<MemberGroup> result = new ArrayList<>();
                        result.addAll(groups.values());
                        sortGroups(result);
                        return result;
                    }
                })
                .map(new Func1<List<MemberGroup>, List<TeamMemberWrap>>() {
                    @Override
                    public List<TeamMemberWrap> call(List<MemberGroup> groups) {
                        return flatten(groups);
                    }

                    public List<TeamMemberWrap> flatten(List<MemberGroup> groups) {
                        List<TeamMemberWrap> result = new ArrayList<>();
                        // The map is cleared before it is rebuilt, so letters from an earlier
                        // filter do not point at stale rows.
                        letterPositions.clear();
                        for (MemberGroup group : groups) {
                            if (group.members.size() > 0) {
                                // The owner and manager sections get no header row and no index
                                // entry. Their members are added with the section tag directly.
                                if (!"1".equals(group.tag) && !"2".equals(group.tag)) {
                                    // The stored value is the header row's index.
                                    // Example: a header added at index 5 is stored as 5.
                                    letterPositions.put(group.tag, result.size());
                                    result.add(new TeamMemberWrap(group.tag));
                                }
                                for (TeamMember m : group.members) {
                                    result.add(new TeamMemberWrap(m, group.tag));
                                }
                            }
                        }
                        return result;
                    }
                })
                .compose(SchedulerTransformer.<List<TeamMemberWrap>>create())
                .subscribe(new AbstractSubscriber<List<TeamMemberWrap>>() {


                    @Override
                    public void onNext(List<TeamMemberWrap> result) {
                        adapter.setItems(result);
                        adapter.notifyDataSetChanged();
                        // If the keyboard was up when filtering finished, focus goes back to the
                        // search box. The focus request is posted so it runs after the adapter
                        // reset on the view's queue.
                        if (focusSearch) {
                            searchEdit.post(new Runnable() {
                                @Override
                                public void run() {
                                    searchEdit.requestFocus();
                                }
                            });
                        }
                    }
                });
    }

    private String getSortKey(TeamMember member) {
        // A null member sorts under "?", which is not an ASCII letter and so lands in the "#"
        // section. Otherwise the key is PinyinUtil's first letter of the team display name.
        if (member == null) {
            return "?";
        }
        String name = TeamManager.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());
        return PinyinUtil.getFirstLetter(name);
    }

    protected abstract boolean shouldShowMember(TeamMember member);

    protected abstract boolean isAdmin();

    protected final void sortGroups(List<MemberGroup> dataList) {
        // Sections "1" and "2" come first, in that order. The rest sort by the char code of their
        // first character, so "#" (35) comes before "A" (65). Tags "B", "#", "A" therefore end up
        // as "#", "A", "B".
        Collections.sort(dataList, new Comparator<MemberGroup>() {
            @Override
            public int compare(MemberGroup lhs, MemberGroup rhs) {
                // 固定字符开头在前面
                if ("1".equals(lhs.tag)) {
                    return -1;
                } else if ("1".equals(rhs.tag)) {
                    return 1;
                } else if ("2".equals(lhs.tag)) {
                    return -1;
                } else if ("2".equals(rhs.tag)) {
                    return 1;
                } else {
                    Log.d("fsdkajfas", lhs.tag + ":" + rhs.tag);
                    return lhs.tag.charAt(0) - rhs.tag.charAt(0);
                }
            }
        });
    }

    /**
     * onMemberRemoved runs only on success. A failure or exception shows a toast unless the
     * screen is finishing.
     */
    protected void removeMember2(final TeamMember member) {
        NIMClient.getService(TeamService.class).removeMember(sessionId, member.getAccount())
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        onMemberRemoved(member);
                    }

                    @Override
                    public void onFailed(int code) {
                        if (!isFinishing()) {
                            ToastUtil.show(App.getAppContext(), "Delete fail.");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (!isFinishing()) {
                            ToastUtil.show(App.getAppContext(), "Delete fail.");
                        }
                    }
                });
    }

    /**
     * Empty by default. removeMember2 calls it only after the SDK reports a successful removal.
     */
    protected void onMemberRemoved(TeamMember member) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This mirrors the addTeamListener call in onCreate, so the singleton stops calling back
        // into a destroyed activity.
        TeamManager.getInstance().removeTeamListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_clear) {
            // Clearing the text fires onTextChanged, which hides the clear button and reloads with
            // an empty keyword.
            searchEdit.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Each edit saves the keyword and reloads the members from their source, rather than
        // re-filtering the stored members list.
        keyword = s.toString();
        loadMembers();
    }

    private void filterMembers(final List<TeamMember> source, final String query) {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<List<TeamMember>>() {
            @Override
            public List<TeamMember> getValue() throws Exception {
                return filter();
            }

            public List<TeamMember> filter() throws Exception {
                List<TeamMember> result;
                // An empty query returns the source list itself. Otherwise a member matches if its
                // display name or account contains the query, case-sensitive. The continue stops a
                // member that matches both from being added twice.
                if (TextUtils.isEmpty(query)) {
                    result = source;
                } else {
                    result = new ArrayList<>();
                    if (source != null) {
                        for (TeamMember m : source) {
                            String name = TeamManager.getInstance()
                                    .getTeamMemberDisplayName(m.getTid(), m.getAccount());
                            if (name.contains(query)) {
                                result.add(m);
                                continue;
                            }
                            if (m.getAccount().contains(query)) {
                                result.add(m);
                            }
                        }
                    }
                }
                return result;
            }
        })
                .compose(SchedulerTransformer.<List<TeamMember>>create())
                .subscribe(new AbstractSubscriber<List<TeamMember>>() {

                    @Override
                    public void onNext(List<TeamMember> result) {
                        // The keyboard state at the moment filtering finishes decides whether
                        // groupMembers puts focus back on the search box.
                        groupMembers(result, SystemUtils.isKeyboardShown(TeamMembersActivity.this));
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
