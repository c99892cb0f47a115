/*
 * Tracks which single-chat accounts and which teams the user has muted, in two in-memory lists
 * held by one eager singleton, and tells registered listeners after changes. The account list is
 * loaded by syncMuteList and then kept current by the IM friend mute observer, while the team list
 * is filled only from team update events; both observers take effect only after
 * observeMuteChanges(true). Listeners receive the manager's own list objects, which later changes
 * keep modifying.
 */
package com.obvolio.radar.tv.util.chat;

import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 静音管理类
 */

public class MuteManager {
    private static MuteManager instance = new MuteManager();

    public static MuteManager getInstance() {
        return instance;
    }

    private List<String> mutedAccounts = new ArrayList<>();

    private List<String> mutedTeamIds = new ArrayList<>();

    private List<MuteListener> listeners = new ArrayList<>();
    /**
     * Forwards each server mute change to setMuted or setUnmuted as a P2P change, so listeners
     * hear of it only when the local list actually changes.
     */
    Observer<MuteListChangedNotify> muteObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify muteListChangedNotify) {
            if (muteListChangedNotify.isMute()) {
                setMuted(muteListChangedNotify.getAccount(), SessionTypeEnum.P2P);
            } else {
                setUnmuted(muteListChangedNotify.getAccount(), SessionTypeEnum.P2P);
            }
        }
    };

    private Observer<List<Team>> teamObserver = new Observer<List<Team>>() {

        @Override
        public void onEvent(List<Team> teamList) {
            // Each team's mute flag is mirrored into mutedTeamIds, adding at most one copy of an
            // id; listeners are then told once per event batch, even if no id changed.
            for (Team team : teamList) {
                if (team.mute()) {
                    if (!mutedTeamIds.contains(team.getId())) {
                        mutedTeamIds.add(team.getId());
                    }
                } else {
                    if (mutedTeamIds.contains(team.getId())) {
                        mutedTeamIds.remove(team.getId());
                    }
                }
            }

            for (MuteListener listener : listeners) {
                listener.onMuteListChanged(mutedAccounts, mutedTeamIds);
            }
        }
    };

    public void syncMuteList() {
        // Fetches the account mute list through RxRetry and SchedulerTransformer; when a value
        // arrives it replaces mutedAccounts entirely, dropping any ids set locally before, and
        // listeners are notified.
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {
            @Override
            public List<String> getValue() throws Exception {
                return NIMClient.getService(FriendService.class).getMuteList();
            }
        }).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<List<String>>() {
            @Override
            public void onNext(List<String> value) {
                mutedAccounts = value;
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeamIds);
                }

            }
        });
    }

    public void observeMuteChanges(boolean register) {
        // The same flag goes to both observe calls, so passing true subscribes both observers and
        // passing false later unsubscribes both.
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteObserver,
                register);

        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamObserver, register);
    }

    public void clearMutedAccounts() {
        // Empties the account list in place without notifying listeners, and leaves team mutes
        // untouched.
        mutedAccounts.clear();
    }

    public void addMuteListener(MuteListener listener) {
        // Duplicates are ignored, so one listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMuteListener(MuteListener listener) {
        listeners.remove(listener);
    }

    public boolean isMuted(String id, SessionTypeEnum sessionTypeEnum) {
        // Any type other than P2P, such as a team session, is looked up in the team list.
        return sessionTypeEnum == SessionTypeEnum.P2P ? mutedAccounts.contains(id) :
                mutedTeamIds.contains(id);
    }

    public void setMuted(String id, SessionTypeEnum sessionTypeEnum) {
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            // Listeners are notified only when the id was not already present, so repeated calls
            // change nothing.
            if (!mutedAccounts.contains(id)) {
                mutedAccounts.add(id);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeamIds);
                }
            }
        } else {
            if (!mutedTeamIds.contains(id)) {
                mutedTeamIds.add(id);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeamIds);
                }
            }
        }
    }

    public void setUnmuted(String id, SessionTypeEnum sessionTypeEnum) {
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            // Removes the first matching id and notifies only if it was present.
            if (mutedAccounts.contains(id)) {
                mutedAccounts.remove(id);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeamIds);
                }
            }
        } else {
            if (mutedTeamIds.contains(id)) {
                mutedTeamIds.remove(id);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeamIds);
                }
            }
        }
    }

    public interface MuteListener {
        void onMuteListChanged(List<String> mutedAccounts, List<String> mutedTeamIds);
    }
}
