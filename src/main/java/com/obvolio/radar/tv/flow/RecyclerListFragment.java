/*
 * Base list screen that reads a UID and FLOW_TYPE string from the fragment arguments or, when
 * there are none, from saved state, and writes both back on save. Once the view exists it finds
 * the RecyclerView, gives it a vertical linear layout and a load-more scroll listener, then
 * installs the adapter the subclass supplies through createAdapter.
 */
package com.obvolio.radar.tv.flow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.LogUtil;

public abstract class RecyclerListFragment extends Fragment {

    protected RecyclerView recyclerView;
    private String uid;
    private String flowType;

    /**
     * Subclasses may return another layout, but it must still hold a RecyclerView with id
     * main_recycler, or onViewCreated fails on the lookup.
     */
    protected int getLayoutId() {
        return R.layout.item_simple_recycler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence over saved state, so saved state is read only when no
        // arguments were set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("UID");
            flowType = bundle.getString("FLOW_TYPE");
        } else if (savedInstanceState != null) {
            uid = savedInstanceState.getString("UID");
            flowType = savedInstanceState.getString("FLOW_TYPE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UID", uid);
        outState.putString("FLOW_TYPE", flowType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Load-more callbacks from the scroll listener are forwarded to the overridable
        // onLoadMore, which by default only logs.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                RecyclerListFragment.this.onLoadMore();
            }
        });
        // A new adapter is created each time the view is created, so subclasses must not expect
        // createAdapter to run only once.
        recyclerView.setAdapter(createAdapter());
    }

    protected void onLoadMore() {
        LogUtil.debug("debug_log", "onLoadMore: ");
    }

    protected abstract RecyclerView.Adapter createAdapter();
}
