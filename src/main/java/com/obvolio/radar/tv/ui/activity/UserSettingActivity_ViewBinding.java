/*
 * Connects UserSettingActivity's two annotated views to their layout views and routes their clicks
 * to its onClick. The constructor does the lookups and attaches the listeners. unbind reverses
 * each step and may be called only once.
 */
package com.obvolio.radar.tv.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class UserSettingActivity_ViewBinding<T extends UserSettingActivity> implements Unbinder {
    protected T target;
    private View reportView;
    private View unfriendView;

    public UserSettingActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // findRequiredView fails with the given description if the id is not in the layout.
        // castView checks the type before the field is assigned.
        View llReportView = Utils.findRequiredView(view, R.id.ll_report, "field 'llReport' and method 'onClick'");
        target.llReport = Utils.castView(llReportView, R.id.ll_report, "field 'llReport'", LinearLayout.class);
        reportView = llReportView;
        // The debouncing listener filters out rapid repeat clicks before forwarding the view to
        // target.onClick, which switches on the view id.
        llReportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View btnUnfriendView = Utils.findRequiredView(view, R.id.btn_unfriend, "field 'btnUnfriend' and method 'onClick'");
        target.btnUnfriend = Utils.castView(btnUnfriendView, R.id.btn_unfriend, "field 'btnUnfriend'", Button.class);
        unfriendView = btnUnfriendView;
        btnUnfriendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llReport = null;
        target.btnUnfriend = null;

        // Listeners are removed and references dropped so that the views no longer hold the
        // activity after unbind.
        reportView.setOnClickListener(null);
        reportView = null;
        unfriendView.setOnClickListener(null);
        unfriendView = null;

        this.target = null;
    }
}
