/*
 * Fetches the cash-out switch through CashOutApiImpl and reports it to a CashOutView.
 * loadCashOutSwitch turns the view's progress on when the request is subscribed and off when it
 * ends. It hands the reply to the view only if it carries a non-empty URL; any other reply and any
 * failure show the same star_money_tip message. The subscription is registered with
 * addSubscription from BasePresenter.
 */
package com.obvolio.radar.tv.present.verify;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.verify.remote.CashOutApi;
import com.obvolio.radar.tv.present.verify.remote.CashOutApiImpl;
import com.obvolio.radar.tv.present.verify.view.CashOutView;

public class CashOutPresenter extends BasePresenter {

  private CashOutView cashOutView;
  private CashOutApi cashOutService;
  private ObvoLioApi api;

  public CashOutPresenter(CashOutView cashOutView) {
    this.cashOutView = cashOutView;
    cashOutService = new CashOutApiImpl();
    api = ObvoLioApi.ApiFactory.getInstance();
  }

  public void loadCashOutSwitch() {
    // doOnTerminate fires on both completion and error, so the progress indicator is cleared
    // either way. It does not fire if the subscription is cancelled before the request ends.
    addSubscription(cashOutService.getCashOutSwitch()
        .compose(ResponseCheckTransformer.create())
        .compose(SchedulerTransformer.create())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override public void call() {
            cashOutView.showProgress(true);
          }
        })
        .doOnTerminate(new rx.functions.Action0() {
          @Override public void call() {
            cashOutView.showProgress(false);
          }
        })
        .subscribe(new ErrorSubscriber(cashOutView) {

          @Override protected void onFail(Throwable throwable, String msg) {
            cashOutView.showMessage(App.getAppContext().getString(R.string.star_money_tip));
          }

          @Override public void onNext(Object o) {
            handleResponse((CheckCashOutResponse) o);
          }

          public void handleResponse(CheckCashOutResponse codeResponse) {
            // All three checks must pass: a successful reply, a data object, and a URL that is
            // neither null nor empty. Otherwise the user gets the same tip shown for failures.
            if (codeResponse.isSuccessful() && null != codeResponse.getData() && !TextUtils.isEmpty(codeResponse.getData().getUrl())) {
              cashOutView.showCashOutSwitch(codeResponse);
            } else {
              cashOutView.showMessage(App.getAppContext().getString(R.string.star_money_tip));
            }
          }
        }));
  }

  @Override public void detach() {
    super.detach();
  }
}
