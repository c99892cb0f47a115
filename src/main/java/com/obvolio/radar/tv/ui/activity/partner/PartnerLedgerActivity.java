/*
 * Shows the partner's paged exchange ledger under a collapsing toolbar. Item 0 of the list is
 * always an empty placeholder for the header row, and real entries follow it. The first page is
 * requested in onCreate. Later pages are requested when the scroll listener reaches the end of the
 * list, and the loading flag guards this. Each showLedger result updates the page tracker and
 * appends entries. It replaces them when the result is the first page, and it refreshes the header
 * totals.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.partner.ui.ToolbarTextListener;
import com.obvolio.radar.tv.present.partner.PageCounter;
import com.obvolio.radar.tv.present.partner.PartnerLedgerPresenter;
import com.obvolio.radar.tv.present.partner.view.PartnerLedgerView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.PartnerLedgerAdapter;
import com.obvolio.radar.tv.ui.view.loader.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PartnerLedgerActivity extends BaseActivity implements PartnerLedgerView {
    public static final String TAG = "PartnerLedgerActivity";
    private List<PartnerLedgerBean.PartnerLedgerInfo> ledgerItems;
    /**
     * Holds the current page and the total page count from the last response, and decides whether
     * another page can be requested.
     */
    private PageCounter pageTracker;
    /**
     * True while a later page is being fetched, so repeated scroll events do not send duplicate
     * requests.
     */
    private boolean loading;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private PartnerLedgerAdapter adapter;
    private PartnerLedgerPresenter presenter;

    public PartnerLedgerActivity() {
        ledgerItems = new ArrayList<>();
        pageTracker = new PageCounter(10);
        loading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_partner_ledger);
        appBarLayout = (AppBarLayout)findViewById(R.id.partner_ledger_app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.partner_ledger_collapsing_tool_bar_layout);
        titleView = (TextView) findViewById(R.id.partner_ledger_title);
        titleView.setText(getString(R.string.partner_ledger_title));

        progressBar = (ProgressBar)findViewById(R.id.partner_ledger_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.partner_ledger_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PartnerLedgerAdapter(this, ledgerItems);
        recyclerView.setAdapter(adapter);
        // empty first item for the header row
        ledgerItems.add(new PartnerLedgerBean.PartnerLedgerInfo());
        // The header starts at zero for both totals until the first response gives the real
        // values.
        adapter.setHeaderValues(0, 0);

        setupListeners(linearLayoutManager);

        presenter = new PartnerLedgerPresenter(this, this);
        // Requests page 1. Later pages are asked for only by the scroll listener.
        presenter.fetchExchangeList(1);
    }

    private void setupListeners(LinearLayoutManager linearLayoutManager) {
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // A size above 1 means at least one real entry follows the header. For example,
                // after a first page of 10 entries the size is 11, so loading more is allowed.
                if (pageTracker.hasMore() && !loading && ledgerItems.size() > 1) {
                    presenter.fetchExchangeList(pageTracker.nextPage());
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new ToolbarTextListener(collapsingToolbar,
                getResources().getColor(R.color.partner_action_bar_expand_text),
                getResources().getColor(R.color.partner_action_bar_collapse_text), titleView));
    }

    @Override
    public void showLedger(PartnerLedgerBean ledgerBean) {
        progressBar.setVisibility(View.GONE);

        // Both the total page count and the current page are taken from the response before the
        // first-page check, so isFirstPage reflects this response.
        pageTracker.setLimit(ledgerBean.getTotalPage());
        pageTracker.setPage(ledgerBean.getPage());
        List<PartnerLedgerBean.PartnerLedgerInfo> ledgerInfos = ledgerBean.getLedgerInfos();
        if (ledgerInfos != null && ledgerInfos.size() > 0) {
            // On the first page the old entries are dropped, so a fresh first page replaces the
            // list instead of being appended.
            if (pageTracker.isFirstPage()) {
                ledgerItems.clear();
                // re-add the empty header item
                ledgerItems.add(new PartnerLedgerBean.PartnerLedgerInfo());
            }
            // loading is cleared here only when the page returned entries. An empty page leaves
            // the flag and the list as they were.
            loading = false;
            ledgerItems.addAll(ledgerInfos);
            adapter.setHeaderValues(ledgerBean.getTotalBuck(), ledgerBean.getTotalCoin());
        }
    }

    @Override
    public void showError(Throwable error, String message) {
        // Clearing loading after an error allows the next scroll to the end to retry.
        progressBar.setVisibility(View.GONE);
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached when the activity is destroyed.
        presenter.detach();
    }
}
