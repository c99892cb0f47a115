/*
 * Wraps one billing service handle for one owner. init must run first, because purchase and the
 * query methods return an error or null while service is null. dispose clears the handle and both
 * listeners, so later results are dropped. A purchase runs on its own thread: it buys, reports
 * through report, then consumes, and consume signals the recharge listener. The query methods call
 * the store directly on whatever thread calls them and return their lists.
 */
package com.obvolio.radar.tv.service.iab.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.IInAppBillingService;
import com.obvolio.radar.tv.service.iab.model.SkuDetails;
import com.obvolio.radar.tv.service.iab.util.BillingError;
import com.obvolio.radar.tv.service.iab.util.PurchaseData;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service (API 3, in-app products). init reports whether billing is
 * available and, when it is, sends message 123 to the handler. A paid purchase is reported to the
 * callback and then consumed, so the product can be bought again; the owner's recharge listener
 * hears when that has happened. Store calls run off the calling thread; results come back through
 * the handler's thread.
 */
public class IabManager {

    /**
     * Billing API level passed to every store call. init's support check asks about this same
     * level, so changing it changes what init reports.
     */
    private static final int API_VERSION = 3;
    /**
     * Product type for every call, so only in-app items, not subscriptions, go through this class.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Every result and completion is posted to this handler, so listeners run on its thread. It
     * also receives message 123 after a successful init.
     */
    private final Handler handler;
    private IInAppBillingService service;
    private IabCallback callback;
    private String packageName;
    /**
     * Notified through onComplete once consume succeeds. While it is null, before
     * setRechargeListener or after dispose, the completion is dropped.
     */
    private RechargeStarCoinActivity.PurchaseCallback rechargeListener;
    /**
     * Fallback payload, set by setOrderInfo, used when purchase gets a null orderId.
     */
    private String orderId;
    /**
     * Set once by dispose and never cleared. The posted init result checks it, so a disposed
     * manager sends neither onInitResult nor message 123.
     */
    private boolean disposed;

    public IabManager(Handler handler) {
        this.handler = handler;
    }

