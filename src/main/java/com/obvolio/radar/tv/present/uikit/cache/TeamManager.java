/*
 * Keeps a session cache of the current user's teams and their member lists, filled from the IM
 * service and kept current by its team update and remove events. build clears the cache, registers
 * the two service observers once and loads the team list with a blocking query. Lookups read the
 * cache first and fall back to the service's blocking local queries, while fetch methods ask the
 * service asynchronously and store what comes back. A team update starts an asynchronous member
 * reload for that team. Member listeners hear of reloaded lists, and change listeners hear of
 * updated and removed teams.
 */
package com.obvolio.radar.tv.present.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current user's teams and their members, kept from the IM service, with listeners for team
 * and member changes.
 */
public class TeamManager {

    /** Member changes of a team. */
    public interface TeamListener {
        /**
         * A listener that overrides only onMembersChanged still gets reloads; overriding this
         * method replaces that forwarding.
         */
        default void onTeamMembersChanged(List<TeamMember> members) {
            onMembersChanged(members);
        }

        default void onMembersChanged(List<TeamMember> members) {
        }

        default void onTeamMemberChanged(TeamMember member) {
            onMemberChanged(member);
        }

        default void onMemberChanged(TeamMember member) {
        }
    }

    /** Changes of the team list: updated teams, and a team that is gone (left, removed, dismissed). */
    public interface TeamChangeListener {
        default void onTeamsUpdated(List<Team> teams) {
            onTeamsChanged(teams);
            onTeamListLoaded(teams);
        }

        default void onTeamsChanged(List<Team> teams) {
        }

        default void onTeamListLoaded(List<Team> teams) {
        }

        default void onTeamUpdated(Team team) {
            onTeamChanged(team);
        }

        default void onTeamChanged(Team team) {
        }

        default void onTeamRemoved(Team team) {
            onTeamDismissed(team);
        }

        default void onTeamDismissed(Team team) {
        }
    }

    private static final TeamManager instance = new TeamManager();

    /**
     * Team id to Team, filled by build, by update events for the user's own teams and by lookups.
     */
    private final Map<String, Team> teams = new ConcurrentHashMap<>();
    /**
     * Team id to a map of account to member; a team's whole map is replaced on each reload.
     */
    private final Map<String, Map<String, TeamMember>> members = new ConcurrentHashMap<>();
    private final List<TeamListener> teamListeners = new CopyOnWriteArrayList<>();
    private final List<TeamChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    /**
     * Keeps build from registering the service observers a second time; clear does not reset it.
     */
    private boolean observing;

