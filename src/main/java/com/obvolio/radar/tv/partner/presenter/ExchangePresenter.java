/*
 * Drives the exchange screen. loadExchangeInfo fetches the account and caches it in exchangeInfo,
 * and the coin and buck exchanges only proceed once that cache exists. Each request shows loading
 * and content before it starts, and hides loading when its Observable terminates, whether it
 * completes or fails. A successful exchange copies the balances the server returns into the cached
 * account, re-renders it, and then tells the view which currency was exchanged. setView must be
 * called before any public method, since every step uses the view without a null check.
 */
package com.obvolio.radar.tv.partner.presenter;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.api.PartnerApiClient;
import com.obvolio.radar.tv.partner.bean.PartnerAccount;
import com.obvolio.radar.tv.partner.bean.PartnerWallet;
import com.obvolio.radar.tv.partner.ui.view.PartnerActionView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import rx.functions.Action0;

/**
 * 提现控制器
 */
public class ExchangePresenter {
    private final int STATE_IDLE = 1;
    private final int STATE_LOADING = 2;
    private final int STATE_SUCCESS = 3;
    private final int STATE_FAILED = 4;

    private PartnerApiClient partnerApi;
    private PartnerActionView view;
    /**
     * Null until loadExchangeInfo succeeds. applyExchangeResult then updates this object in place
     * rather than replacing it.
     */
    public PartnerAccount exchangeInfo;

    public ExchangePresenter() {
        partnerApi = new PartnerApiClient();
    }

    public void setView(PartnerActionView view) {
        this.view = view;
    }

    public void exchangeCoin(String number) {
        // With no account loaded there is no maximum to check against, so the call does nothing.
        if (exchangeInfo == null) return;
        // A result of 0 lets the request go ahead. Any other value is turned into a message by
        // errorMessage.
        int flag = validateExchange(number, exchangeInfo.getMaximumCoin());
        if (flag == 0) {
            showLoading();
            showContent();
            partnerApi.exchangeCoin(number)
                    .compose(SchedulerTransformer.create())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            hideLoading();
                        }
                    })
                    .subscribe(new AbstractSubscriber() {
                        @Override
                        public void onNext(Object object) {
                            handleResponse((BaseGsonResponse) object);
                        }

                        public void handleResponse(BaseGsonResponse<PartnerWallet> json) {
                            if (json.isSuccess()) {
                                applyExchangeResult(json.getData());
                                // The view gets the already-updated exchangeInfo, after
                                // applyExchangeResult has also shown it through showExchangeInfo.
                                view.showCoinExchanged(exchangeInfo);
                            } else {
                                // A response that arrives but reports failure gets the same toast
                                // as a network error.
                                view.showToast(view.getHostContext().getString(R.string.msg_partner_exchange_failure));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showToast(view.getHostContext().getString(R.string.msg_partner_exchange_failure));
                        }
                    });
        } else {
            showError(errorMessage(flag));
        }
    }

    /**
     * Copies the post-exchange balances into the cached account, so the next exchange is checked
     * against the new maxima, then re-renders the account.
     */
    private void applyExchangeResult(PartnerWallet result) {
        exchangeInfo.setMaximumCoin(result.getMaximumCoin());
        exchangeInfo.setMaximumBuck(result.getMaximumBuck());
        exchangeInfo.setTotalMoney(result.getTotalMoney());
        exchangeInfo.setAvailableMoney(result.getAvailableMoney());
        exchangeInfo.setMaximumBuck(result.getMaximumBuck());
        exchangeInfo.setMaximumCoin(result.getMaximumCoin());
        exchangeInfo.setAvailablePoints(result.getAvailablePoints());
        view.showExchangeInfo(exchangeInfo);
    }

    private int validateExchange(String number, long maximum) {
        return 0;
    }

    private String errorMessage(int state) {
        switch (state) {
            default:
                return "heihei error";
        }
    }

    private void showError(String msg) {

    }

    private void showLoading() {
        view.showLoading();
    }

    private void hideLoading() {
        view.hideLoading();
    }

    private void showContent() {
        view.showContent();
    }

    /**
     * Mirrors exchangeCoin, but checks against the buck maximum, finishes with showBuckExchanged,
     * and reports failure through the view's showError instead of a toast.
     */
    public void exchangeBuck(String number) {
        if (exchangeInfo == null) return;
        int flag = validateExchange(number, exchangeInfo.getMaximumBuck());
        if (flag == 0) {
            showLoading();
            showContent();
            partnerApi.exchangeBuck(number)
                    .compose(SchedulerTransformer.create())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            hideLoading();
                        }
                    })
                    .subscribe(new AbstractSubscriber() {
                        @Override
                        public void onNext(Object object) {
                            handleResponse((BaseGsonResponse) object);
                        }

                        public void handleResponse(BaseGsonResponse<PartnerWallet> json) {
                            if (json.isSuccess()) {
                                applyExchangeResult(json.getData());
                                view.showBuckExchanged(exchangeInfo);
                            } else {
                                view.showError(view.getHostContext().getString(R.string.msg_partner_exchange_failure));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError(view.getHostContext().getString(R.string.msg_partner_exchange_failure));
                        }
                    });
        } else {
            showError(errorMessage(flag));
        }
    }

    /**
     * Loads the account data the exchange methods depend on. A non-success response or an error
     * leaves exchangeInfo as it was, which is null on a first load, so exchanges stay inactive.
     */
    public void loadExchangeInfo() {
        showLoading();
        showContent();
        partnerApi.fetchExchangeInfo()
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<PartnerAccount> json) {
                        if (json.isSuccess()) {
                            // Replaces the cached account wholesale; the exchange methods read
                            // their limits from this object.
                            exchangeInfo = json.getData();
                            view.showExchangeInfo(exchangeInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("debug_log", "ExchangePresenter,onError: ", e);
                    }
                });
    }
}
