/*
 * Connects a CameraFragment to its layout. The constructor looks up ten views by id, stores them
 * in the fragment's fields and wires clicks to funcItemClick and onCancelClick, and unbind
 * reverses all of it. The constructor must run once the layout exists, and unbind may run only
 * once.
 */
package com.obvolio.obvolioTV.record;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can remove the click listeners after the fragment's own fields have been
   * set to null.
   */
  private View[] funcItems;

  private View cancelView;

  public CameraFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so a layout without
    // one of these views fails here, not later.
    target.funcItem1 = Utils.findRequiredViewAsType(source, R.id.func_item_1, "field 'funcItem1'", ImageView.class);
    target.funcItem2 = Utils.findRequiredViewAsType(source, R.id.func_item_2, "field 'funcItem2'", ImageView.class);
    target.funcItem3 = Utils.findRequiredViewAsType(source, R.id.func_item_3, "field 'funcItem3'", ImageView.class);
    target.funcItem4 = Utils.findRequiredViewAsType(source, R.id.func_item_4, "field 'funcItem4'", ImageView.class);
    target.funcItem5 = Utils.findRequiredViewAsType(source, R.id.func_item_5, "field 'funcItem5'", ImageView.class);
    target.funcItem6 = Utils.findRequiredViewAsType(source, R.id.func_item_6, "field 'funcItem6'", ImageView.class);
    target.recordController = Utils.findRequiredViewAsType(source, R.id.fan_progress_bar, "field 'recordController'", FanProgressBar.class);
    target.recordTimelineView = Utils.findRequiredViewAsType(source, R.id.record_timeline_view, "field 'recordTimelineView'", RecordTimelineView.class);
    target.glSurfaceView = Utils.findRequiredViewAsType(source, R.id.camera_surface, "field 'glSurfaceView'", GLSurfaceView.class);
    target.vCancel = Utils.findRequiredView(source, R.id.tv_record_cancel, "field 'vCancel' and method 'onCancelClick'");

    funcItems = new View[] {target.funcItem1, target.funcItem2, target.funcItem3, target.funcItem4, target.funcItem5, target.funcItem6};
    // One listener serves all six items and passes the clicked view on, so funcItemClick has to
    // tell the items apart by that view. The debouncing drops a click that follows another before
    // the main thread has run again.
    DebouncingOnClickListener funcClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.funcItemClick(p0);
      }
    };
    for (View item : funcItems) {
      item.setOnClickListener(funcClick);
    }
    cancelView = target.vCancel;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.funcItem1 = null;
    target.funcItem2 = null;
    target.funcItem3 = null;
    target.funcItem4 = null;
    target.funcItem5 = null;
    target.funcItem6 = null;
    target.recordController = null;
    target.recordTimelineView = null;
    target.glSurfaceView = null;
    target.vCancel = null;

    for (View item : funcItems) {
      item.setOnClickListener(null);
    }
    funcItems = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
