/*
 * Loads country and city names from raw text resources and notifies LocationView.
 * initSubscriptions reads R.raw.us_country inside RxRetry.fromCallable and passes the parsed names
 * to onCountriesLoaded. loadCities reads R.raw.city into the cities field but only signals
 * onCitiesLoaded, so the view must then call getCities to get the names. Both readers fill fields
 * of this presenter, so the lists handed out are the same instances the next read clears and
 * refills.
 */
package com.obvolio.radar.tv.present.privacy;

import android.content.Context;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * Reads the country and city lists from raw resources. Each read refills its field, so a second
 * read does not repeat the entries.
 */
public class LocationPresent extends BasePresenter {

    private LocationView view;
    private Context context;

    private List<String> countries = new ArrayList<>();
    private List<String> cities = new ArrayList<>();
    private Map<String, List<String>> countryCities = new HashMap<>();

    public LocationPresent(Context context, LocationView view) {
        this.context = context;
        this.view = view;
    }

    public void initSubscriptions() {
        Observable<List<String>> observable = RxRetry.fromCallable(new RxRetry.ThrowingSupplier<List<String>>() {

            @Override
            public List<String> getValue() throws Exception {
                return readCountries(context);
            }
        });
        Subscription subscription =
                observable.compose(SchedulerTransformer.<List<String>>create())
                        .subscribe(new AbstractSubscriber<List<String>>() {
                            @Override
                            public void onNext(List<String> stringList) {
                                handleCountries(stringList);
                            }
                            public void handleCountries(List<String> countries) {
                                view.onCountriesLoaded(countries);
                            }
                        });
        addSubscription(subscription);
    }

    /**
     * Returns the field itself, so the list given to onCountriesLoaded is emptied and refilled if
     * this method runs again.
     */
    public List<String> readCountries(Context context) {
        countries.clear();
        InputStream in = null;
        BufferedReader br = null;
        String line;
        try {
            in = context.getResources().openRawResource(R.raw.us_country);
            br = new BufferedReader(new InputStreamReader(in));
            while ((line = br.readLine()) != null) {
                parseCountry(line);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return countries;
    }

    private void parseCountry(String line) {
        // The bar is escaped because split takes a regular expression. Only the second field is
        // kept: "X|Name|Y" splits into ["X", "Name", "Y"] and adds "Name". A line with no bar
        // yields one element, and arr[1] throws, which stops readCountries.
        String[] arr = line.split("\\|");
        countries.add(arr[1]);
    }

    public void loadCities() {
        Observable<Integer> observable = RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Integer>() {
            @Override
            public Integer getValue() throws Exception {
                readCities(context);
                // The 1 is only a completion signal; handleResult ignores it, and the cities reach
                // the view through getCities.
                return 1;
            }
        });
        Subscription subscription = observable.compose(SchedulerTransformer.<Integer>create())
                .subscribe(new AbstractSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        handleResult(integer);
                    }

                    public void handleResult(Integer result) {
                        view.onCitiesLoaded();
                    }
                });
        addSubscription(subscription);
    }

    public void readCities(Context context) {
        cities.clear();
        InputStream in = null;
        BufferedReader br = null;
        String line;
        try {
            in = context.getResources().openRawResource(R.raw.city);
            br = new BufferedReader(new InputStreamReader(in));
            while ((line = br.readLine()) != null) {
                parseCity(line);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private void parseCity(String line) {
        // Each line is stored verbatim with no splitting, so blank lines become empty entries.
        cities.add(line);
    }

    /**
     * Returns the live field. It is empty until a readCities run has added lines, and its contents
     * change whenever readCities runs again.
     */
    public List<String> getCities() {
        return cities;
    }
}
