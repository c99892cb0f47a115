/*
 * Adds nothing to UserInfoListener; the controller implements it for fetchRechargeRecords results.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface MessageListener extends UserInfoListener {

}
