/*
 * Shows a hashtag's moments in the list that RecyclerListFragment provides, while a presenter does
 * the loading and calls back into this fragment. onCreate builds the presenter from the arguments,
 * onViewCreated starts the first load, and the base class's load-more hook asks for the next page.
 * The first page replaces the group and the posts, and later pages only append posts. Both page
 * callbacks use adapter, so createAdapter must have run before a page arrives.
 */
package com.obvolio.radar.tv.flow.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.flow.RecyclerListFragment;
import com.obvolio.radar.tv.flow.adapter.HashTagFlowAdapter;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.compose.HashTagFlowPresenter;
import com.obvolio.radar.tv.flow.compose.view.HashTagFlowCallback;

/**
 * The moments with one hashtag: the hashtag's group on top, then its posts, page by page.
 * Arguments: "hashTag", and optionally "lat" and "lng" of the user's place.
 */
public class HashTagFlowFragment extends RecyclerListFragment implements HashTagFlowCallback {

    private HashTagFlowAdapter adapter;
    private HashTagFlowPresenter presenter;

    public static HashTagFlowFragment newInstance(Bundle args) {
        HashTagFlowFragment fragment = new HashTagFlowFragment();
        // Passed as fragment arguments, so they are kept when the system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty bundle is used, so hashTag becomes null rather than throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Missing lat and lng default to 0, so the presenter gets the point 0,0 rather than any
        // mark that the place is absent.
        presenter = new HashTagFlowPresenter(this, args.getString("hashTag"),
                args.getDouble("lat", 0), args.getDouble("lng", 0));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new HashTagFlowAdapter(getContext());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the first page once the view exists; a recreated view asks again.
        presenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onFirstPage(HashTagFlowResponse response) {
        // The group comes only from the first page and is not touched by later pages.
        adapter.setGroup(response.getGroup());
        adapter.setFlows(response.getFlows());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMorePage(HashTagFlowResponse response) {
        // Adds the new posts after the ones already shown and keeps the group.
        adapter.appendFlows(response.getFlows());
        adapter.notifyDataSetChanged();
    }
}
