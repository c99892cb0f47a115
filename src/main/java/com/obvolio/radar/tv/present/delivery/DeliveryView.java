/*
 * Screen callback that receives the purchase records DeliveryPresenter selects.
 */
package com.obvolio.radar.tv.present.delivery;

import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;

import java.util.List;

public interface DeliveryView extends AuthErrorListener {

    public void showDeliveries(List<IabSuccessInfo> successInfos);

}
