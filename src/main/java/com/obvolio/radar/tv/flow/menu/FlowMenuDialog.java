/*
 * A Dialog that maps clicks on its four menu item views to positions 0 to 3 and its cancel view to
 * -1, then passes the dialog, the view and that position to the listener.
 */
package com.obvolio.radar.tv.flow.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obvolio.radar.tv.R;

public class FlowMenuDialog extends Dialog implements View.OnClickListener {
    private OnMenuItemSelectedListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.menu_item_1) {
                listener.onItemSelected(this, v, 0);
            } else if (v.getId() == R.id.menu_item_2) {
                listener.onItemSelected(this, v, 1);
            } else if (v.getId() == R.id.menu_item_3) {
                listener.onItemSelected(this, v, 2);
            } else if (v.getId() == R.id.menu_item_4) {
                listener.onItemSelected(this, v, 3);
            } else if (v.getId() == R.id.menu_item_cancel) {
                listener.onItemSelected(this, v, -1);
            }
        }
    }

    protected FlowMenuDialog(Context context) {
        super(context);
    }

    public interface OnMenuItemSelectedListener {
        void onItemSelected(Dialog dialog, View item, int itemPosition);
    }
}
