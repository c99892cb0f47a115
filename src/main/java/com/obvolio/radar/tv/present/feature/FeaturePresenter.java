/*
 * Pages through featured profiles for a contact list view. loadNext fetches the current page,
 * advances page, merges the new users without duplicates and shows the whole accumulated list.
 * After each page, hasMore is copied from the data source and stops further loads once it is
 * false. reset goes back to page 1, clears both collections and unsubscribes the latest request.
 * showEmpty runs on every termination, on success or error, so it also follows showContacts.
 */
package com.obvolio.radar.tv.present.feature;

import android.util.Log;

import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.feature.data.FeatureDataSource;
import com.obvolio.radar.tv.present.feature.data.FeatureRemoteDataSource;
import com.obvolio.radar.tv.present.contacts.ContactListView;
import com.obvolio.radar.tv.service.bean.UserInfo;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Subscription;

public class FeaturePresenter {
    private FeatureDataSource dataSource;
    private ContactListView view;
    /**
     * Next page to request, starting at 1. It only advances on success, so the next loadNext
     * retries a page that failed.
     */
    private int page;
    private boolean hasMore;
    private Subscription subscription;

    private List<UserInfo> items = new ArrayList<>();
    /**
     * Users already added. Duplicate detection relies on UserInfo's equals and hashCode.
     */
    private HashSet<UserInfo> seenItems = new HashSet<>();

    public FeaturePresenter(ContactListView view){
        this.view = view;
        dataSource = new FeatureRemoteDataSource();
        reset();
    }

    public void reset(){
        page = 1;
        hasMore = true;
        seenItems.clear();
        items.clear();
        if (subscription != null){
            subscription.unsubscribe();
        }
    }

    public void loadNext(){
        // A call made while a request is pending starts another request for the same page, and
        // subscription keeps only the latest one.
        if (hasMore) {
            subscription = dataSource.fetchFeatures(page)
                    .compose(SchedulerTransformer.create())
                    .doOnTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            if (view != null){
                                view.showEmpty();
                            }
                        }
                    })
                    .subscribe(new AbstractSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onItemsLoaded((List<UserInfo>) o);
                        }

                        public void onItemsLoaded(List<UserInfo> list) {
                            // Read after the data source's map step has updated its flag for this
                            // page.
                            hasMore = dataSource.hasMoreItems();
                            page ++;
                            addUniqueItems(list);
                            // An empty accumulated list skips showContacts. For example, a first
                            // page with no users leaves only the showEmpty call from
                            // doOnTerminate.
                            if (!items.isEmpty() && view != null){
                                view.showContacts(items);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("FeaturePresenter", "onError: ", e);
                        }
                    });
        }
    }

    private void addUniqueItems(List<UserInfo> list) {
        for(UserInfo user: list){
            // HashSet.add returns false for a user already seen, so items keeps first-seen order
            // without repeats.
            if(seenItems.add(user)){
                items.add(user);
            }
        }
    }
}
