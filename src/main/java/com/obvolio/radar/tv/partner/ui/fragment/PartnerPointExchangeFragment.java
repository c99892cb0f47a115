/*
 * Lets a partner exchange points into coin and buck amounts. onViewCreated hands the fragment to
 * ExchangePresenter and loads account data, which showExchangeInfo stores in exchangeInfo and
 * shows as totals, points and limits. Each edit of the coin or buck field multiplies the input by
 * that account's rate, shows the result, and enables the matching button only for a non-empty
 * result not starting with "0". A click asks for confirmation in a dialog before the presenter
 * receives the raw input text. The keyboard is detected through window insets (API 20 and later)
 * or through the wrapper shrinking; the wrapper is then shortened and the focused row scrolled
 * into view, and presenter results appear as messages that hide after 3000 ms.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.bean.PartnerAccount;
import com.obvolio.radar.tv.partner.presenter.ExchangePresenter;
import com.obvolio.radar.tv.partner.ui.ToolbarTextListener;
import com.obvolio.radar.tv.partner.ui.view.PartnerActionView;
import com.obvolio.radar.tv.partner.util.PartnerFormatter;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class PartnerPointExchangeFragment extends ImmersiveFragment implements PartnerActionView {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBar;

    @BindView(R.id.collapsing_layout)
    CollapsingToolbarLayout collapsingLayout;

    @BindView(R.id.btn_exchange_coin)
    Button btnExchangeCoin;

    @BindView(R.id.btn_exchange_buck)
    Button btnExchangeBuck;

    @BindView(R.id.scroll_view_wrapper)
    FitSystemFrameLayout fitWindowsInsetsLayout;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.tv_coin_change_limit)
    TextView tvCoinExchangeLimit;

    @BindView(R.id.tv_buck_change_limit)
    TextView tvBuckExchangeLimit;

    @BindView(R.id.et_exchange_coin)
    EditText etCoin;

    @BindView(R.id.et_exchange_buck)
    EditText etBuck;

    @BindView(R.id.tv_exchange_coin)
    TextView tvCoin;

    @BindView(R.id.tv_exchange_buck)
    TextView tvBuck;

    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    @BindView(R.id.rl_retry)
    RelativeLayout rlRetry;

    @BindView(R.id.bt_retry)
    Button btnRetry;

    @BindView(R.id.tv_message)
    TextView tvMsg;

    @BindView(R.id.nsv_content)
    NestedScrollView scrollView;

    @BindView(R.id.rl_exchange_coin)
    View exchangeCoinLayout;

    @BindView(R.id.rl_exchange_buck)
    View exchangeBuckLayout;

    @BindView(R.id.tv_earned_amount)
    TextView tvEarnedAmount;

    @BindView(R.id.tv_available_amount)
    TextView tvAvailableAmount;

    @BindView(R.id.tv_available_point)
    TextView tvAvailablePoint;

    private Unbinder unbinder;

    private ExchangePresenter presenter;

    /**
     * Full height of the wrapper, read once on its first global layout. It stays 0 until then, and
     * the size listener ignores shrinkage while it is 0.
     */
    private int fitHeight;

    /**
     * Set by whichever keyboard detector fired last; startAutoScroll and autoScrollTask act only
     * while it is true.
     */
    private boolean keyboardShown;

    /**
     * Becomes true the first time an inset reports the keyboard and is never cleared. After that
     * the size listener no longer decides keyboard state and only restores the scroll position.
     */
    private boolean keyboardInsetApplied;

    /**
     * Becomes true when wrapper shrinkage first reports the keyboard and is never cleared. From
     * then on both inset listeners return at once, so only one detection path stays active.
     */
    private boolean sizeAdjusted;

    /**
     * Last bottom system-window inset in pixels; a value above 70dp is treated as the keyboard.
     */
    private int bottomInset;

    /**
     * Created lazily by startAutoScroll or by the message methods, and shared by autoScrollTask
     * and hideMessageTask.
     */
    private Handler handler;

    private Dialog dialog;

    /**
     * Together with scrollInterval, gives autoScrollTask a budget of 1000 / 100 = 10 re-posts
     * while it waits for the scroll view to shrink.
     */
    private int scrollDuration = 1000;

    private int scrollInterval = 100;

    private int scrollStep = 0;
    /**
     * Account data from the presenter, null until showExchangeInfo runs; its coin and buck rates
     * feed convertPoints.
     */
    private PartnerAccount exchangeInfo;

    /**
     * Gap kept below the focused row: 10dp converted to pixels on first use, then reused.
     */
    private int scrollPadding;

    /**
     * Scroll offset captured when auto-scroll starts, and restored when the wrapper grows back to
     * fitHeight.
     */
    private int savedScrollY;

    /**
     * Looked up by id only on API 21 and later and otherwise left null; displayMessage then falls
     * back to tvMsg.
     */
    TextView tvMessage2;
    private int pendingIndex = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ExchangePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_partner_point_exchange_v3, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (isApi21OrAbove()) {
            tvMessage2 = (TextView) rootView.findViewById(R.id.tv_message2);
        }
        appBar.addOnOffsetChangedListener(new ToolbarTextListener(collapsingLayout,
                getResources().getColor(R.color.partner_action_bar_expand_text),
                getResources().getColor(R.color.partner_action_bar_collapse_text), tvTitle));
        // Both exchange buttons start disabled; only the text handlers enable them, once an input
        // converts to an amount not starting with "0".
        btnExchangeCoin.setEnabled(false);
        btnExchangeBuck.setEnabled(false);
        // Must run after binding, because the listeners are attached to fitWindowsInsetsLayout and
        // read scrollView.
        setupInsetListeners();

        return rootView;
    }

    // Detects the soft keyboard from window insets or from the wrapper shrinking, and keeps the focused input visible.
    private void setupInsetListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            fitWindowsInsetsLayout.setApplyWindowInsetsListener(new FitSystemFrameLayout.ApplyWindowInsetsListener() {
                @Override
                public void onWindowInsetsApplied(View v, WindowInsets insets) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH || sizeAdjusted) {
                        return;
                    }

                    bottomInset = insets.getSystemWindowInsetBottom();

                    // A bottom inset above 70dp counts as the keyboard; anything smaller is
                    // treated as no keyboard.
                    if (bottomInset > DensityUtil2.dpToPx(70.0F)) {

                        keyboardShown = true;
                        keyboardInsetApplied = true;

                        // The wrapper is shrunk only while it is still at full height, so repeated
                        // inset callbacks do not subtract bottomInset twice. For example,
                        // fitHeight 1800 and an inset of 700 give a height of 1100.
                        if (fitWindowsInsetsLayout.getHeight() == fitHeight) {
                            fitWindowsInsetsLayout.getLayoutParams().height = fitHeight - bottomInset;
                        }

                        startAutoScroll();
                    } else {
                        // When the keyboard goes away, a wrapper shorter than fitHeight gets its
                        // full height back.
                        if (fitWindowsInsetsLayout.getHeight() < fitHeight) {
                            fitWindowsInsetsLayout.getLayoutParams().height = fitHeight;
                        }

                        keyboardShown = false;
                    }
                }
            });
            // Applies the same rules as the insets listener above, but reads the bottom inset from
            // the Rect passed to fitSystemWindows.
            fitWindowsInsetsLayout.setFitSystemWindowsListener(new FitSystemFrameLayout.FitSystemWindowsListener() {
                @Override
                public void onFitSystemWindows(Rect rect) {
                    if (sizeAdjusted) {
                        return;
                    }

                    bottomInset = rect.bottom;

                    if (bottomInset > DensityUtil2.dpToPx(70.0F)) {

                        keyboardShown = true;
                        keyboardInsetApplied = true;

                        if (fitWindowsInsetsLayout.getHeight() == fitHeight) {
                            fitWindowsInsetsLayout.getLayoutParams().height = fitHeight - bottomInset;
                        }

                        startAutoScroll();
                    } else {
                        if (fitWindowsInsetsLayout.getHeight() < fitHeight) {
                            fitWindowsInsetsLayout.getLayoutParams().height = fitHeight;
                        }

                        keyboardShown = false;
                    }
                }
            });
        }

        fitWindowsInsetsLayout.setSizeChangedListener(new FitSystemFrameLayout.SizeChangedListener() {
            @Override
            public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
                // Used only while no inset has reported the keyboard. A shrink is read as the
                // keyboard opening only after the scroll view has been laid out and fitHeight is
                // known; sizeAdjusted then switches off the inset listeners.
                if (!keyboardInsetApplied) {
                    if (ViewCompat.isLaidOut(scrollView) && h < oldh && fitHeight > 0) {

                        keyboardShown = true;
                        sizeAdjusted = true;

                        startAutoScroll();
                    } else {
                        keyboardShown = false;
                    }
                }

                // Growing back to exactly fitHeight means the keyboard closed, so the offset saved
                // before auto-scrolling is restored.
                if (oldh > 0 && h > oldh && h == fitHeight) {
                    scrollView.scrollTo(0, savedScrollY);
                }
            }
        });

        fitWindowsInsetsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so fitHeight keeps the first full height and later,
                // shrunken layouts do not overwrite it.
                fitWindowsInsetsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fitHeight = fitWindowsInsetsLayout.getHeight();
            }
        });
    }

    private boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Cancels any pending run, resets the retry count and saves the current offset for restoring
     * later. The first attempt is posted after scrollInterval ms, and only while the keyboard is
     * believed shown.
     */
    private void startAutoScroll() {
        if (handler == null) {
            // new Handler() binds to the calling thread's looper; the callers here are view
            // callbacks on the main thread.
            handler = new Handler();
        }
        handler.removeCallbacks(autoScrollTask);
        scrollStep = 0;
        savedScrollY = scrollView.getScrollY();

        if (isKeyboardShown()) {
            handler.postDelayed(autoScrollTask, scrollInterval);
        }
    }

    // Polls until the scroll view has shrunk, then scrolls the focused exchange row above the keyboard.
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (isKeyboardShown()) {
                // While the scroll view is still fitHeight or taller, the shrink has not taken
                // effect yet. The task re-posts itself every 100 ms up to 10 times, then stops
                // without scrolling.
                if (scrollView.getHeight() >= fitHeight) {
                    if (scrollStep < scrollDuration * 1.0f / scrollInterval) {
                        scrollStep++;
                        handler.postDelayed(this, scrollInterval);
                    }
                } else {
                    View targetLayout = null;
                    if (etCoin.isFocused()) {
                        targetLayout = exchangeCoinLayout;
                    } else if (etBuck.isFocused()) {
                        targetLayout = exchangeBuckLayout;
                    }

                    // Nothing scrolls when neither input has focus.
                    if (targetLayout != null) {
                        if (scrollPadding == 0) {
                            scrollPadding = DensityUtil2.dpToPx(10.0F);
                        }

                        // Puts the row's bottom edge scrollPadding above the visible bottom. With
                        // y 900, row height 120, view height 600 and padding 30, the offset is 900
                        // - (600 - 30 - 120) = 450.
                        scrollView.scrollTo(0, (int) (targetLayout.getY() - (scrollView.getHeight() - scrollPadding - targetLayout.getHeight())));
                    }
                }
            }
        }
    };

    @OnTextChanged(R.id.et_exchange_coin)
    void onCoinInputChanged() {
        // Any failure, including text arriving before showExchangeInfo has set exchangeInfo, is
        // logged, and the label and button are left as they were.
        try {
            String strCoin = etCoin.getText().toString();

            if (!strCoin.isEmpty()) {

                String txtPoint = convertPoints(strCoin, exchangeInfo.getExchangeCoin());

                tvCoin.setText(txtPoint);

                // A result such as "1,200" (input "12" at rate 100) enables the button, while
                // input "0" converts to "0" and keeps it disabled.
                if (!txtPoint.isEmpty() && !txtPoint.startsWith("0")) {
                    btnExchangeCoin.setEnabled(true);
                } else {
                    btnExchangeCoin.setEnabled(false);
                }
            } else {
                tvCoin.setText("");
                btnExchangeCoin.setEnabled(false);
            }

        } catch (Exception e) {
            LogUtil.error("debug_log", "PartnerPointExchangeFra,onCoinInputChanged: ", e);
        }
    }

    @OnTextChanged(R.id.et_exchange_buck)
    void onBuckInputChanged() {
        try {
            String strBuck = etBuck.getText().toString();

            if (!strBuck.isEmpty()) {

                // Mirrors the coin handler with the buck field, the buck rate and the buck button;
                // a missing exchangeInfo is likewise caught and logged.
                String txtPoint = convertPoints(strBuck, exchangeInfo.getExchangeBuck());

                tvBuck.setText(txtPoint);

                if (!txtPoint.isEmpty() && !txtPoint.startsWith("0")) {
                    btnExchangeBuck.setEnabled(true);
                } else {
                    btnExchangeBuck.setEnabled(false);
                }
            } else {
                tvBuck.setText("");
                btnExchangeBuck.setEnabled(false);
            }

        } catch (Exception e) {
            LogUtil.error("debug_log", "PartnerPointExchangeFra,onBuckInputChanged: ", e);
        }
    }

    /**
     * Returns input times rate, formatted with US digit grouping. It returns "" for empty input,
     * or for text BigDecimal cannot parse, after logging the exception. For example, "2.5" at rate
     * 40 gives 100.0, which formats as "100".
     */
    private String convertPoints(final String inputString, final int exchangeRate) {
        String strPoint = "";

        try {
            if (!inputString.isEmpty()) {

                BigDecimal total = new BigDecimal(inputString).multiply(BigDecimal.valueOf(exchangeRate));

                strPoint = NumberFormat.getInstance(Locale.US).format(total);
            }
        } catch (Exception e) {
            LogUtil.error("debug_log", "PartnerPointExchangeFra,getConvertedPoint: ", e);
        }

        return strPoint;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is set before loadData so the presenter's callbacks have a target.
        presenter.setView(this);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both tasks touch bound views, so they are cancelled before unbind nulls those fields.
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacks(hideMessageTask);
        }
        unbinder.unbind();
    }

    @OnClick(R.id.root_coordinator)
    void onRootLayoutClick() {
        hideKeyboard();
    }

    @OnClick(R.id.bt_retry)
    void onButtonRetryClick() {
        loadData();
    }

    @OnClick(R.id.btn_exchange_coin)
    void onExchangeCoin() {
        hideKeyboard();
        // The dialog quotes the converted amount shown in tvCoin, but Yes sends the raw text from
        // etCoin to the presenter.
        dialog = DialogUtil.showTwoButtonDialog(getContext(), null, getString(R.string.msg_exchange_coin, tvCoin.getText().toString()),
                "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.exchangeCoin(etCoin.getText().toString());
                    }
                }, "Cancel", null);
        // Outside touches and the back key cannot dismiss the dialog, so the choice has to come
        // from its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @OnClick(R.id.btn_exchange_buck)
    void onExchangeBuck() {
        hideKeyboard();
        dialog = DialogUtil.showTwoButtonDialog(getContext(), null, getString(R.string.msg_exchange_buck, tvBuck.getText().toString()),
                "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.exchangeBuck(etBuck.getText().toString());
                    }
                }, "Cancel", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private void hideKeyboard() {

        // Hides the keyboard through the window token of the activity's focused view; when no view
        // has focus, nothing happens.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void loadData() {
        presenter.loadExchangeInfo();
    }

    @Override
    public void showExchangeInfo(PartnerAccount partnerExchangeDetail) {
        // Stored first so that later keystrokes can read the coin and buck rates.
        exchangeInfo = partnerExchangeDetail;

        tvEarnedAmount.setText(getString(R.string.partner_exchange_earned_money, PartnerFormatter.formatMoney(partnerExchangeDetail.getTotalMoney())));
        tvAvailableAmount.setText(getString(R.string.partner_exchange_available_money, PartnerFormatter.formatMoney(partnerExchangeDetail.getAvailableMoney())));
        tvAvailablePoint.setText(formatPoints(partnerExchangeDetail.getAvailablePoints()));

        // Limits are shown as plain numbers, without the grouping used for points.
        tvBuckExchangeLimit.setText(String.valueOf(partnerExchangeDetail.getMaximumBuck()));
        tvCoinExchangeLimit.setText(String.valueOf(partnerExchangeDetail.getMaximumCoin()));
    }

    private String formatPoints(final long points) {
        return PartnerFormatter.formatNumberGrouped(points);
    }

    @Override
    public void showCoinExchanged(PartnerAccount partnerWallet) {
        showTimedMessage(getString(R.string.partner_exchange_success_message));
    }

    @Override
    public void showBuckExchanged(PartnerAccount partnerWallet) {
        showTimedMessage(getString(R.string.partner_exchange_success_message));
    }

    @Override
    public void showToast(String msgRetId) {
        // Both presenter messages go through the same timed message view as exchange successes.
        showMessage(msgRetId);
    }

    @Override
    public void showError(String errorMessage) {
        showMessage(errorMessage);
    }

    @Override
    public void showLoading() {
        rlProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
    }

    @Override
    public void hideLoadError() {
        // Both this and showContent only hide the retry panel; the progress panel is driven
        // separately by showLoading and hideLoading.
        rlRetry.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        rlRetry.setVisibility(View.GONE);
    }

    /**
     * The fragment's context, which is null while the fragment is detached.
     */
    @Override
    public Context getHostContext() {
        return getContext();
    }

    private boolean isApi21OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void showTimedMessage(String msg) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Any pending hide is cancelled, so each new message gets its own 3000 ms. For example, a
        // second message at 2000 ms stays until 5000 ms.
        handler.removeCallbacks(hideMessageTask);
        displayMessage(msg);
        handler.postDelayed(hideMessageTask, 3000);
    }

    public void showMessage(String msg) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(hideMessageTask);
        // Public entry used by showToast and showError, with the same timing as showTimedMessage.
        displayMessage(msg);
        handler.postDelayed(hideMessageTask, 3000);
    }

    private void displayMessage(String msg) {
        // Uses the tvMessage2 overlay when it exists, hiding the system UI while it shows;
        // otherwise uses tvMsg.
        if (tvMessage2 != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvMessage2.setText(msg);
            tvMessage2.setVisibility(View.VISIBLE);
            hideSystemUi();
        } else {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    private Runnable hideMessageTask = new Runnable() {
        @Override
        public void run() {
            hideMessage();
        }
    };

    /**
     * Picks the same view displayMessage used. tvMsg is checked for null because unbind clears it.
     */
    private void hideMessage() {
        if (tvMessage2 != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvMessage2.setVisibility(View.GONE);
            showSystemUi();
        } else if (tvMsg != null) {
            tvMsg.setVisibility(View.GONE);
        }
    }
}
