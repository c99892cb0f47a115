/*
 * Shows a three-choice dialog from the dialog_confirm2 layout and passes each tap to a
 * ConfirmListener. onCreate makes this dialog the click listener of the three text views, and
 * onClick maps the tapped view's id to one listener method. The listener is read at click time, so
 * setListener works before or after the dialog is shown. Closing the dialog is left to the
 * listener's code.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obvolio.radar.tv.R;

/**
 * The rating prompt: go to the store, be reminded later, or say no. A choice only reaches the
 * listener; the dialog never dismisses itself.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Has one method per button, each called from onClick on the UI thread.
     */
    public interface ConfirmListener {
        void onStore();

        void onRemindLater();

        void onDismiss();
    }

    private ConfirmListener listener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.dialog);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);
        findViewById(R.id.tv_store).setOnClickListener(this);
        findViewById(R.id.tv_remind_later).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_store) {
            listener.onStore();
        } else if (id == R.id.tv_remind_later) {
            listener.onRemindLater();
        } else if (id == R.id.tv_dismiss) {
            listener.onDismiss();
        }
    }
}
