package com.obvolio.radar.tv.service.iab.manager;

import com.obvolio.radar.tv.service.iab.util.BillingError;
import com.obvolio.radar.tv.service.iab.util.PurchaseData;

/**
 * IabManager's results: whether billing is available, a paid purchase, or a failed one.
 */
public interface IabCallback {

    void onInitResult(boolean result);

    void onPurchased(PurchaseData purchaseData);

    void onError(BillingError billingError);
}
