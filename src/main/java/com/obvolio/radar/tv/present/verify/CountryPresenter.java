/*
 * Loads the country list for a picker and filters it by the typed name. requestCountries always
 * fetches from the server, writes the JSON and a timestamp into the country_cache preferences
 * shared with the verify presenters, and keeps the response in memory. It then emits a flat list
 * of letter titles and countries to the view. filterCountries works only on that in-memory
 * response, so it must follow a successful requestCountries. Both pipelines run through
 * SchedulerTransformer and report failures via view.showError.
 */
package com.obvolio.radar.tv.present.verify;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.verify.view.CountryListView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountryPresenter extends BasePresenter {
    private CountryListView view;
    /**
     * This stays null until the grouped list has been built once. Until then filterCountries emits
     * an empty list.
     */
    private CountryResponse cachedResponse;

    public CountryPresenter(CountryListView view) {
        this.view = view;
    }

    public void requestCountries() {
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getCountry("countryMobileMap")
                .compose(ResponseCheckTransformer.<CountryResponse>create())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object a) {
                        cacheCountries((CountryResponse)a);
                    }

                    public void cacheCountries(CountryResponse countryResponse) {
                        LogUtil.log("CountryPresent", "get country form server");
                        PrefsUtil.putString(App.getAppContext(), "country_cache", "country",
                                JsonUtil.toJson(countryResponse));
                        PrefsUtil.putLong(App.getAppContext(), "country_cache", "country_cache_time_key", System.currentTimeMillis());
                    }
                })
                .first(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return isValid((CountryResponse) s);
                    }

                    public Boolean isValid(CountryResponse countryResponse) {
                        return countryResponse != null;
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return buildCountryObservable((CountryResponse) s);
                    }

                    public Observable<List<CountryWrap>> buildCountryObservable(final CountryResponse countryResponse) {
                        return Observable.create(new Observable.OnSubscribe() {
                            @Override
                            public void call(Object s) {
                                emitCountries((Subscriber<? super List<CountryWrap>>)s);
                            }

                            public void emitCountries(Subscriber<? super List<CountryWrap>> subscriber) {
                                cachedResponse = countryResponse;
                                subscriber.onNext(groupByLetter(countryResponse.getData().getArray()));
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .compose(SchedulerTransformer.<List<CountryWrap>>create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object a) {
                        handleCountries((List<CountryWrap>)a);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleCountries(List<CountryWrap> wraps) {
                        view.showCountries(wraps);
                    }
                })
        );
    }

    // Builds a list sorted by first letter: a title entry per letter followed by its countries.
    private List<CountryWrap> groupByLetter(LinkedHashMap<String, List<Country>> countryMap) {
        Set<Map.Entry<String, List<Country>>> entries = countryMap.entrySet();
        char[] indexChars = new char[countryMap.size()];
        int i = 0;
        Iterator<Map.Entry<String, List<Country>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            // Only the first character of each key is kept, so every key must be non-empty.
            indexChars[i] = iterator.next().getKey().charAt(0);
            i++;
        }
        // Sorting reorders the groups. For example, map keys C, A, B give indexChars A, B, C, so
        // the A title and its countries come first.
        Arrays.sort(indexChars);
        List<CountryWrap> countries = new ArrayList<>();
        for (char index : indexChars) {
            // The lookup uses the single character as the key, so a key longer than one character
            // returns null and its group is left out.
            List<Country> members = countryMap.get(String.valueOf(index));
            if (members != null) {
                // Type 1 marks a letter title, which carries no country, and type 2 marks a
                // country row under that letter.
                countries.add(new CountryWrap(1, String.valueOf(index), null));
                for (Country country : members) {
                    countries.add(new CountryWrap(2, String.valueOf(index), country));
                }
            }
        }
        return countries;
    }

    /**
     * Only the query's first letter selects countries. For example, "ger" becomes key "G", and
     * every country in the G group is emitted, each wrapped with the full query and the true flag.
     * A null or blank query restores the full grouped list. Results go to appendCountries, not
     * showCountries.
     */
    public void filterCountries(final String countryName) {
        addSubscription(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitFiltered((Subscriber) o);
            }

            public void emitFiltered(Subscriber<? super List<CountryWrap>> subscriber) {
                List<CountryWrap> wraps = new ArrayList<>();
                if (cachedResponse != null) {
                    LinkedHashMap<String, List<Country>> countryMap = cachedResponse.getData().getArray();
                    if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryName.trim())) {
                        String key = countryName.substring(0, 1).toUpperCase();
                        List<Country> group = countryMap.get(key);
                        if (group != null) {
                            for (Country c : group) {
                                CountryWrap wrap = new CountryWrap(2,
                                        countryName, c, true);
                                wraps.add(wrap);
                            }
                        }
                    } else {
                        wraps = groupByLetter(countryMap);
                    }
                }
                subscriber.onNext(wraps);
                subscriber.onCompleted();
            }
        })
                .compose(SchedulerTransformer.<List<CountryWrap>>create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object a) {
                        handleFiltered((List<CountryWrap>)a);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleFiltered(List<CountryWrap> wraps) {
                        view.appendCountries(wraps);
                    }
                })
        );
    }
}
