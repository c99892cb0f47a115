/*
 * initViewContainer is the entry point: the first call builds the adapter with the user map and
 * the listener set so far, and later calls reuse it and hand it the new map. Each call also
 * attaches the adapter, picks one or two columns from the number of users and refreshes the grid;
 * getItem reads through the adapter.
 */
package io.agora.openlive.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.agora.openlive.model.VideoViewInfo;

import java.util.Map;

/**
 * The main video area of a live room: a grid of the users' surfaces (at most four), kept by
 * GridVideoViewContainerAdapter.
 */
public class GridVideoViewContainer extends RecyclerView {

    private GridVideoViewContainerAdapter mGridVideoViewContainerAdapter;
    private VideoViewEventListener mEventListener;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener reaches the adapter only when it is created, so it must be set before the first
     * initViewContainer.
     */
    public void setItemEventHandler(VideoViewEventListener listener) {
        this.mEventListener = listener;
    }

    private boolean initAdapter(Context context, int localUid, Map<Integer, SurfaceView> uids) {
        if (mGridVideoViewContainerAdapter == null) {
            // the adapter inflates with an Activity's inflater: the view's own context is the screen
            Context activity = context instanceof Activity ? context : getContext();
            mGridVideoViewContainerAdapter = new GridVideoViewContainerAdapter(activity, localUid, uids, mEventListener);
            // Stable ids let RecyclerView match tiles by id across full refreshes.
            mGridVideoViewContainerAdapter.setHasStableIds(true);
            return true;
        }
        return false;
    }

    public void initViewContainer(Context context, int localUid, Map<Integer, SurfaceView> uids) {
        boolean newCreated = initAdapter(context, localUid, uids);
        // An existing adapter gets the new local uid and map instead of being rebuilt.
        if (!newCreated) {
            mGridVideoViewContainerAdapter.setLocalUid(localUid);
            mGridVideoViewContainerAdapter.init(uids, localUid, true);
        }
        setAdapter(mGridVideoViewContainerAdapter);

        // E.g. 2 users give one column of up to two rows; 3 or more users give two columns. An
        // empty map also gets one column.
        int count = uids.size();
        if (count <= 2) { // one column, one or two rows
            setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        }
        mGridVideoViewContainerAdapter.notifyDataSetChanged();
    }

    public VideoViewInfo getItem(int position) {
        // Valid only after initViewContainer, since the adapter is null before.
        return mGridVideoViewContainerAdapter.getItem(position);
    }
}
