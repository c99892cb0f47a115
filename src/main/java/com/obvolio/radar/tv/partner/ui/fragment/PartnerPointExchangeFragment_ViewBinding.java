/*
 * Binds the fragment's view fields by id in the constructor and connects click and text-change
 * listeners that forward to its handler methods. unbind undoes this once. Required-view lookups
 * raise an error naming the field when an id is absent or the view is of the wrong type, so a
 * layout mismatch shows up at bind time. The private view fields keep the views that carry
 * listeners, so unbind can still detach them after the target's fields are nulled; a second unbind
 * throws.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;

public class PartnerPointExchangeFragment_ViewBinding<T extends PartnerPointExchangeFragment> implements Unbinder {
    /**
     * Fragment being bound; it is set to null at the end of unbind, which is how a repeated unbind
     * is detected.
     */
    protected T target;

    /**
     * Views that hold listeners, kept so unbind can detach exactly those listeners.
     */
    private View exchangeCoinButton;
    private View exchangeBuckButton;
    /**
     * The watcher instance is kept because removing a TextWatcher requires the same object that
     * was added.
     */
    private TextWatcher coinInputWatcher;
    private View coinInput;
    private TextWatcher buckInputWatcher;
    private View buckInput;
    private View retryButton;
    private View rootCoordinator;

    public PartnerPointExchangeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBar'", AppBarLayout.class);
        target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
        View view;
        // The description names both the field and the handler method, so the error raised for a
        // missing button points at both.
        view = Utils.findRequiredView(source, R.id.btn_exchange_coin, "field 'btnExchangeCoin' and method 'onExchangeCoin'");
        target.btnExchangeCoin = Utils.castView(view, R.id.btn_exchange_coin, "field 'btnExchangeCoin'", Button.class);
        exchangeCoinButton = view;
        // Clicks pass through a debouncing listener, which ignores a click arriving too soon after
        // another, before onExchangeCoin runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExchangeCoin();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_exchange_buck, "field 'btnExchangeBuck' and method 'onExchangeBuck'");
        target.btnExchangeBuck = Utils.castView(view, R.id.btn_exchange_buck, "field 'btnExchangeBuck'", Button.class);
        exchangeBuckButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExchangeBuck();
            }
        });
        target.tvEarnedAmount = Utils.findRequiredViewAsType(source, R.id.tv_earned_amount, "field 'tvEarnedAmount'", TextView.class);
        target.tvAvailableAmount = Utils.findRequiredViewAsType(source, R.id.tv_available_amount, "field 'tvAvailableAmount'", TextView.class);
        target.tvAvailablePoint = Utils.findRequiredViewAsType(source, R.id.tv_available_point, "field 'tvAvailablePoint'", TextView.class);
        target.tvCoinExchangeLimit = Utils.findRequiredViewAsType(source, R.id.tv_coin_change_limit, "field 'tvCoinExchangeLimit'", TextView.class);
        target.tvBuckExchangeLimit = Utils.findRequiredViewAsType(source, R.id.tv_buck_change_limit, "field 'tvBuckExchangeLimit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_exchange_coin, "field 'etCoin' and method 'onCoinInputChanged'");
        target.etCoin = Utils.castView(view, R.id.et_exchange_coin, "field 'etCoin'", EditText.class);
        coinInput = view;
        // Only onTextChanged forwards, so onCoinInputChanged runs on every edit, including text
        // set from code; the other two callbacks do nothing.
        coinInputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onCoinInputChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(coinInputWatcher);
        view = Utils.findRequiredView(source, R.id.et_exchange_buck, "field 'etBuck' and method 'onBuckInputChanged'");
        target.etBuck = Utils.castView(view, R.id.et_exchange_buck, "field 'etBuck'", EditText.class);
        buckInput = view;
        // Same arrangement for the buck field and onBuckInputChanged.
        buckInputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onBuckInputChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(buckInputWatcher);
        target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_exchange_coin, "field 'tvCoin'", TextView.class);
        target.tvBuck = Utils.findRequiredViewAsType(source, R.id.tv_exchange_buck, "field 'tvBuck'", TextView.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
        target.rlRetry = Utils.findRequiredViewAsType(source, R.id.rl_retry, "field 'rlRetry'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btnRetry' and method 'onButtonRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.bt_retry, "field 'btnRetry'", Button.class);
        retryButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonRetryClick();
            }
        });
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMsg'", TextView.class);
        target.fitWindowsInsetsLayout = Utils.findRequiredViewAsType(source, R.id.scroll_view_wrapper, "field 'fitWindowsInsetsLayout'", FitSystemFrameLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'scrollView'", NestedScrollView.class);
        // Plain View lookups with no cast, since the fragment uses these rows only for their
        // position and height.
        target.exchangeCoinLayout = Utils.findRequiredView(source, R.id.rl_exchange_coin, "field 'exchangeCoinLayout'");
        target.exchangeBuckLayout = Utils.findRequiredView(source, R.id.rl_exchange_buck, "field 'exchangeBuckLayout'");
        // The root coordinator has no field; only its click handler is bound, and it hides the
        // keyboard.
        view = Utils.findRequiredView(source, R.id.root_coordinator, "method 'onRootLayoutClick'");
        rootCoordinator = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRootLayoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are nulled first; the views this binding still holds keep the listener removal
        // below possible.
        target.mToolbar = null;
        target.tvTitle = null;
        target.appBar = null;
        target.collapsingLayout = null;
        target.btnExchangeCoin = null;
        target.btnExchangeBuck = null;
        target.tvEarnedAmount = null;
        target.tvAvailableAmount = null;
        target.tvAvailablePoint = null;
        target.tvCoinExchangeLimit = null;
        target.tvBuckExchangeLimit = null;
        target.etCoin = null;
        target.etBuck = null;
        target.tvCoin = null;
        target.tvBuck = null;
        target.rlProgress = null;
        target.rlRetry = null;
        target.btnRetry = null;
        target.tvMsg = null;
        target.fitWindowsInsetsLayout = null;
        target.scrollView = null;
        target.exchangeCoinLayout = null;
        target.exchangeBuckLayout = null;

        // Each stored view loses its listener (or, for the inputs, the exact watcher added in the
        // constructor) and is dropped, so none of them call back into the fragment afterwards.
        exchangeCoinButton.setOnClickListener(null);
        exchangeCoinButton = null;
        exchangeBuckButton.setOnClickListener(null);
        exchangeBuckButton = null;
        ((TextView) coinInput).removeTextChangedListener(coinInputWatcher);
        coinInputWatcher = null;
        coinInput = null;
        ((TextView) buckInput).removeTextChangedListener(buckInputWatcher);
        buckInputWatcher = null;
        buckInput = null;
        retryButton.setOnClickListener(null);
        retryButton = null;
        rootCoordinator.setOnClickListener(null);
        rootCoordinator = null;

        // Clearing target last marks this binding as used.
        this.target = null;
    }
}
