/*
 * Fetches a discounted product offer, shows it on a PayView, and places in-app billing orders
 * through PurchaseHelper. initSubscriptions starts the product request. onDataReceived keeps the
 * product id list and end time and, if billing is enabled, asks the view to show the offer for the
 * first id. purchase and productIndex translate between the view-side numbers 1 and 2 and the two
 * product ids, and billing results come back through iabCallback. setView supplies the separate
 * PayCallback that is told of success.
 */
package com.obvolio.radar.tv.present.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvolio.radar.tv.bean.DictActivityProductResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.pay.model.ProductApi;
import com.obvolio.radar.tv.present.pay.model.ProductApiImpl;
import com.obvolio.radar.tv.present.pay.model.PurchaseHelper;
import com.obvolio.radar.tv.present.pay.view.PayCallback;
import com.obvolio.radar.tv.present.pay.view.PayView;
import com.obvolio.radar.tv.service.bean.DiscountProductBean;
import com.obvolio.radar.tv.service.iab.manager.IabCallback;
import com.obvolio.radar.tv.service.iab.manager.IabCompletionCallback;
import com.obvolio.radar.tv.service.iab.util.BillingError;
import com.obvolio.radar.tv.service.iab.util.PurchaseData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

import rx.Observable;

/**
 * 购买产品Present
 */

public class PurchasePresenter extends BasePresenter {

    private PurchaseHelper iabHelper;
    private Handler handler;
    /**
     * Null until product data arrives. Billing results remove its first entry, so hasProducts and
     * firstProductId then report on the next id.
     */
    private List<String> productIds;
    private ProductApi productApi;
    /**
     * Optional. Only onCompleted uses it, and a null view skips the success notice.
     */
    private PayCallback view;
    private long endTime;

    /**
     * Starts true, so if product data arrives before the billing setup result, the offer is shown.
     * A failed setup result that arrives first hides it.
     */
    private boolean enabled = true;
    private PayView productView;

    /**
     * Built as a field initializer, so it already exists when the constructor body hands it to
     * PurchaseHelper.
     */
    IabCallback iabCallback = new IabCompletionCallback() {
        @Override
        public void onCompleted() {
            LogUtil.d("debug_log", "deliverySuccess: ");
            if (view != null) {
                view.onPaySuccess();
            }

        }

        @Override
        public void onPurchased(PurchaseData data) {
            if(productIds.size() > 0) {
                productIds.remove(0);
            }
            productView.onPayFailed();
        }

        @Override
        public void onError(BillingError error) {
            // The removal and the view call are posted to the main-thread handler rather than run
            // on the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(productIds.size() > 0) {
                        productIds.remove(0);
                    }
                    productView.onPayFailed();
                }
            });
        }

        @Override
        public void onInitResult(boolean successed) {
            if (successed) {
                enabled = true;
            } else {
                enabled = false;
            }
        }
    };

    public PurchasePresenter(PayView productView, Activity activity) {
        this.productView = productView;
        productApi = new ProductApiImpl();
        iabHelper = new PurchaseHelper(activity, iabCallback);
        handler = new Handler(Looper.getMainLooper());
    }

    public void initSubscriptions() {
        // Failures are only logged. The view is not told, and productIds stays unset.
        addSubscription(buildRequest()
                .subscribe(new ErrorSubscriber<DictActivityProductResponse>(productView) {
                    @Override
                    public void onNext(DictActivityProductResponse o) {
                        handleResponse(o);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String code) {
                        LogUtil.e("debug_log", "PurchasePresent,onFail: ", throwable);
                    }

                    public void handleResponse(DictActivityProductResponse response) {
                        DiscountProductBean productBean = response.getData();
                        onDataReceived(productBean);

                    }
                }));
    }

    public void setView(PayCallback view) {
        this.view = view;
    }

    /**
     * bean.getActivity() is dereferenced directly, so the response must include an activity.
     * endTime is saved even when the list is empty or billing is disabled, so getEndTime2 still
     * returns it.
     */
    private void onDataReceived(DiscountProductBean bean) {
        LogUtil.d("debug_log", "PurchasePresent --> onDataRece");
        productIds = bean.getProduct();
        List<String> products = bean.getProduct();
        long time = bean.getActivity().getEndTime();
        endTime = time;
        // Only the first product decides what is shown. "obvolio_coin_7" maps to 1,
        // "obvolio_coin_8" to 2, and any other id shows nothing.
        if (products != null && products.size() > 0) {
            String product = products.get(0);
            if (enabled) {
                if (product.equals("obvolio_coin_7")) {
                    productView.showPayProgress(1, time);
                } else if (product.equals("obvolio_coin_8")) {
                    productView.showPayProgress(2, time);
                }
            }
        }
    }

    public boolean hasProducts() {
        return productIds != null && productIds.size() > 0;
    }

    /**
     * Call only after hasProducts() returns true. With a null or empty list this throws.
     */
    public String firstProductId() {
        return productIds.get(0);
    }

    /**
     * Inverse of purchase(): productIndex("obvolio_coin_8") returns 2, and purchase(2) orders that
     * same id. Any other id gives -1, which purchase ignores.
     */
    public int productIndex(String productId) {
        if(productId.equals("obvolio_coin_7")) {
            return 1;
        } else if(productId.equals("obvolio_coin_8")) {
            return 2;
        }
        return -1;
    }

    public long getEndTime2() {
        return endTime;
    }

    /**
     * The product request is built with the shared scheduler transformer and is subscribed to in
     * initSubscriptions.
     */
    private Observable<DictActivityProductResponse> buildRequest() {
        return productApi.fetchProducts("christmas_pay_2017")
                .compose(SchedulerTransformer
                        .<DictActivityProductResponse>create());
    }

    public void purchase(int type) {
        if (type == 1) {
            iabHelper.createOrder("obvolio_coin_7");
        } else if (type == 2) {
            iabHelper.createOrder("obvolio_coin_8");
        }
    }

    /**
     * Forwards the activity result to the billing helper and returns what the helper reports.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void detach() {
        super.detach();
        iabHelper.release();
    }
}
