/*
 * Pairs a View with an int position in one public, mutable object.
 */
package com.obvolio.radar.tv.bean;

import android.view.View;

public class RecentActionEvent {


  public View view;
  public int position;

  public RecentActionEvent(View view, int position) {
    this.view = view;
    this.position = position;
  }

}
