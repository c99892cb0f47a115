/*
 * Shows one page of the sticker chooser as a five-column grid of the slice that the parent chooser
 * holds for this page's index. The index travels in the arguments bundle and is read in onCreate.
 * Once the view exists, the index is used to fetch the slice from the parent. Taps on a cell are
 * turned back into the sticker and passed to the parent's onPasterSelected.
 */
package com.obvolio.obvolioTV.editor.effects.overlay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class OverlayPageFragment extends Fragment implements OverlayAdapter
        .OnItemClickListener {

    private OverlayAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Slice from the parent; null when the parent has no pages, which the adapter treats as empty.
     */
    private List<PasterInfo> pasterInfos; // 每页中的pasterinfos
    /**
     * Page index; stays 0 when there are no arguments.
     */
    private int labelId;

    /**
     * The parameter is the page index; it is stored in the arguments bundle so it survives the
     * system recreating the fragment.
     */
    public static OverlayPageFragment newInstance(int viewPagerCount) {
        final OverlayPageFragment fragment = new OverlayPageFragment();
        final Bundle args = new Bundle();
        args.putInt("label_id", viewPagerCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            labelId = args.getInt("label_id");
        }
        LogUtil.log("debug_log", "OverlayFragment-->  labelId = " + labelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout
                .item_fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(
                R.id.overlay_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Must match the chooser's columnCount so a full page of 20 fills 5 columns by 4 rows.
        final int columnCount = 5;
        GridLayoutManager layoutManager = new GridLayoutManager
                (getContext(), columnCount, GridLayoutManager
                        .VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        setupAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupAdapter() {
        // 初始化每页的数据
        final OverlayChooserFragment ownerFragment = (OverlayChooserFragment)
                getParentFragment();
        pasterInfos = ownerFragment.getPage(labelId);
        adapter = new OverlayAdapter(getContext(), pasterInfos);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(int position, int id) {
        final OverlayChooserFragment parent = (OverlayChooserFragment)
                getParentFragment();
        // position indexes the same list given to the adapter, so it maps straight to the tapped
        // sticker.
        parent.onPasterSelected(pasterInfos.get(position));
    }
}
