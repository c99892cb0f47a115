/*
 * Fetches friend suggestions once, on the io scheduler, and hands them to the view on the main
 * thread. The subscription is registered with the base presenter.
 */
package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.im.data.FriendRecommendRemote;
import com.obvolio.radar.tv.present.im.data.FriendRecommendSource;
import com.obvolio.radar.tv.present.im.search.FriendRecommendView;

/**
 * Loads the people the server suggests as friends.
 */
public class RecommendPresent extends BasePresenter {

    private final FriendRecommendView view;
    /**
     * The source is fixed here rather than passed in.
     */
    private final FriendRecommendSource source = new FriendRecommendRemote();

    public RecommendPresent(FriendRecommendView view) {
        this.view = view;
    }

    public void initSubscriptions() {
        addSubscription(source.loadRecommendFriends()
                .compose(SchedulerTransformer.<FriendRecommendResponse>create())
                .subscribe(new ErrorSubscriber<FriendRecommendResponse>(view) {
                    @Override
                    public void onNext(FriendRecommendResponse response) {
                        // A reply whose state flag is false is dropped silently, as is any failure
                        // that reaches onFail; the view is not told. A token error still goes to
                        // the view's onAuthError, since BaseView-style views are
                        // AuthErrorListeners only if FriendRecommendView is one.
                        if (response != null && response.isState()) {
                            view.showRecommendFriends(response);
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                    }
                }));
    }
}