    public static TeamManager getInstance() {
        return instance;
    }

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> updated) {
            // Example: an update with team A (mine) and team B (no longer mine) caches A, queues a
            // member reload for A and drops B, telling change listeners only if B was cached. Each
            // change listener then gets onTeamsUpdated([A]) followed by onTeamUpdated(A).
            List<Team> mine = new ArrayList<>();
            for (Team t : updated) {
                if (t.isMyTeam()) {
                    teams.put(t.getId(), t);
                    mine.add(t);
                    refreshMembers(t.getId());
                } else {
                    dropTeam(t);
                }
            }
            // An update holding none of the user's own teams sends no change notice.
            if (!mine.isEmpty()) {
                for (TeamChangeListener l : changeListeners) {
                    l.onTeamsUpdated(mine);
                    for (Team t : mine) {
                        l.onTeamUpdated(t);
                    }
                }
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            dropTeam(team);
        }
    };

    /** Loads the teams of the logged-in user and starts following changes. */
    public void build() {
        // Clearing first discards teams and members from a previous session before the new list is
        // loaded.
        clear();
        if (!observing) {
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
            observing = true;
        }
        // Blocking query on the calling thread; every team it returns is stored.
        for (Team t : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            teams.put(t.getId(), t);
        }
    }

    public void clear() {
        teams.clear();
        members.clear();
    }

    private void dropTeam(Team team) {
        if (team == null) {
            return;
        }
        // Listeners are told only when the team was in the cache, so dropping an unknown or
        // already dropped team is silent; its members are removed either way.
        boolean had = teams.remove(team.getId()) != null;
        members.remove(team.getId());
        if (had) {
            for (TeamChangeListener l : changeListeners) {
                l.onTeamRemoved(team);
            }
        }
    }

    private void refreshMembers(final String tid) {
        // Asynchronous: when the result arrives, the team's member map is replaced and each member
        // listener gets the full list. A null result leaves the old members in place and notifies
        // no one.
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                if (result != null) {
                    putMembers(tid, result);
                    for (TeamListener l : teamListeners) {
                        l.onTeamMembersChanged(result);
                    }
                }
            }
        });
    }

    private void putMembers(String tid, List<TeamMember> list) {
        // A new map is built and swapped in whole, so readers never see a half-filled map; for a
        // repeated account the later entry wins.
        Map<String, TeamMember> map = new ConcurrentHashMap<>();
        for (TeamMember m : list) {
            map.put(m.getAccount(), m);
        }
        members.put(tid, map);
    }

    // ---------------------------------------------------------------- teams

    public Team getTeamById(String tid) {
        // A null or empty id returns null without a lookup.
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        Team t = teams.get(tid);
        if (t == null) {
            // A cache miss falls back to a blocking local query; the team is returned even when it
            // is not the user's, but only the user's own is kept.
            t = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
            if (t != null && t.isMyTeam()) {
                teams.put(tid, t);
            }
        }
        return t;
    }

    /**
     * getTeam and the other one-line methods below are aliases with the same behavior as the
     * method they call.
     */
    public Team getTeam(String tid) {
        return getTeamById(tid);
    }

    public boolean containsTeam(String tid) {
        return tid != null && teams.containsKey(tid);
    }

    /**
     * Filters by isMyTeam again and returns a new list that callers may change; the order follows
     * the map, not the service.
     */
    public List<Team> getAllTeams() {
        List<Team> out = new ArrayList<>();
        for (Team t : teams.values()) {
            if (t.isMyTeam()) {
                out.add(t);
            }
        }
        return out;
    }

    public List<Team> getTeams() {
        return getAllTeams();
    }

    public String getTeamName(String tid) {
        Team t = getTeamById(tid);
        // An unknown team shows its id in place of a name.
        return t == null ? tid : t.getName();
    }

    public void removeTeam(Team team) {
        dropTeam(team);
    }

    /**
     * Asynchronous: the callback gets (true, team) on success, with the team cached only if it is
     * the user's own, or (false, null) on failure or exception.
     */
    public void fetchTeamById(final String tid, final TeamCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team t) {
                if (t.isMyTeam()) {
                    teams.put(tid, t);
                }
                if (callback != null) {
                    callback.onResult(true, t);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public void fetchTeam(String tid, TeamCallback<Team> callback) {
        fetchTeamById(tid, callback);
    }

    /** Fetches several teams; the callback gets the ones found, success when all were. */
    public void fetchTeams(List<String> tids, TeamCallback<List<Team>> callback) {
        // Each id is looked up with a blocking local query, and the callback runs before this
        // method returns. Example: three ids of which two are found give onResult(false, [those
        // two]); an empty id list gives onResult(true, []).
        List<Team> found = new ArrayList<>();
        for (String tid : tids) {
            Team t = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
            if (t != null) {
                if (t.isMyTeam()) {
                    teams.put(tid, t);
                }
                found.add(t);
            }
        }
        if (callback != null) {
            callback.onResult(found.size() == tids.size(), found);
        }
    }

    // ---------------------------------------------------------------- members

    public List<TeamMember> getTeamMemberList(String tid) {
        // On a miss, an empty list from the blocking query is returned without caching, so the
        // next call queries again; otherwise the list is cached and a copy of the stored values is
        // returned, in map order.
        Map<String, TeamMember> map = members.get(tid);
        if (map == null) {
            List<TeamMember> list = NIMClient.getService(TeamService.class).queryMemberListBlock(tid);
            if (list.isEmpty()) {
                return list;
            }
            putMembers(tid, list);
            map = members.get(tid);
        }
        return new ArrayList<>(map.values());
    }

    public List<TeamMember> getTeamMembers(String tid) {
        return getTeamMemberList(tid);
    }

    public List<TeamMember> getMembers(String tid) {
        return getTeamMemberList(tid);
    }

    public TeamMember getTeamMember(String tid, String account) {
        if (tid == null || account == null) {
            return null;
        }
        Map<String, TeamMember> map = members.get(tid);
        // A member not in the cache is queried directly and returned without being stored.
        TeamMember m = map == null ? null : map.get(account);
        if (m == null) {
            m = NIMClient.getService(TeamService.class).queryTeamMemberBlock(tid, account);
        }
        return m;
    }

    public TeamMember getMember(String tid, String account) {
        return getTeamMember(tid, account);
    }

    public void fetchTeamMemberList(final String tid, final TeamCallback<List<TeamMember>> callback) {
        // Replaces the cached members on success but, unlike refreshMembers, does not notify
        // member listeners; failures give (false, null).
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> list) {
                putMembers(tid, list);
                if (callback != null) {
                    callback.onResult(true, list);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public void fetchTeamMembers(String tid, TeamCallback<List<TeamMember>> callback) {
        fetchTeamMemberList(tid, callback);
    }

    public void fetchMembers(String tid, TeamCallback<List<TeamMember>> callback) {
        fetchTeamMemberList(tid, callback);
    }

    /** The member's nick in the team, else the user's name. */
    public String getTeamMemberDisplayName(String tid, String account) {
        // Example: a member with team nick "Lead" shows "Lead"; without one, the name from
        // UserInfoCache, which itself falls back to the account.
        TeamMember m = getTeamMember(tid, account);
        if (m != null && !TextUtils.isEmpty(m.getTeamNick())) {
            return m.getTeamNick();
        }
        return UserInfoCache.getInstance().getDisplayName(account);
    }

    public String getTeamNickName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public String getTeamUserName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public String getMemberNick(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    // ---------------------------------------------------------------- listeners

    public void addTeamListener(TeamListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event; change
        // listeners follow the same rule.
        if (!teamListeners.contains(listener)) {
            teamListeners.add(listener);
        }
    }

    public void removeTeamListener(TeamListener listener) {
        teamListeners.remove(listener);
    }

    public void registerTeamListener(TeamListener listener) {
        addTeamListener(listener);
    }

    public void unregisterTeamListener(TeamListener listener) {
        removeTeamListener(listener);
    }

    public void addMemberListener(TeamListener listener) {
        addTeamListener(listener);
    }

    public void addTeamChangeListener(TeamChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeTeamChangeListener(TeamChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addListener(TeamChangeListener listener) {
        addTeamChangeListener(listener);
    }

    public void removeListener(TeamChangeListener listener) {
        removeTeamChangeListener(listener);
    }

}
