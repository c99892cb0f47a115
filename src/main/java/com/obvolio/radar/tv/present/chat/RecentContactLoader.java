/*
 * Loads recent contacts once from the NIM message service and gives the visible ones to a
 * RecentContactView. initSubscriptions starts the query, and its callback hands the result to
 * onContactsLoaded. That method keeps the contacts that pass shouldShow, wraps each with
 * RecentContactPresenter's wrap transformer, gathers them into one list and, after the scheduler
 * transform, passes it to showRecentContacts. Visibility is decided per contact by shouldShow and
 * isVisible, where filterMode, fixed at construction, only matters for team sessions.
 */
package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.im.search.RecentContactView;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class RecentContactLoader extends BasePresenter {
    private RecentContactView view;
    /**
     * Read only in isVisible for team sessions; any value other than 2 leaves teams unfiltered by
     * group type.
     */
    private int filterMode;

    public RecentContactLoader(RecentContactView view, int filterMode) {
        this.view = view;
        this.filterMode = filterMode;
    }

    public void initSubscriptions() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int i, List<RecentContact> recentContacts, Throwable e) {
                handleResult(i, recentContacts, e);
            }

            public void handleResult(int i, List<RecentContact> recentContacts, Throwable e) {
                // A failed query or a null list leaves the view untouched: nothing is shown and no
                // error reaches the view.
                if (e == null && recentContacts != null) {
                    onContactsLoaded(recentContacts);
                }
            }
        });
    }

    private void onContactsLoaded(List<RecentContact> recentContacts) {
        rx.Observable<List<RecentContactWrap>> observable = rx.Observable.from(recentContacts).filter(new rx.functions.Func1() {
            @Override
            public Object call(Object recentContact) {
                return filter((RecentContact) recentContact);
            }

            public Boolean filter(RecentContact recentContact) {
                return shouldShow(recentContact);
            }
        }).compose(new RecentContactPresenter.RecentContactWrapOperator()).toList();


        addSubscription(observable.compose(SchedulerTransformer.<List<RecentContactWrap>>create()).subscribe(new AbstractSubscriber<List<RecentContactWrap>>() {
            @Override
            public void onNext(List<RecentContactWrap> recentContacts) {
                applyLoaded(recentContacts);
            }

            public void applyLoaded(List<RecentContactWrap> recentContacts) {
                view.showRecentContacts(recentContacts);
            }
        }));
    }

    protected boolean shouldShow(RecentContact recentContact) {
        if (recentContact.getContactId().equals("root")) {
            return false;
        }

        return isVisible(recentContact);
    }

    /**
     * visible starts false, so local session ids and any session type other than P2P or Team stay
     * hidden.
     */
    private boolean isVisible(RecentContact recentContact) {
        boolean visible = false;

        if (!LocalSessionIds.isLocalSessionId(recentContact.getContactId())) {
            if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                // A P2P session is shown only when BlacklistManager reports the contact as a
                // friend.
                visible = BlacklistManager.getInstance().isFriend(recentContact.getContactId());
            } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                Team team = TeamManager.getInstance().getTeam(recentContact.getContactId());
                if (team != null) {
                    // filter mode 2 hides teams of this group type
                    visible = filterMode != 2 ||
                            ImUtil.resolveGroupType(team.getId(), SessionTypeEnum.Team.getValue()) != ImUtil.GROUP_TYPE_HASH;
                } else {
                    visible = true;
                }
                // This final check requires a cached team the user belongs to, so a missing team
                // ends hidden whatever the branch above set. Example: with filterMode 1, a cached
                // team with isMyTeam true gives true; with filterMode 2, a GROUP_TYPE_HASH team
                // gives false even when isMyTeam is true.
                visible = visible && team != null && team.isMyTeam();
            }
        }

        return visible;
    }
}
