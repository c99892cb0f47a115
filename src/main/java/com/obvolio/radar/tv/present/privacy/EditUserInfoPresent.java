/*
 * Sends single-field profile edits to the remote API and reports each outcome to the view. Every
 * public update method gets an observable from the ObvoLioApi.ApiFactory instance, using the
 * action name "editUser" and the new value. It then passes that observable to subscribeEdit, which
 * applies SchedulerTransformer, turns the result into onSaveSuccess or onSaveFailure, and hands
 * the subscription to BasePresenter through addSubscription. The update calls do not depend on
 * each other and several can be pending at once. The view callbacks carry no argument, so the view
 * cannot tell from a callback which field was saved.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.bean.EditUserInfoResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import rx.Observable;
import rx.Subscription;

public class EditUserInfoPresent extends BasePresenter {
    /**
     * Typed as CityListView, but only onSaveSuccess and onSaveFailure are used here.
     */
    private CityListView view;

    public EditUserInfoPresent(CityListView view) {
        super();
        this.view = view;
    }

    /**
     * The value is forwarded unchanged. Nothing here validates, trims or null-checks it, and the
     * same holds for every update method below.
     */
    public void updateHeadImage(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyUseImage("editUser", param);
        subscribeEdit(observable);
    }

    public void updateTitle(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyTitle("editUser", param);
        subscribeEdit(observable);
    }

    public void updateNickName(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyNickName("editUser", param);
        subscribeEdit(observable);
    }

    public void updateAboutMe(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyAboutMe("editUser", param);
        subscribeEdit(observable);
    }

    public void updateRelationship(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyRelationship("editUser", param);
        subscribeEdit(observable);
    }

    public void updateWork(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyWork("editUser", param);
        subscribeEdit(observable);
    }

    public void updateSchool(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifySchool("editUser", param);
        subscribeEdit(observable);
    }

    public void updateHomeTown(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyHomeTown("editUser", param);
        subscribeEdit(observable);
    }

    public void updatePersonality(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyPersonality("editUser", param);
        subscribeEdit(observable);
    }

    public void updateSport(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifySport("editUser", param);
        subscribeEdit(observable);
    }

    public void updateMusic(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyMusic("editUser", param);
        subscribeEdit(observable);
    }

    public void updateFood(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyFood("editUser", param);
        subscribeEdit(observable);
    }

    public void updateMovies(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyMovies("editUser", param);
        subscribeEdit(observable);
    }

    public void updateBooks(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyBooks("editUser", param);
        subscribeEdit(observable);
    }

    public void updateTravel(String param) {
        Observable<EditUserInfoResponse> observable =
                ObvoLioApi.ApiFactory.getInstance().modifyTravel("editUser", param);
        subscribeEdit(observable);
    }

    /**
     * Shared by all fifteen update methods, so a change here changes how every field edit is
     * reported. One edit leads to exactly one view call per subscriber event: onNext leads to
     * success or failure depending on the response, and onError always leads to failure.
     */
    private void subscribeEdit(Observable<EditUserInfoResponse> observable) {
        Subscription subscription = observable.compose(SchedulerTransformer.<EditUserInfoResponse>create())
                .subscribe(new AbstractSubscriber<EditUserInfoResponse>() {
                    @Override
                    public void onNext(EditUserInfoResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base AbstractSubscriber handling runs first, before the view hears
                        // about the failure.
                        super.onError(e);
                        // Transport errors and rejected responses both end in onSaveFailure, so
                        // the view sees one failure path for both.
                        view.onSaveFailure();
                    }

                    public void handleResponse(EditUserInfoResponse response) {
                        // Only the response's own success flag decides the outcome. The response
                        // content is not passed on, so a caller that needs the saved value must
                        // reload it.
                        if (response.isSuccessful()) {
                            view.onSaveSuccess();
                        } else {
                            view.onSaveFailure();
                        }

                    }
                });
        // Registering the subscription lets BasePresenter track it alongside the presenter's other
        // requests.
        addSubscription(subscription);
    }
}
