/*
 * Binds IMSearchActivity's views from the source view and wires the back, clear and cancel views
 * to its onClick through debouncing listeners. The constructor fails if any required view is
 * missing or has the wrong type. unbind nulls every bound field, detaches the three click
 * listeners and drops the target, so a second call throws.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class IMSearchActivity_ViewBinding<T extends IMSearchActivity> implements Unbinder {
    protected T target;

    /**
     * Views that got click listeners are kept here so unbind can remove those listeners. The
     * cancel view has no field on the target because it is bound only for its click method.
     */
    private View searchBackListenerView;
    private View searchClearView;
    private View cancelView;

    public IMSearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View searchBack = Utils.findRequiredView(source, R.id.search_back, "field 'searchBack' and method 'onClick'");
        target.searchBack = Utils.castView(searchBack, R.id.search_back, "field 'searchBack'", ImageView.class);
        searchBackListenerView = searchBack;
        // Debouncing listeners drop a click that comes right after another one. doClick forwards
        // the clicked view so onClick can switch on its id.
        searchBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
        View searchClear = Utils.findRequiredView(source, R.id.search_clear, "field 'searchClear' and method 'onClick'");
        target.searchClear = Utils.castView(searchClear, R.id.search_clear, "field 'searchClear'", ImageView.class);
        searchClearView = searchClear;
        searchClear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.liveSearch = Utils.findRequiredViewAsType(source, R.id.live_search, "field 'liveSearch'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        target.llNoResult = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'llNoResult'", LinearLayout.class);
        View cancel = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        cancelView = cancel;
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.searchBack = null;
        target.searchEditText = null;
        target.searchClear = null;
        target.liveSearch = null;
        target.recyclerView = null;
        target.llSearch = null;
        target.llNoResult = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // listeners that point back to the target.
        searchBackListenerView.setOnClickListener(null);
        searchBackListenerView = null;
        searchClearView.setOnClickListener(null);
        searchClearView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
