/*
 * Connects BaseCheckPwdActivity's fields to the views in its layout and routes taps on the
 * continue button to onViewClicked; unbind undoes both.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class BaseCheckPwdActivity_ViewBinding<T extends BaseCheckPwdActivity> implements Unbinder {
    protected T target;

    private View btnContinue;


    public BaseCheckPwdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        // The continue button is looked up once and used both as the target's field and as the
        // click source. The raw view is kept here so unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onViewClicked'");
        target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", TextView.class);
        btnContinue = view;
        // DebouncingOnClickListener ignores rapid repeated taps, which limits how many check
        // requests a double tap can start.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.etPwd = null;
        target.btnContinue = null;
        target.tvLabel = null;

        // Clearing the listener drops the anonymous listener's hold on the target activity.
        btnContinue.setOnClickListener(null);
        btnContinue = null;

        this.target = null;
    }
}
