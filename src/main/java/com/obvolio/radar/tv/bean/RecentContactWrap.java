/*
 * Wraps a RecentContact with a snapshot of its unread count and time.
 */
package com.obvolio.radar.tv.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class RecentContactWrap implements Serializable{

  public RecentContact recentContact;
  public int unReadCount;
  public long time;

  /**
   * Reads both values once. A null contact throws NullPointerException, and later changes to the
   * contact aren't reflected.
   */
  public RecentContactWrap(RecentContact recentContact) {
    this.recentContact = recentContact;
    this.unReadCount = recentContact.getUnreadCount();
    this.time = recentContact.getTime();
  }

}
