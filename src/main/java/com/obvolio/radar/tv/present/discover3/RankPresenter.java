/*
 * Fetches the weekly period rank for today's date and passes either the rank data or an error
 * signal to PeriodRankView. The date is computed on each initSubscriptions call, so calling it
 * again after midnight asks for the new day.
 */
package com.obvolio.radar.tv.present.discover3;

import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.discover2.PeriodRankView;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RankPresenter extends BasePresenter {

    private PeriodRankView view;

    public RankPresenter(PeriodRankView view) {
        this.view = view;
    }

    /**
     * Asks for the weekly rank of the current day. A failed response and an error both call
     * showPeriodRankError.
     */
    public void initSubscriptions() {
        // A local formatter uses the device's default time zone and gives the year, month and day
        // run together as eight digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String period = formatter.format(new Date());

        addSubscription(ObvoLioApi.ApiFactory.getInstance()
                .getPeriodRank("getPeriodRank", period, "", "weekly", null, null)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResponse((PeriodRankResponse) o);
            }

            public void handleResponse(PeriodRankResponse response) {
                if (response.isSuccessful()) {
                    RankPresenter.this.view.showPeriodRank(response.getData());
                } else {
                    RankPresenter.this.view.showPeriodRankError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The base subscriber's error handling runs before the view is told.
                super.onError(throwable);
                RankPresenter.this.view.showPeriodRankError();
            }

        }));
    }


}
