/*
 * Reads and writes the user's privacy settings and reports to PrivacyView. Each result carries an
 * integer tag so the view can tell which request it came from: 1 for setDistancePrivacy through
 * ProfileRepositoryImpl, 2 for savePrivacy through setUserSystem, and 3 for the initial
 * getUserSystem load. Both write requests report through onDistanceResponse with their tag. The
 * load reports through onAgeResponse, which takes no tag. Failures in all three methods go to
 * onPrivacyError along with the matching tag.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.privacy.repository.ProfileRepository;
import com.obvolio.radar.tv.present.privacy.repository.ProfileRepositoryImpl;
import com.obvolio.radar.tv.present.privacy.view.PrivacyView;

import rx.Observable;
import rx.Subscription;

public class PrivacyPresent extends BasePresenter {
    private PrivacyView view;
    private ProfileRepository repository;
    public PrivacyPresent(PrivacyView view) {
        super();
        this.view = view;
        repository = new ProfileRepositoryImpl();
    }

    /**
     * The index parameter is the setting value sent to the repository, not the tag. The view
     * always receives 1 for this request.
     */
    public void setDistancePrivacy(final int index ){
        Subscription subscription = repository.setPrivacy(index)
                .compose(SchedulerTransformer.<PrivacyResponse>create())
                .subscribe(new ErrorSubscriber<PrivacyResponse>(view) {
                    @Override
                    public void onNext(PrivacyResponse response) {
                        view.onDistanceResponse(response,1);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMessage) {
                        view.onPrivacyError(e,1);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * The key and param values are passed unchanged under the "setUserSystem" action. Every key
     * reports with tag 2, so the view cannot tell which key a response belongs to.
     */
    public void savePrivacy(String key,String param){
        final int index = 2;
        Observable<PrivacyResponse> observable =  ObvoLioApi.ApiFactory.getInstance().setUserSystem("setUserSystem", key, param);
        Subscription subscription = observable.compose(SchedulerTransformer.<PrivacyResponse>create())
                .subscribe(new ErrorSubscriber<PrivacyResponse>(view) {
                    @Override
                    public void onNext(PrivacyResponse response) {
                        view.onDistanceResponse(response,index);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMessage) {
                        view.onPrivacyError(e,index);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void initSubscriptions() {
        // The tag is used only on failure, because onAgeResponse takes no index.
        final int index = 3;
        Observable<PrivacyAgeResponse> observable =  ObvoLioApi.ApiFactory.getInstance().getUserSystem("getUserSystem");
        Subscription subscription = observable.compose(SchedulerTransformer.<PrivacyAgeResponse>create())
                .subscribe(new ErrorSubscriber<PrivacyAgeResponse>(view) {
                    @Override
                    public void onNext(PrivacyAgeResponse response) {
                        view.onAgeResponse(response);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMessage) {
                        view.onPrivacyError(e,index);
                    }
                });
        addSubscription(subscription);
    }
}
