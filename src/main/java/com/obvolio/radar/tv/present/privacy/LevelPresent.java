/*
 * Fetches the user's level through ProfileRepositoryImpl when initSubscriptions runs and passes
 * the LevelResponse or the error to LevelView. The view is also handed to ErrorSubscriber, whose
 * onFail override sends failures to onLevelError.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.privacy.repository.ProfileRepository;
import com.obvolio.radar.tv.present.privacy.repository.ProfileRepositoryImpl;

import rx.Subscription;

public class LevelPresent extends BasePresenter {
    private LevelView view;
    private ProfileRepository repository;
    public LevelPresent(LevelView view) {
        super();
        this.view = view;
        // The repository is created here rather than passed in, so each presenter owns its own
        // instance.
        repository = new ProfileRepositoryImpl();
    }
    @Override
    public void initSubscriptions() {
        Subscription subscription = repository.getLevel()
                .compose(SchedulerTransformer.<LevelResponse>create())
                .subscribe(new ErrorSubscriber<LevelResponse>(view) {
                    @Override
                    public void onNext(LevelResponse response) {
                        view.onLevelSuccess(response);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMessage) {
                        view.onLevelError(e);
                    }
                });
        addSubscription(subscription);
    }
}
