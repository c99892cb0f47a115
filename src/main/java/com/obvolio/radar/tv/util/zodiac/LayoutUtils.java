package com.obvolio.radar.tv.util.zodiac;

import android.view.View;
import android.widget.ImageView;
import android.view.ViewTreeObserver;

/**
 * Runs something once a view has been laid out (its size is known then).
 */
public class LayoutUtils {

    public interface OnLayoutListener {
        void onLayout(View view);
    }

    /** Calls the listener after the view's next layout pass, once. */
    public static void runOnLayout(final View view, final OnLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayout(view);
            }
        });
    }

    /** Shows the icon, or hides the view when there is none (resId 0). */
    public static void setIcon(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(resId);
        }
    }
}
