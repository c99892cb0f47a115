/*
 * Searches the locally cached users and teams for a query and hands the view one flat list: a
 * label row followed by matching contacts, then a label row followed by matching teams. search
 * drops any earlier search, zips the lists built by contactsMatching and teamsMatching into a
 * SearchResult, flattens that into display items, and delivers them to the view. An empty query
 * skips both lookups and shows an empty list at once.
 */
package com.obvolio.radar.tv.present.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.im.search.IMSearchView;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class ContactSearchPresenter extends BasePresenter {
    private com.obvolio.radar.tv.present.im.search.IMSearchView view;

    public ContactSearchPresenter(IMSearchView view) {
        this.view = view;
    }

    /**
     * Holds the latest search so the next call can unsubscribe it first, which keeps results for
     * an older query from reaching the view after a newer query has started.
     */
    private Subscription subscription;

    public void search(final String query) {
        // Null only before the first non-empty search.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (TextUtils.isEmpty(query)) {
            view.showSearchResults(new ArrayList<IMSearchItem>());
        } else {
            // zip waits for one list from each source and pairs them, so nothing is shown until
            // both lookups finish, and an error in either one ends the combined stream.
            subscription = Observable.zip(contactsMatching(query), teamsMatching(query), new rx.functions.Func2<List<ContactItem>, List<TeamItem>, SearchResult>() {
                @Override
                public SearchResult call(List<ContactItem> contactItems, List<TeamItem> teamItems) {
                    SearchResult result = new SearchResult();
                    result.contacts = contactItems;
                    result.teams = teamItems;
                    return result;
                }
            }).flatMap(new rx.functions.Func1<SearchResult, Observable<List<IMSearchItem>>>() {
                @Override
                public Observable<List<IMSearchItem>> call(SearchResult searchResult) {
                    return buildSearchItems(searchResult);
                }

                public Observable<List<IMSearchItem>> buildSearchItems(SearchResult searchResult) {
                    List<IMSearchItem> searchItems = new ArrayList<>();
                    // Each section label takes its text from the first item's belong group, and a
                    // section with no matches gets no label at all; for example, two matching
                    // contacts and no teams give three items: label, contact, contact.
                    if (searchResult.contacts != null && searchResult.contacts.size() > 0) {
                        searchItems.add(new LabelItem(searchResult.contacts.get(0).getBelongGroup()));
                        searchItems.addAll(searchResult.contacts);
                    }
                    if (searchResult.teams != null && searchResult.teams.size() > 0) {
                        searchItems.add(new LabelItem(searchResult.teams.get(0).getBelongGroup()));
                        searchItems.addAll(searchResult.teams);
                    }

                    // emit the whole list as one item
                    return Observable.<List<IMSearchItem>>just(searchItems);
                }
            }).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<List<IMSearchItem>>() {
                @Override
                public void onNext(List<IMSearchItem> imSearchItems) {
                    onSearchResults(imSearchItems);
                }

                public void onSearchResults(List<IMSearchItem> imSearchItems) {
                    view.showSearchResults(imSearchItems);
                }
            });

            // Also registered with the BasePresenter subscriptions, besides being kept in the
            // subscription field for cancelling.
            addSubscription(subscription);
        }
    }

    private Observable<List<ContactItem>> contactsMatching(final String query) {
        return RxRetry.fromCallable(new RxRetry.ThrowingSupplier<List<ContactItem>>() {
            @Override
            public List<ContactItem> getValue() throws Exception {
                return queryContacts();
            }

            public List<ContactItem> queryContacts() throws Exception {
                List<NimUserInfo> nimUserInfos = UserInfoCache.getInstance().getAllUsers();
                // The users are copied into a new list so that the iterator.remove below only
                // shrinks this copy and never the list returned by the cache.
                List<UserInfoProvider.UserInfo> list = new ArrayList<>(nimUserInfos.size());
                if (!nimUserInfos.isEmpty()) {
                    list.addAll(nimUserInfos);
                }
                Iterator<UserInfoProvider.UserInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    UserInfoProvider.UserInfo u = iterator.next();
                    // A user is kept if the display name contains the query as typed, or its
                    // lowercase form contains it, or the account contains it. The query itself is
                    // never lowercased: for the name "Anna", the query "ann" fails the first check
                    // but passes the second, while "ANN" matches neither.
                    if (!UserInfoCache.getInstance().getDisplayName(u.getAccount()).contains
                            (query)) {
                        if (!UserInfoCache.getInstance().getDisplayName(u.getAccount()).toLowerCase().contains(query)) {
                            if (!u.getAccount().contains(query)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                List<ContactItem> contactItems = new ArrayList<>();
                for (UserInfoProvider.UserInfo u : list) {
                    ContactItem item = new ContactItem(u);
                    // This text becomes the contacts section label in buildSearchItems.
                    item.setBelongGroup("Contacts");
                    contactItems.add(item);
                }
                return contactItems;
            }
        });
    }

    private Observable<List<TeamItem>> teamsMatching(final String query) {
        return RxRetry.fromCallable(new RxRetry.ThrowingSupplier<List<TeamItem>>() {
            @Override
            public List<TeamItem> getValue() throws Exception {
                return queryTeams();
            }

            public List<TeamItem> queryTeams() throws Exception {
                List<Team> teams = TeamManager.getInstance().getTeams();
                // The teams are copied before filtering, for the same reason as the users above.
                List<Team> list = new ArrayList<>(teams.size());
                if (!teams.isEmpty()) {
                    list.addAll(teams);
                }
                Iterator<Team> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Team t = iterator.next();
                    // Team names are matched case-sensitively only, with no lowercase or id
                    // fallback.
                    if (!t.getName().contains(query)) {
                        iterator.remove();
                    }
                }

                List<TeamItem> teamItems = new ArrayList<>();
                for (Team t : list) {
                    TeamItem item = new TeamItem(t);
                    item.setBelongGroup("Groups");
                    teamItems.add(item);
                }
                return teamItems;
            }
        });
    }

    /**
     * Carries the two result lists from the zip step into the flatMap step.
     */
    public static class SearchResult {
        public List<ContactItem> contacts;
        public List<TeamItem> teams;
    }
}
