/*
 * Builds a focusable PopupWindow from the nearby-type layout, with three click handlers. Each
 * handler dismisses the popup first, then calls the matching listener method if a listener is set.
 * The handlers read the listener field at click time, so it can be set or replaced at any point
 * after construction. show drops the popup below its anchor only when it is not already showing.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvolio.radar.tv.R;

/**
 * The popup under the nearby tab's filter button: three choices, mode 0, 1 or 2, handed to the
 * listener; the popup closes on a choice.
 */
public class ChangeTypePopup {

    public interface ChangeTypeListener {
        void onModeSelectedZero();

        void onModeSelectedOne();

        void onModeSelectedTwo();
    }

    private final PopupWindow popupWindow;
    /**
     * When this is null, a choice only closes the popup.
     */
    private ChangeTypeListener listener;

    public ChangeTypePopup(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.pop_nearby_change_type, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With outside touch enabled, a tap outside closes the popup. The fully transparent
        // background (colour 0) leaves the inflated layout's own look.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        content.findViewById(R.id.nearby_type_zero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so a listener that calls show
                // again gets a fresh drop-down rather than being skipped by show's guard.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onModeSelectedZero();
                }
            }
        });
        content.findViewById(R.id.nearby_type_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onModeSelectedOne();
                }
            }
        });
        content.findViewById(R.id.nearby_type_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onModeSelectedTwo();
                }
            }
        });
    }

    public void setListener(ChangeTypeListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // This guard stops a second tap on the anchor from re-showing a popup that is already on
        // screen.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
