/*
 * Shows a paged list of track records for one user id, with an empty view, a loading overlay and a
 * retry panel. The uid arrives through the arguments set by newInstance, and onCreate uses it to
 * build the presenter; the adapter is created there too. onCreateView binds the layout and wires
 * the list, and onViewCreated attaches this view to the presenter and asks for the first page.
 * Scrolling to the end asks for the next page. The presenter then calls back through the
 * TrackRecordView methods to fill the adapter and toggle the panels.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.adapter.TrackRecordAdapter;
import com.obvolio.radar.tv.partner.adapter.TrackRecordLayoutManager;
import com.obvolio.radar.tv.partner.presenter.TrackRecordPresenter;
import com.obvolio.radar.tv.partner.bean.ItemBean;
import com.obvolio.radar.tv.partner.ui.ToolbarTextListener;
import com.obvolio.radar.tv.partner.ui.view.TrackRecordView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;

import java.util.List;

public class TrackRecordFragment extends ImmersiveFragment implements TrackRecordView{
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBar;
    @BindView(R.id.collapsing_layout)
    CollapsingToolbarLayout collapsingLayout;
    @BindView(R.id.empty_layout)
    View emptyView;
    @BindView(R.id.data_container)
    View dataContainer;
    @BindView(R.id.recycler_view)
    RecyclerView rvList;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.rl_retry)
    RelativeLayout rlRetry;
    @BindView(R.id.bt_retry)
    Button btnRetry;
    @BindView(R.id.iv_head_background)
    ImageView ivHeadBackground;

    private TrackRecordPresenter presenter;
    private TrackRecordAdapter adapter;
    private TrackRecordAdapter.TrackListener adapterListener = new TrackRecordAdapter.TrackListener() {
    };

    /**
     * Use this rather than the constructor: onCreate reads ARG_KEY_UID from the arguments, and a
     * fragment built without them has no arguments bundle to read.
     */
    public static TrackRecordFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("ARG_KEY_UID", uid);
        TrackRecordFragment fragment = new TrackRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than in onCreateView. When only the view is recreated,
        // onCreate does not run again, so the same adapter and its loaded records are reattached
        // by setupRecyclerView.
        adapter = new TrackRecordAdapter(getViewContext());
        String uid = getArguments().getString("ARG_KEY_UID");
        presenter = new TrackRecordPresenter(uid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_record, container, false);
        ButterKnife.bind(this, view);
        // The listener is given the expanded and collapsed title colours and the title view, and
        // it receives each offset change as the app bar collapses.
        appBar.addOnOffsetChangedListener(new ToolbarTextListener(collapsingLayout,
                getResources().getColor(R.color.partner_action_bar_expand_text),
                getResources().getColor(R.color.partner_action_bar_collapse_text),
                tvTitle));
        setupRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must be attached before loadRecords, because the presenter reports progress and
        // results back through it.
        presenter.setView(this);
        // The first page is requested on a fresh creation, and again after a restore from saved
        // state, since the adapter built in onCreate starts out empty.
        if (savedInstanceState == null || adapter.getItemCount() == 0) {
            loadRecords();
        }
    }

    @OnClick(R.id.bt_retry)
    void onButtonRetryClick() {
        loadRecords();
    }

    private void loadRecords() {
        presenter.loadTrackRecords();
    }

    private void setupRecyclerView() {
        adapter.setListener(adapterListener);
        rvList.setLayoutManager(new TrackRecordLayoutManager(getViewContext()));
        rvList.setAdapter(adapter);
        // When the list is scrolled to its end, the presenter fetches the following page, which
        // arrives through appendRecords.
        rvList.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
    }

    @Override
    public void setRecords(List<ItemBean> records) {
        // A null list is ignored, so the adapter keeps whatever it showed before.
        if (records != null) {
            adapter.setRecords(records);
        }
    }

    @Override
    public void appendRecords(List<ItemBean> records) {
        if (records != null) {
            adapter.appendRecords(records);
        }
    }

    @Override
    public void showEmpty() {
        // This swaps the data container for the empty view, and nothing here swaps them back.
        emptyView.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // The progress and retry panels are toggled independently, and the presenter decides which
        // combination is visible.
        rlProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        rlRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadError() {
        rlRetry.setVisibility(View.GONE);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }
}
