/*
 * Shared logic for presenters that send and check verification codes and that pick the user's
 * country. Subclasses supply the two request observables and the persistence of the last send
 * time. sendBindCode and verifyCode wrap those requests with progress on subscribe and off on
 * terminate, then map results to VerifyCodeView calls. loadCountries reads the country list from
 * the shared country_cache preferences entry, and falls back to the network and fills the cache
 * when that entry is empty.
 */
package com.obvolio.radar.tv.present.verify;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.verify.remote.VerifyCodeApiImpl;
import com.obvolio.radar.tv.present.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class AbstractVerifyCodePresenter extends BasePresenter {
    private final VerifyCodeApiImpl cooldownTracker = new VerifyCodeApiImpl();
    private VerifyCodeView view;

    public AbstractVerifyCodePresenter(VerifyCodeView verifyCodeView) {
        this.view = verifyCodeView;
    }

    /**
     * Subclasses store the moment a code was sent and report the milliseconds since then. Nothing
     * in this class calls either method; callers combine them to enforce a resend wait.
     */
    public abstract long getTimeSinceCodeSent();
    public abstract void markCodeSent();

    /**
     * The subclasses here ignore codeType and wfid's naming and send their own fixed action name
     * with the other arguments.
     */
    protected abstract Observable<VerifyCodeResponse> requestSendCode(String codeType, String wfid, String phone, String captcha);
    protected abstract Observable<CheckVerifyCodeResponse> requestVerifyCode(String verifyName, String code);

    /**
     * The progress indicator appears on subscribe and is hidden on terminate, which covers both
     * success and error, so it does not stay visible after a failure.
     */
    public void sendBindCode(String wfid, String phone, String captcha) {
        addSubscription(requestSendCode("SMSBIND", wfid, phone, captcha)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(false);
                    }
                })
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((VerifyCodeResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    public void handleResponse(VerifyCodeResponse codeResponse) {
                        // Codes 1000 and 1006 hand the whole response to two different view
                        // methods. Codes 1007, 1005 and 1002 show fixed messages, and any other
                        // code shows the generic failure text.
                        if (codeResponse.getData().getRet() == 1000) {
                            view.showVerifyCodeResult(codeResponse);
                        } else if (codeResponse.getData().getRet() == 1007) {
                            view.showMessage("This number has been used by other account, please try another mobile number.");
                        } else if (codeResponse.getData().getRet() == 1005) {
                            view.showMessage("Please try again in 60s.");
                        } else if (codeResponse.getData().getRet() == 1002) {
                            view.showMessage("Sorry, you have reached the verification limit. Please try again tomorrow.");
                        } else if (codeResponse.getData().getRet() == 1006) {
                            view.showSendResult(codeResponse);
                        } else {
                            view.showMessage("Failed to send the code. Please try again.");
                        }
                    }
                })
        );
    }

    /**
     * The cache path returns without any network call. The network path runs only when no country
     * JSON has been stored yet, either by this method or by CountryPresenter.
     */
    public void loadCountries(final String countryCode) {
        String countryJson = PrefsUtil.getString(App.getAppContext(), "country_cache", "country", "");
        if (!TextUtils.isEmpty(countryJson)) {
            CountryResponse countries = JsonUtil.fromJson(countryJson, CountryResponse.class);
            selectCountry(countries, countryCode);
            return;
        }

        // Each response is written to the cache before the null check. first then takes the first
        // non-null response and completes, and it fails with NoSuchElementException if none
        // arrives.
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getCountry("countryMobileMap")
                .compose(ResponseCheckTransformer.<CountryResponse>create())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        cacheCountries((CountryResponse) o);
                    }

                    public void cacheCountries(CountryResponse countryResponse) {
                        PrefsUtil.putString(App.getAppContext(), "country_cache", "country",
                                JsonUtil.toJson(countryResponse));
                    }
                })
                .first(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return isValid((CountryResponse) o);
                    }

                    public Boolean isValid(CountryResponse countryResponse) {
                        return countryResponse != null;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleCountries((CountryResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    public void handleCountries(CountryResponse countryResponse) {
                        selectCountry(countryResponse, countryCode);
                    }
                })
        );
    }

    /**
     * Matching ignores case and compares countryCode with each country's sname across every group
     * of the map. countryCode must not be null.
     */
    private void selectCountry(CountryResponse countryResponse, String countryCode) {
        LinkedHashMap<String, List<Country>> data = countryResponse.getData().getArray();
        Collection<List<Country>> countries = data.values();
        for (List<Country> items : countries) {
            for (Country c : items) {
                if (countryCode.equalsIgnoreCase(c.getSname())) {
                    view.showCountry(c);
                    break;
                }
            }
        }
    }

    /**
     * Two messages keep the failure cases apart: a request that fails outright shows "Request
     * error", while a reply that reports failure shows "Invalid code".
     */
    public void verifyCode(String name, String code) {
        addSubscription(requestVerifyCode(name, code)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(false);
                    }
                })
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleCheckResult((CheckVerifyCodeResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        view.showVerifyError("Request error");
                    }

                    public void handleCheckResult(CheckVerifyCodeResponse verifyCodeResponse) {
                        if (verifyCodeResponse.isSuccessful()) {
                            view.showCheckResult(verifyCodeResponse);
                        } else {
                            view.showVerifyError("Invalid code");
                        }
                    }
                }));
    }
}
