/*
 * Callbacks from the guest presenter: an accepted guest's id, or the failing response with the
 * requested item.
 */
package com.obvolio.radar.tv.guest.view;

import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface GuestView extends AuthErrorListener {

    void onAddError(GuestResponse data, GuestCustomNotificationMessage.Data item);

    void onGuestAccepted(String id);

}
