/*
 * Binds ReportActivity's reason field and report button from a source view and routes button
 * clicks to the activity's onClick. unbind clears those references and the click listener.
 */
package com.obvolio.radar.tv.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
    protected T target;

    private View buttonView;

    public ReportActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_report, "field 'btnReport' and method 'onClick'");
        target.btnReport = Utils.castView(view, R.id.btn_report, "field 'btnReport'", Button.class);
        buttonView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the re-enable runnable
        // posted by the previous click has run, so rapid double taps call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etReason = null;
        target.btnReport = null;

        buttonView.setOnClickListener(null);
        buttonView = null;

        this.target = null;
    }
}
