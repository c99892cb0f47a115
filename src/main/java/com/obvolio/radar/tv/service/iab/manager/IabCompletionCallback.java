package com.obvolio.radar.tv.service.iab.manager;

/**
 * An IabCallback also told when the server has delivered a purchase.
 */
public interface IabCompletionCallback extends IabCallback {

    void onCompleted();
}