    public void init(Context context, IabCallback callback) {
        this.callback = callback;
        this.packageName = context.getPackageName();
        // The support check runs synchronously on the calling thread; only delivering its outcome
        // is posted to the handler.
        service = IInAppBillingService.getInstance();
        final boolean supported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP)
                == IInAppBillingService.BILLING_RESPONSE_RESULT_OK;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, not when init is called, so a dispose in between
                // still suppresses the callback.
                if (disposed) {
                    return;
                }
                // Reads the field and not the argument; the disposed check above covers the case
                // where dispose has cleared it.
                IabManager.this.callback.onInitResult(supported);
                if (supported) {
                    handler.sendEmptyMessage(123);
                }
            }
        });
    }

    /** The server order the next purchase belongs to; sent to the store as the payload. */
    public void setOrderInfo(String orderId, String productId) {
        this.orderId = orderId;
    }

    public void setRechargeListener(RechargeStarCoinActivity.PurchaseCallback listener) {
        this.rechargeListener = listener;
    }

    public void purchase(Activity activity, final String productId, int requestCode, final String orderId) {
        // Without init there is no service. The error still goes through report, so the caller
        // hears of it later on the handler thread, and only if a callback is set.
        if (service == null) {
            report(null, new BillingError(-1, "billing not set up"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An explicit orderId wins; otherwise the one from setOrderInfo is used. For
                // example, after setOrderInfo("A1", ...), calling purchase(activity, "coins_100",
                // 1, null) sends payload "A1".
                String payload = orderId != null ? orderId : IabManager.this.orderId;
                // Waits on this worker thread for the store's answer, which keeps the caller's
                // thread free.
                Bundle answer = service.buy(API_VERSION, packageName, productId, ITEM_TYPE_INAPP, payload);
                int code = answer.getInt(IInAppBillingService.RESPONSE_CODE);
                // Any code other than OK becomes an onError that carries that store code, and
                // nothing is consumed.
                if (code != IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
                    report(null, new BillingError(code, "purchase of " + productId + " not paid"));
                    return;
                }
                try {
                    PurchaseData data = new PurchaseData(answer.getString(IInAppBillingService.INAPP_PURCHASE_DATA),
                            answer.getString(IInAppBillingService.INAPP_DATA_SIGNATURE));
                    // Reported before consuming, and both go to the same handler in order, so
                    // onPurchased comes before any onComplete for this purchase.
                    report(data, null);
                    // Consuming lets the same product be bought again. If consuming fails, nothing
                    // further is reported.
                    consume(data);
                } catch (JSONException e) {
                    // The store answered OK but its data could not be parsed. This is reported as
                    // an error carrying the OK code, and no consume is tried.
                    report(null, new BillingError(code, "unreadable purchase data"));
                }
            }
        }, "iab-purchase").start();
    }

    /**
     * The store answers the purchase itself, without an activity of its own, so no result of the
     * app's activities is the store's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The store's purchases not yet consumed; null when the store can't be asked. */
    public List<PurchaseData> queryPurchases() {
        if (service == null) {
            return null;
        }
        Bundle answer = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
        if (answer.getInt(IInAppBillingService.RESPONSE_CODE) != IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            return null;
        }
        List<String> json = answer.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
        List<String> signatures = answer.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        List<PurchaseData> purchases = new ArrayList<>();
        // The null check in the loop condition makes a missing list give an empty result, not
        // null.
        for (int i = 0; json != null && i < json.size(); i++) {
            try {
                // Signatures are matched to data by index. A missing signature becomes an empty
                // string instead of dropping the purchase.
                purchases.add(new PurchaseData(json.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : ""));
            } catch (JSONException e) {
                // A bad entry is logged and skipped, so the returned list can be shorter than the
                // store's.
                LogUtil.e("IabManager", "queryPurchases", e);
            }
        }
        return purchases;
    }

    /** The store's details of these products; null when the store can't be asked. */
    public List<SkuDetails> querySkuDetails(List<String> productIds) {
        if (service == null || productIds == null) {
            return null;
        }
        Bundle skus = new Bundle();
        // Copied into an ArrayList because the Bundle needs that type. An empty productIds list is
        // still sent.
        skus.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, new ArrayList<>(productIds));
        Bundle answer = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, skus);
        if (answer.getInt(IInAppBillingService.RESPONSE_CODE) != IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            return null;
        }
        List<SkuDetails> details = new ArrayList<>();
        List<String> list = answer.getStringArrayList(IInAppBillingService.DETAILS_LIST);
        for (int i = 0; list != null && i < list.size(); i++) {
            try {
                details.add(new SkuDetails(list.get(i)));
            } catch (JSONException e) {
                // Unparseable details are logged and skipped, so the list can hold fewer entries
                // than were asked for.
                LogUtil.e("IabManager", "querySkuDetails", e);
            }
        }
        return details;
    }

    public void dispose() {
        // disposed is set before anything is cleared, so queued init posts see it. report and
        // consume instead test callback and rechargeListener for null.
        disposed = true;
        service = null;
        callback = null;
        rechargeListener = null;
    }

    private void consume(PurchaseData data) {
        // A local copy, so the null check and the store call use the same reference even if
        // dispose clears service meanwhile.
        IInAppBillingService store = service;
        if (store != null && store.consumePurchase(API_VERSION, packageName, data.getToken())
                == IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the handler thread when the post runs, so a dispose before then
                    // drops the completion.
                    if (rechargeListener != null) {
                        rechargeListener.onComplete();
                    }
                }
            });
        }
    }

    private void report(final PurchaseData data, final BillingError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so the null check and the call see the same reference.
                IabCallback cb = callback;
                if (cb == null) {
                    return;
                }
                // Each call site passes exactly one of data and error. data takes priority if both
                // were set.
                if (data != null) {
                    cb.onPurchased(data);
                } else {
                    cb.onError(error);
                }
            }
        });
    }
}
