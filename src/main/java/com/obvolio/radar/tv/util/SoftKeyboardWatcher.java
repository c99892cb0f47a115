/*
 * Tells a callback whether the soft keyboard appears to be shown. It listens to global layouts of
 * the activity's content view and compares the visible window frame with the root view height. A
 * static map holds one watcher per callback: register replaces any earlier watcher for that
 * callback, and unregister removes the layout listener and the map entry.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
  private SoftKeyboardCallback callback;
  private View contentView;
  private float density = 1;

  @Override
  public void onGlobalLayout() {
    if (callback != null && contentView != null) {
      Rect r = new Rect();
      contentView.getWindowVisibleDisplayFrame(r);
      int screenHeight = contentView.getRootView().getHeight();

      // r.bottom is the position above soft keypad or device button.
      // If keypad is shown, the r.bottom is smaller than that before.
      int keypadHeight = screenHeight - (r.bottom - r.top);
      // The height is converted to dp so the 200 threshold holds across densities. For example, a
      // 1920 px root with a 1100 px visible frame at density 2 gives 820 px, or 410 dp, so the
      // keyboard counts as shown.
      float keypadHeightDP = keypadHeight / density;
      callback.onToggleSoftKeyboard(keypadHeightDP > 200f);
    }
  }

  private SoftKeyboardWatcher(Activity activity, SoftKeyboardCallback callback) {
    this.callback = callback;
    ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
    // If the content view has no child yet, no listener is attached and the callback is never
    // called.
    contentView = contentViewGroup.getChildAt(0);
    if (contentView != null) {
      contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    density = activity.getResources().getDisplayMetrics().density;
  }

  private static HashMap<SoftKeyboardCallback, SoftKeyboardWatcher> listeners = new HashMap<>();

  public static void register(Activity activity, SoftKeyboardCallback callback) {
    // Detaches any earlier watcher for this callback, so a callback never has two listeners at
    // once.
    unregister(callback);
    listeners.put(callback, new SoftKeyboardWatcher(activity, callback));
  }

  public static void unregister(SoftKeyboardCallback callback) {
    if (listeners.containsKey(callback)) {
      listeners.get(callback).detach();
      listeners.remove(callback);
    }
  }

  private void detach() {
    // Clearing the callback makes onGlobalLayout do nothing even if a layout pass still reaches
    // this watcher.
    callback = null;
    if (contentView != null) {
      contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }

  public interface SoftKeyboardCallback {
    void onToggleSoftKeyboard(boolean shown);
  }
}
