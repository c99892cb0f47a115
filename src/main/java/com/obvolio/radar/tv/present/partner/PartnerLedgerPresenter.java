/*
 * Loads one page of the exchange list and passes it to a PartnerLedgerView. fetchExchangeList
 * sends the page number with the request, runs it through the shared scheduler transformer, and
 * registers the subscription with the base presenter. A successful response's data goes to
 * showLedger, and a failure goes to showError.
 */
package com.obvolio.radar.tv.present.partner;

import android.content.Context;

import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.partner.view.PartnerLedgerView;
import com.obvolio.radar.tv.ui.activity.partner.PartnerLedgerActivity;
import com.obvolio.radar.tv.util.LogUtil;

public class PartnerLedgerPresenter extends BasePresenter {

    private PartnerLedgerView view;

    private Context context;
    private static int requestCount = 0;


    public PartnerLedgerPresenter(Context context, PartnerLedgerView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Each page needs its own call. Nothing here orders or cancels earlier calls, so several pages
     * can be in flight at once.
     */
    public void fetchExchangeList(int page) {
        LogUtil.d("debug_log", PartnerLedgerActivity.TAG + "--> getExchangeList()  page = " + page);
        addSubscription(
                ObvoLioApi.ApiFactory.getInstance().getExchangeList("ppExchangeList", page)
                        .compose(SchedulerTransformer.<PartnerLedgerResponse>create())
                        .subscribe(new ErrorSubscriber<PartnerLedgerResponse>(view) {
                            @Override
                            public void onNext(PartnerLedgerResponse o) {
                                handleResponse(o);
                            }

                            @Override
                            protected void onFail(Throwable throwable, String code) {
                                LogUtil.d("debug_log", PartnerLedgerActivity.TAG + "--> onFail()");
                                view.showError(throwable, code);
                            }

                            // A response whose isSuccessful() is false is dropped: the view gets
                            // neither showLedger nor showError, so it should not wait for a reply
                            // in that case.
                            public void handleResponse(PartnerLedgerResponse response) {
                                if (response.isSuccessful()) {
                                    PartnerLedgerBean data = response.getData();
                                    view.showLedger(data);
                                }
                            }
                        })
        );
    }
}
