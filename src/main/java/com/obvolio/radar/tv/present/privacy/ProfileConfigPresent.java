/*
 * Refreshes the cached profile option lists from the server and stores them in preferences through
 * PrefsUtil. The stored "profile_version" is sent with the request. When the response is
 * successful and marks a refresh, the new version and eight option lists are written as string
 * sets. The request is subscribed inside an RxRetry.fromCallable supplier, so it only starts when
 * the outer observable runs. The outer emission is ignored, and, unlike the other presenters,
 * neither subscription is passed to addSubscription.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ProfileConfigResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.HashSet;
import java.util.List;

import rx.Observable;

public class ProfileConfigPresent extends BasePresenter{

    public void initSubscriptions(){
        Observable<Integer> observable = RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Integer>() {
            @Override
            public Integer getValue() throws Exception {
                // This is the version saved by the last refresh; it is replaced only when a
                // response marks refresh.
                String configVersion = PrefsUtil.get(App.getAppContext(), "profile_version");
                // The inner request is subscribed here with no SchedulerTransformer of its own.
                // Its callbacks therefore run wherever the API observable emits.
                ObvoLioApi.ApiFactory.getInstance().getProfileDetailConfig("getDetailConfig",
                        configVersion)
                        .subscribe(new AbstractSubscriber<ProfileConfigResponse>() {
                            @Override
                            public void onNext(ProfileConfigResponse response) {
                                handleResponse(response);
                            }
                            @Override
                            public void onError(Throwable e) {
                                // On error nothing is stored and the old version remains, so the
                                // next run sends the same version again.
                                super.onError(e);
                            }

                            public void handleResponse(ProfileConfigResponse response){
                                if (response.isSuccessful()) {
                                    ProfileConfigResponse.Data renewData = response.getResponseData();
                                    // An unsuccessful response, or one with refresh false, leaves
                                    // all preferences untouched.
                                    if (renewData.isRefresh()) {
                                        String version = renewData.getConfigVersion();
                                        ProfileConfigResponse.ConfigInfo configInfo = renewData.getConfigInfo();
                                        // Each list is copied into a new HashSet when stored, so
                                        // duplicates collapse and order is lost: ["a", "b", "a"]
                                        // is stored as {"a", "b"}.
                                        List<String> relationShipList = configInfo.getRelationShip();
                                        List<String> personalityList = configInfo.getPersonality();
                                        List<String> sportList = configInfo.getSports();
                                        List<String> musicList = configInfo.getMusic();
                                        List<String> foodList = configInfo.getFood();
                                        List<String> movieList = configInfo.getMovies();
                                        List<String> bookList = configInfo.getBooks();
                                        List<String> travelList = configInfo.getTravel();
                                        // The version is written in the same branch as the lists,
                                        // so a stored version always comes from a response that
                                        // also supplied lists.
                                        PrefsUtil.put(App.getAppContext(), "profile_version", version);
                                        PrefsUtil.put(App.getAppContext(), "profile_relationship", new HashSet<>(relationShipList));
                                        PrefsUtil.put(App.getAppContext(), "profile_personality", new HashSet<>(personalityList));
                                        PrefsUtil.put(App.getAppContext(), "profile_sports", new HashSet<>(sportList));
                                        PrefsUtil.put(App.getAppContext(), "profile_music", new HashSet<>(musicList));
                                        PrefsUtil.put(App.getAppContext(), "profile_food", new HashSet<>(foodList));
                                        PrefsUtil.put(App.getAppContext(), "profile_movies", new HashSet<>(movieList));
                                        PrefsUtil.put(App.getAppContext(), "profile_books", new HashSet<>(bookList));
                                        PrefsUtil.put(App.getAppContext(), "profile_travel", new HashSet<>(travelList));
                                    }
                                }
                            }
                        });
                // null serves only as the completion value; the outer handleResult does nothing
                // with it.
                return null;
            }
        });

        // The only effect of this subscription is to run the supplier above, which starts the
        // config request.
        observable.compose(SchedulerTransformer.<Integer>create())
                .subscribe(new AbstractSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        handleResult(integer);
                    }
                    public void handleResult(Integer result){

                    }
                });
    }

}
